/*
 * Places an antimatter torpedo directly in a game engine beside ships from FighterGroupTest's
 * helper. move() locks it onto a ship within lock-on range and carries it there, and fireAt() then
 * damages the ships within blast range of that point. A damage entry of 1 destroys it, after which
 * its blast harms nothing.
 */
package soltedor.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The antimatter torpedo: lock-on range, blast range and destruction by any hit.
 */
public class AntiMatterTorpedoTest {

	private final GameEngine engine = new GameEngine();
	private final Player blue = FighterGroupTest.player("Blue");
	private final Player red = FighterGroupTest.player("Red");

	/**
	 * Gives the launching ship a fresh launcher and ties the torpedo to that ship, launcher, team
	 * and player, then registers it with the engine.
	 */
	private AntiMatterTorpedo torpedo(Ship launcher, double x, double y) {
		AntiMatterTorpedoLauncher w = new AntiMatterTorpedoLauncher();
		launcher.getWeaponSystems().add(w);
		AntiMatterTorpedo amt = new AntiMatterTorpedo();
		amt.setId(990);
		amt.setName();
		amt.setTeam(launcher.getTeam());
		amt.setLaunchingShipId(launcher.getId());
		amt.setLauncherId(w.getId());
		amt.setPosition(x, y);
		amt.setPlayer(launcher.getPlayer());
		amt.setGameEngine(engine);
		engine.addObject(amt);
		return amt;
	}

	@Test
	public void locksOnWithinLockOnRangeAndHitsAllWithinBlastRange() {
		Ship home = FighterGroupTest.ship(engine, blue, -40, 0);
		Ship target = FighterGroupTest.ship(engine, red, 5, 0);       // 5 from the point: within lock-on range 6
		Ship near = FighterGroupTest.ship(engine, blue, 7, 0);        // 2 from the target: within blast range 3
		Ship far = FighterGroupTest.ship(engine, red, 9, 0);          // 4 from the target: outside blast range
		AntiMatterTorpedo amt = torpedo(home, 0, 0);

		amt.move();
		assertEquals(target.getId(), amt.getTargetId());
		// The torpedo ends its move on the target, at x 5 from its start at 0.
		assertEquals(5., amt.getXPosition(), 1e-9);

		amt.fireAt();
		assertTrue(amt.hasAttacked());
		// Hulls start at 30 here: the blast takes at least 3 from the target and from the friendly
		// ship 2 from it, while the ship 4 away and the launcher 45 away keep all 30.
		assertTrue(target.getHull().getRemainingHull() <= 30 - 3);
		assertTrue(near.getHull().getRemainingHull() <= 30 - 3);
		assertEquals(30, far.getHull().getRemainingHull());
		assertEquals(30, home.getHull().getRemainingHull());

		// Beyond lock-on range it stays at its point and the blast reaches nothing.
		Ship distant = FighterGroupTest.ship(engine, red, 100, 7);
		AntiMatterTorpedo second = torpedo(home, 100, 0);
		second.move();
		// The distant ship is 7 from the point (100,0), beyond the lock-on range of 6, so the
		// target id stays 0.
		assertEquals(0, second.getTargetId());
		second.fireAt();
		assertEquals(100., second.getXPosition(), 1e-9);
		assertEquals(30, distant.getHull().getRemainingHull());
	}

	@Test
	public void anyHitDestroysIt() {
		Ship home = FighterGroupTest.ship(engine, blue, -10, 0);
		Ship target = FighterGroupTest.ship(engine, red, 0, 0);
		AntiMatterTorpedo amt = torpedo(home, 0, 0);
		// A damage entry of 0 leaves the torpedo whole, and an entry of 1 destroys it.
		amt.takeDamage(new int[]{0});
		assertTrue(!amt.isDestroyed());
		amt.takeDamage(new int[]{1});
		assertTrue(amt.isDestroyed());
		// Once destroyed, the torpedo still counts as having attacked, but the target on its point
		// keeps all its hull.
		amt.fireAt();
		assertTrue(amt.hasAttacked());
		assertEquals(30, target.getHull().getRemainingHull());
	}
}
