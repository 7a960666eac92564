/*
 * Builds small games by hand with local player and ship helpers and calls single GameEngine phases
 * directly: movement and extent, ship fire under the fire options, clean-up, and the writing of
 * per-player files, which are read back through ImportGameEngine. Tests that fix the dice turn on
 * testing mode and feed a roll sequence, and the After method resets both after every test. The
 * duel helper builds two armed one-box ships and resolves their fire itself only under target
 * fire.
 */
package soltedor.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import soltedor.std.importer.ImportGameEngine;
import soltedor.util.Dice;
import soltedor.util.GameOptions;

/**
 * The rules the turn phases of GameEngine rest on: the order of the moves, ship fire, the removal
 * of spent objects and the view each player's file gives.
 */
public class GameEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void normalDice() {
		// Both must be reset, or a fixed roll sequence would carry into the next test.
		GameOptions.setTestingMode(false);
		Dice.setTestSequence(null);
	}

	@Test
	public void shipsMoveByTheirOrdersThenFightersFollowAndShipsOffTheMapLeave() {
		GameEngine g = new GameEngine();
		g.setGameTurn(1);
		Player alice = player(g, 1, "Alice", "Red");
		Ship carrier = ship(g, alice, "Lance", 0, 0);
		carrier.setSpeed(2);
		carrier.setOrders("S1+1");
		// The plotted position and heading for orders S1+1 at speed 2 are read before the move,
		// and after movementPhase the ship must stand exactly there.
		double x = carrier.getPlottedXPosition();
		double y = carrier.getPlottedYPosition();
		int heading = carrier.getPlottedHeading();
		FighterGroup fg = new FighterGroup();
		// The group is on board and tied to its carrier only by id, yet it must end the phase at
		// the carrier's new position.
		fg.setOnBoard(true);
		fg.setCarrierShipId(carrier.getId());
		fg.setPlayer(alice);
		alice.SpaceObjects.add(fg);
		g.addObject(fg);
		// Pike starts at x 198, heading east at speed 4, so its move takes it off the map, and
		// resolveExtent marks it as jumped in turn 1.
		Ship runner = ship(g, alice, "Pike", 198, 0);
		runner.setSpeed(4);

		g.movementPhase();
		g.resolveExtent();

		assertEquals(x, carrier.getXPosition(), 1e-9);
		assertEquals(y, carrier.getYPosition(), 1e-9);
		assertEquals(heading, carrier.getHeading());
		// the fighters move after the ships, so they are where their carrier ended up
		assertEquals(carrier.getXPosition(), fg.getXPosition(), 1e-9);
		assertEquals(carrier.getYPosition(), fg.getYPosition(), 1e-9);
		assertFalse(carrier.hasJumped());
		assertTrue(runner.hasJumped());
		assertEquals(1, runner.getTurnJumped());
	}

	@Test
	public void shipFireFollowsTheFireOptions() {
		// The rolls come from the fixed sequences of fives given through Dice.setTestSequence
		// while testing mode is on.
		GameOptions.setTestingMode(true);

		// simultaneous fire: a ship destroyed in this step still fires back
		Dice.setTestSequence(fives());
		Ship[] duel = duel(true, GameOptions.TARGETFIRE);
		assertTrue(duel[0].isDestroyed());
		assertTrue(duel[1].isDestroyed());

		// without it the first ship in the list fires first and its target never fires
		Dice.setTestSequence(fives());
		duel = duel(false, GameOptions.TARGETFIRE);
		assertFalse(duel[0].isDestroyed());
		assertTrue(duel[1].isDestroyed());

		// priority fire uses every weapon on the fire control's target, slaved or not
		Dice.setTestSequence(fives());
		duel = duel(false, GameOptions.PRIORITYFIRE);
		((FireControl) duel[0].getActiveFireControls().get(0)).unslaveAllWeapons();
		// Under priority fire, duel leaves the fire unresolved, so it is resolved here after the
		// unslaving, and the target still falls.
		duel[0].getGameEngine().resolveShipAttacks();
		assertTrue(duel[1].isDestroyed());
	}

	@Test
	public void cleanUpRemovesOnlySpentObjectsFromGameAndPlayer() {
		GameEngine g = new GameEngine();
		Player alice = player(g, 1, "Alice", "Red");
		Ship wreck = ship(g, alice, "Lance", 0, 0);
		// Even after a damage roll of 5 against its one-box hull, the ship stays among the active
		// objects, and it sits only in the player's Ships, not in the SpaceObjects list.
		wreck.takeDamage(new int[] { 5 });
		MissileSalvo spentSalvo = new MissileSalvo();
		spentSalvo.setHasAttacked(true);
		MissileSalvo salvo = new MissileSalvo();
		NovaCannonBolt oldBolt = new NovaCannonBolt();
		oldBolt.setAge(4);
		NovaCannonBolt bolt = new NovaCannonBolt();
		bolt.setAge(1);
		bolt.setHasAttacked(true);
		PlasmaBolt intercepted = new PlasmaBolt();
		intercepted.setStrength(0);
		FighterGroup wipedOut = new FighterGroup();
		wipedOut.setCount(0);
		// By the expected lists, the salvo that attacked, the bolt aged 4, the plasma bolt of
		// strength 0 and the group of count 0 go, while the unused salvo and the bolt aged 1 stay
		// even though it has attacked.
		SpaceObject[] all = { spentSalvo, salvo, oldBolt, bolt, intercepted, wipedOut };
		for (int i = 0; i < all.length; i++) {
			all[i].setPlayer(alice);
			alice.SpaceObjects.add(all[i]);
			g.addObject(all[i]);
		}

		// The lists are checked after a second pass, so a repeated clean-up must not drop any kept
		// object.
		g.cleanUp();
		g.cleanUp();

		// getActiveObjects also holds ships added through addShip, in the order they were added.
		assertEquals(Arrays.asList(new Object[] { wreck, salvo, bolt }), g.getActiveObjects());
		assertEquals(Arrays.asList(new Object[] { salvo, bolt }), alice.getSpaceObjects());
	}

	@Test
	public void eachPlayersFileHoldsThatPlayersView() throws Exception {
		File dir = tmp.newFolder("Game9");
		GameEngine g = new GameEngine();
		g.setId(9);
		// The ampersand and angle brackets must survive writing to XML and reading back.
		g.setName("Fog & <Stars>");
		g.getOptions().setSensorRules(2);
		Player alice = player(g, 1, "Alice", "Red");
		Player carol = player(g, 2, "Carol", "Red");
		Player bob = player(g, 3, "Bob", "Blue");
		Player umpire = player(g, 4, "Umpire", "None");
		umpire.setGameMaster(true);
		Ship lance = ship(g, alice, "Lance", 0, 0);
		Ship pike = ship(g, carol, "Pike", 0, 10);
		Ship gnat = ship(g, bob, "Gnat", 10, 0);
		Ship midge = ship(g, bob, "Midge", 150, 0);
		// Bob's file is then written with .gz added, and no plain copy is left.
		bob.setSendCompressed(true);
		alice.addIncomingMessage(new Message("Alice", "Bob & Co", "Hold <fire>"));

		g.writeAllFiles(true, dir.getPath());

		// The full file, with no player in its name, has every ship and no active player, and
		// keeps the real keys.
		GameEngine full = read(dir, "Game9_Turn00_D.xml");
		assertEquals("Fog & <Stars>", full.getName());
		assertEquals(4, full.getShips().size());
		assertNull(full.getActivePlayer());
		assertTrue(full.getPlayerById(3).getKey() != 0);

		GameEngine view = read(dir, "Game9_Turn00_Player1_D_Movement.xml");
		assertEquals(1, view.getActivePlayer().getId());
		assertEquals(alice.getKey(), view.getActivePlayer().getKey());
		assertEquals("Bob & Co", ((Message) view.getActivePlayer().getIncomingMessageLog().get(0)).getFrom());
		// Alice's view keeps only her own key, so the other players, her teammate Carol included,
		// read 0.
		assertEquals(0, view.getPlayerById(2).getKey());
		assertEquals(0, view.getPlayerById(3).getKey());
		assertNotNull(view.getShipById(lance.getId()));
		// Carol's ship is on Alice's team and shows, though another player owns it.
		assertNotNull(view.getShipById(pike.getId()));
		// an enemy ship in sensor range is seen, one beyond the last range band is not
		assertNotNull(view.getShipById(gnat.getId()));
		// Gnat is 10 away and seen, while Midge is 150 away and left out.
		assertNull(view.getShipById(midge.getId()));

		GameEngine bobView = read(dir, "Game9_Turn00_Player3_D_Movement.xml.gz");
		assertEquals(3, bobView.getActivePlayer().getId());
		assertFalse(new File(dir, "Game9_Turn00_Player3_D_Movement.xml").exists());

		// The game master's file, like the full one, has no active player and all four ships.
		GameEngine umpireView = read(dir, "Game9_Turn00_Player4_D_Movement.xml");
		assertNull(umpireView.getActivePlayer());
		assertEquals(4, umpireView.getShips().size());
	}

	/**
	 * Two ships at range 5, each with a class 1 beam slaved to a fire control locked on the
	 * other, and a hull of one box; then ship fire.
	 */
	private static Ship[] duel(boolean simultaneous, int targetResolution) {
		GameEngine g = new GameEngine();
		g.getOptions().setSimultaneousFire(simultaneous);
		g.getOptions().setTargetResolution(targetResolution);
		Ship a = ship(g, player(g, 1, "Alice", "Red"), "Lance", 0, 0);
		Ship b = ship(g, player(g, 2, "Bob", "Blue"), "Gnat", 5, 0);
		arm(a, b);
		arm(b, a);
		// Only target fire is resolved here, and for any other resolution the caller calls
		// resolveShipAttacks itself.
		if (targetResolution == GameOptions.TARGETFIRE)
			g.resolveShipAttacks();
		return new Ship[] { a, b };
	}

	private static void arm(Ship s, Ship target) {
		FireControl fc = new FireControl();
		fc.setShip(s);
		s.getElectronicsSystems().add(fc);
		BeamBattery beam = new BeamBattery(1, Weapon.ALL_ARCS);
		beam.setShip(s);
		s.getWeaponSystems().add(beam);
		// Locking the fire control on the other ship and slaving the beam to it is what lets
		// resolveShipAttacks fire that beam.
		fc.setTargetId(target.getId());
		fc.slaveWeapon(beam);
	}

	private static int[] fives() {
		// Twenty fives is enough for one duel, and each duel takes a fresh sequence.
		int[] dice = new int[20];
		Arrays.fill(dice, 5);
		return dice;
	}

	private static Player player(GameEngine g, int id, String name, String team) {
		Player p = new Player();
		p.setId(id);
		p.setName(name);
		p.setTeam(team);
		// The player is added to the engine, but its ships must still be added to both p.Ships and
		// the engine by the ship helper.
		g.addPlayer(p);
		return p;
	}

	/** A ship heading east with a main drive and a hull of one box. */
	private static Ship ship(GameEngine g, Player p, String name, double x, double y) {
		Ship s = new Ship();
		s.setName(name);
		s.setRace("Human");
		s.setClassAbbrev("FF");
		s.setClassName("Cutter");
		s.setShipClass("Frigate");
		s.setPosition(x, y);
		s.setHeading(3);
		s.setMainDrive(new MainDrive(4));
		// The drive is given its owning ship as well as being set on it.
		s.getMainDrive().setShip(s);
		s.setHull(new Hull(4, 1, "Military", 4));
		s.setPlayer(p);
		p.Ships.add(s);
		g.addShip(s);
		return s;
	}

	private static GameEngine read(File dir, String name) throws Exception {
		// Handles plain and .gz files alike, as the compressed view shows.
		return new ImportGameEngine().readGameEngine(new File(dir, name));
	}
}
