package soltedor.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import soltedor.server.ProcessGame;
import soltedor.std.importer.ImportGameEngine;
import soltedor.util.Dice;
import soltedor.util.GameOptions;

/**
 * The fighter rules: orders (move, landing), losses and morale, combat endurance.
 */
public class FighterGroupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final GameEngine engine = new GameEngine();
	private final Player blue = player("Blue");
	private final Player red = player("Red");

	/**
	 * Dice and testing mode are static state, so they are reset after every test.
	 */
	@After
	public void dice() {
		Dice.setTestSequence(null);
		GameOptions.setTestingMode(false);
	}

	static Player player(String team) {
		Player p = new Player();
		p.setTeam(team);
		p.setName(team);
		return p;
	}

	/**
	 * Also used by AntiMatterTorpedoTest; the ship is entered both in the player's list and in the
	 * engine.
	 */
	static Ship ship(GameEngine engine, Player p, double x, double y) {
		Ship s = new Ship();
		s.setName("S" + s.getId());
		s.setClassAbbrev("CA");
		s.setHull(new Hull(100));
		s.setPosition(x, y);
		s.setPlayer(p);
		s.setGameEngine(engine);
		p.Ships.add(s);
		engine.addShip(s);
		return s;
	}

	private FighterGroup group(Player p, int id, double x, double y) {
		FighterGroup fg = new FighterGroup();
		fg.setId(id);
		fg.setPosition(x, y);
		fg.setPlayer(p);
		fg.setTeam(p.getTeam());
		fg.setGameEngine(engine);
		p.SpaceObjects.add(fg);
		engine.addObject(fg);
		return fg;
	}

	/**
	 * Looks an order up by its display name and gives null if none matches.
	 */
	private static FighterOrders order(String name) {
		for (int i = 0; i < FighterGroup.orderChoices.size(); i++) {
			FighterOrders fo = (FighterOrders) FighterGroup.orderChoices.get(i);
			if (fo.toString().equals(name)) return fo;
		}
		return null;
	}

	/**
	 * The dice sequence is only used while testing mode is on.
	 */
	private static void dice(int... rolls) {
		GameOptions.setTestingMode(true);
		Dice.setTestSequence(rolls);
	}

	private static AntiMatterTorpedo torpedo(GameEngine game) {
		for (Object o : game.getActiveObjects()) {
			if (o instanceof AntiMatterTorpedo) return (AntiMatterTorpedo) o;
		}
		return null;
	}

	private static void write(File dir, String name, String xml) throws Exception {
		Files.write(new File(dir, name).toPath(), xml.getBytes("UTF-8"));
	}

	@Test
	public void aTurnOfTheServerLaunchesFightersAndATorpedoThatStrikeInCombat() throws Exception {
		// Every die shows a 5; the game files carry the testing mode on.
		int[] fives = new int[300];
		// 300 rolls, all fives, enough for every die thrown over the whole turn.
		Arrays.fill(fives, 5);
		dice(fives);
		File dir = tmp.newFolder("Game31");
		Files.copy(new File(getClass().getResource("Game31.xml").toURI()).toPath(),
				new File(dir, "Game31.xml").toPath());
		ProcessGame.process(dir, true, false);

		// The carrier launches its group at the destroyer Hawk and a torpedo at the Kite.
		write(dir, "Game31_Turn01_Player1_A_MovementOrders.xml",
				"<GameEngine id=\"31\"><PlayerOrders id=\"1\" key=\"111111\">"
				+ "<FighterOrders id=\"50\"><Orders>Attack Ship</Orders>"
				+ "<MoveTo x=\"15.0\" y=\"0.0\" heading=\"3\"/><SecondaryMovement value=\"false\"/>"
				+ "<OnBoard value=\"false\"/><Target id=\"21\"/></FighterOrders>"
				+ "<LaunchAMT shipId=\"11\" launcherId=\"4\" x=\"12.0\" y=\"10.0\" heading=\"2\"/>"
				+ "</PlayerOrders></GameEngine>");
		ProcessGame.process(dir, true, false);
		GameEngine combat = new ImportGameEngine().readGameEngine(new File(dir, "Game31_Turn01_B_Combat.xml"));
		assertEquals(22, torpedo(combat).getTargetId());   // locked on to the Kite

		// Hawk's point defence fires at the group.
		write(dir, "Game31_Turn01_Player2_C_CombatOrders.xml",
				"<GameEngine id=\"31\"><PlayerOrders id=\"2\" key=\"222222\">"
				+ "<ShipOrders id=\"21\"><PointDefense id=\"5\" targetId=\"50\"/></ShipOrders>"
				+ "</PlayerOrders></GameEngine>");
		ProcessGame.process(dir, true, false);

		GameEngine after = new ImportGameEngine().readGameEngine(new File(dir, "Game31_Turn01_D.xml"));
		FighterGroup fg = (FighterGroup) after.getObjectById(50);
		assertFalse(fg.isOnBoard());
		// Six fighters at launch; point defence kills one, leaving 5.
		assertEquals(5, fg.getCount());             // one killed by point defence
		assertEquals(2, fg.getCombatEndurance());   // one spent on the attack
		// Five fighters each rolling a 5 deal one point apiece: 30 - 5 = 25.
		assertEquals(30 - 5, after.getShipById(21).getHull().getRemainingHull());
		assertEquals(30 - 15, after.getShipById(22).getHull().getRemainingHull());
		// Bay 3 of the carrier is empty after the launch.
		assertNull(((FighterBay) after.getShipById(11).getWeaponById(3)).getLandedFighterGroup());
		assertNull(torpedo(after));   // spent
	}

	@Test
	public void moveOrdersUsePrimaryAndSecondaryMoves() {
		// The client keys the target lists on these positions.
		assertEquals("Move", FighterGroup.orderChoices.get(0).toString());
		assertEquals("Return Home", FighterGroup.orderChoices.get(8).toString());
		assertEquals("Emergency Landing", FighterGroup.orderChoices.get(9).toString());
		FighterGroup fg = group(blue, 901, 0, 0);
		assertSame(FighterGroup.orderChoices.get(0), fg.getFighterOrders());

		fg.setMoveToX(50);
		fg.setMoveToY(0);
		fg.setMoveToHeading(3);
		fg.doMovement();
		// From 0 towards 50 the primary move ends at 23.9, 0.1 short of 24, and spends no
		// endurance.
		assertEquals(24. - .1, fg.getXPosition(), 1e-9);
		assertEquals(3, fg.getCombatEndurance());

		// With secondary movement the group goes on 12 more at the cost of one endurance.
		fg.setPosition(0, 0);
		fg.setMayUseSecondaryMove(true);
		fg.doMovement();
		assertEquals(0., fg.getPastX(), 1e-9);
		// The secondary move adds 11.9, ending at 23.9 + 11.9 = 35.8; the start point stays at 0.
		assertEquals(24. - .1 + 12. - .1, fg.getXPosition(), 1e-9);
		assertEquals(2, fg.getCombatEndurance());

		// A launching group starts from its launch point, not from the carrier.
		fg.setPosition(0, 0);
		// From a launch point at 40 the target at 50 is 10 away, so the group reaches it exactly.
		fg.setPastX(40);
		fg.setPastY(0);
		fg.setLaunching(true);
		fg.setMayUseSecondaryMove(false);
		fg.doMovement();
		assertEquals(50., fg.getXPosition(), 1e-9);
		assertFalse(fg.isLaunching());
	}

	@Test
	public void returnHomeLandsAndEmergencyLandingNeedsNoRecoveryBay() {
		Ship carrier = ship(engine, blue, 0, 0);
		FighterBay bay = new FighterBay();
		carrier.getWeaponSystems().add(bay);
		FighterGroup fg = group(blue, 902, 20, 0);
		// The group lands with no endurance left and comes back with 3.
		fg.setCombatEndurance(0);
		fg.setFighterOrders(order("Return Home"));
		fg.setTargetId(carrier.getId());
		fg.doMovement();
		assertTrue(fg.isOnBoard());
		assertSame(fg, bay.getLandedFighterGroup());
		assertEquals(bay.getId(), fg.getFighterBayId());
		assertSame(bay, fg.getFighterBay());
		assertEquals(3, fg.getCombatEndurance());
		// A landed group takes the carrier's position.
		assertEquals(0., fg.getXPosition(), 1e-9);

		// Leaving the bay frees it.
		fg.setOnBoard(false);
		assertNull(bay.getLandedFighterGroup());

		// One bay recovers one group a turn; an emergency landing takes any empty bay, but a pilot
		// rolling a 1 is lost.
		fg.setFighterOrders(order("Return Home"));
		// The bay has already recovered a group this turn, so the second return fails.
		fg.doMovement();
		assertFalse(fg.isOnBoard());
		fg.setFighterOrders(order("Emergency Landing"));
		// One roll per pilot: the single 1 takes the six fighters down to 5.
		dice(1, 3, 3, 3, 3, 3);
		fg.doMovement();
		assertTrue(fg.isOnBoard());
		assertSame(fg, bay.getLandedFighterGroup());
		assertEquals(5, fg.getCount());
	}

	@Test
	public void lossesWaitForTheDamagePassAndMoraleCanBreakTheGroup() {
		Ship carrier = ship(engine, blue, 0, 0);
		carrier.getWeaponSystems().add(new FighterBay());
		FighterGroup fg = group(blue, 903, 30, 0);
		fg.setFighterOrders(order("Attack Ship"));

		// Hits of 1 and 2 wait in the group: the count stays at 6 until resolveDamage takes off
		// all 3.
		fg.takeDamage(new int[]{1, 2});
		assertEquals(6, fg.getCount());
		fg.resolveDamage(false);
		assertEquals(3, fg.getCount());

		// Without the morale option nothing happens on the final pass.
		fg.takeDamage(new int[]{1});
		// This roll is consumed, but with morale off it changes nothing.
		dice(1);
		fg.resolveDamage(true);
		assertEquals(2, fg.getCount());
		assertEquals("Attack Ship", fg.getFighterOrders().toString());

		// A single fighter left breaks on a roll of 1 to 4 and heads home.
		engine.getOptions().setFighterMorale(true);
		fg.takeDamage(new int[]{1});
		// The group is down to one fighter, and a roll of 3 breaks it; it is sent home with the
		// carrier as its target.
		dice(3);
		fg.resolveDamage(true);
		assertEquals(1, fg.getCount());
		assertEquals("Return Home", fg.getFighterOrders().toString());
		assertEquals(carrier.getId(), fg.getTargetId());

		// 12 points against one fighter leave none, and the status becomes Destroyed.
		fg.takeDamage(new int[]{12});
		fg.resolveDamage(true);
		assertEquals(0, fg.getCount());
		assertEquals("Destroyed", fg.getStatus());
	}

	@Test
	public void attacksNeedRangeAndCostCombatEndurance() {
		Ship enemy = ship(engine, red, 0, 0);
		FighterGroup fg = group(blue, 904, 10, 0);
		fg.setFighterOrders(order("Attack Ship"));
		// No target is set; once in range the group takes the enemy ship, as asserted below.
		fg.setTargetId(-1);
		fg.setCombatEndurance(1);

		// Out of fighter range: no attack, no endurance spent.
		fg.doCombat();
		assertEquals(1, fg.getCombatEndurance());
		assertEquals(30, enemy.getHull().getRemainingHull());

		// In range: one point per 5 or 6 for standard fighters.
		fg.setPosition(5, 0);
		// Six fighters roll 6, 5, 4, 3, 2, 1, giving 2 points: 30 - 2 = 28. Endurance falls from 1
		// to 0.
		dice(6, 5, 4, 3, 2, 1);
		fg.doCombat();
		assertEquals(enemy.getId(), fg.getTargetId());
		assertEquals(0, fg.getCombatEndurance());
		assertEquals(28, enemy.getHull().getRemainingHull());

		// Without endurance the group cannot attack again, not even in the next turn.
		fg.doMovement();
		dice(6, 6, 6, 6, 6, 6);
		fg.doCombat();
		assertEquals(28, enemy.getHull().getRemainingHull());

		// A dogfight kills on a 5 or 6, a heavy group only on a 6; the kills wait for the damage
		// pass. The engaged group, under move orders, answers.
		FighterGroup bandits = group(red, 905, 5, 3);
		bandits.setType("Heavy");
		fg.setFighterOrders(order("Dogfight"));
		fg.setTargetId(-2);
		fg.setCombatEndurance(3);
		fg.doMovement();
		// Only the two 6s kill a heavy fighter, so the bandits go from 6 to 4 once damage is
		// resolved.
		dice(6, 6, 5, 5, 1, 1);
		engine.resolveFighterAttacks();
		assertEquals(bandits.getId(), fg.getTargetId());
		assertEquals(fg.getId(), bandits.getTargetId());
		assertEquals(6, bandits.getCount());
		bandits.resolveDamage(false);
		assertEquals(4, bandits.getCount());
	}
}
