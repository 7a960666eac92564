package soltedor.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import soltedor.std.FireControl;
import soltedor.std.GameEngine;
import soltedor.std.LogRecord;
import soltedor.std.Player;
import soltedor.std.Ship;
import soltedor.std.Weapon;
import soltedor.std.importer.ImportGameEngine;

/**
 * One movement turn and one combat turn of the scenario Game7.xml (Alice against "Bot Alpha")
 * run through ProcessGame, with the orders written as the client writes them.
 */
public class ProcessGameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void movementAndCombatTurnRunOnTheWrittenFiles() throws Exception {
		File dir = tmp.newFolder("Game7");
		InputStream in = getClass().getResourceAsStream("Game7.xml");
		Files.copy(in, new File(dir, "Game7.xml").toPath());
		in.close();

		// initial run: the turn-0 files
		ProcessGame.process(dir, true, false);
		assertTrue(new File(dir, "Game7_Turn00_D.xml").exists());
		File aliceFile = new File(dir, "Game7_Turn00_Player1_D_Movement.xml");

		// Alice plots a turn to starboard and a speed change in her own file
		GameEngine view = read(aliceFile);
		view.initializeMovementOrders();
		Player alice = view.getActivePlayer();
		assertEquals("Alice", alice.getName());
		Ship lance = view.getShipById(11);
		lance.setOrders("S1+1");
		double plottedX = lance.getPlottedXPosition();
		double plottedY = lance.getPlottedYPosition();
		int plottedHeading = lance.getPlottedHeading();
		writeOrders(new File(dir, "Game7_Turn01_Player1_A_MovementOrders.xml"), alice.movementOrdersToXML());

		ProcessGame.process(dir, true, false);
		GameEngine moved = read(new File(dir, "Game7_Turn01_B_Combat.xml"));
		assertTrue(moved.isCombatPhase());
		assertEquals(1, moved.getGameTurn());
		Ship lanceMoved = moved.getShipById(11);
		assertEquals(plottedX, lanceMoved.getXPosition(), 0.051);
		assertEquals(plottedY, lanceMoved.getYPosition(), 0.051);
		assertEquals(plottedHeading, lanceMoved.getHeading());

		// Alice locks both fire controls on the Gnat and slaves every beam to them
		view = read(new File(dir, "Game7_Turn01_Player1_B_Combat.xml"));
		alice = view.getActivePlayer();
		for (int i = 0; i < alice.getShips().size(); i++) {
			Ship s = (Ship) alice.getShips().get(i);
			FireControl fc = (FireControl) s.getActiveFireControls().get(0);
			fc.setTargetId(21);
			ArrayList weapons = s.getWeaponSystems();
			for (int j = 0; j < weapons.size(); j++) {
				fc.slaveWeapon((Weapon) weapons.get(j));
			}
		}
		writeOrders(new File(dir, "Game7_Turn01_Player1_C_CombatOrders.xml"), alice.combatOrdersToXML());

		ProcessGame.process(dir, true, false);
		GameEngine fought = read(new File(dir, "Game7_Turn01_D.xml"));
		assertFalse(fought.isCombatPhase());
		Ship gnat = fought.getShipById(21);
		assertTrue(gnat.getHull().getRemainingHull() < 1 || gnat.isDestroyed());
		boolean reported = false;
		for (int i = 0; i < fought.getTurnReport().size(); i++) {
			LogRecord r = (LogRecord) fought.getTurnReport().get(i);
			reported |= r.getTurn() == 1 && r.getRecord().indexOf("Gnat") != -1;
		}
		assertTrue(reported);

		// each player's file is that player's view: only the owner holds a key
		GameEngine aliceView = read(new File(dir, "Game7_Turn01_Player1_D_Movement.xml"));
		assertEquals(1, aliceView.getActivePlayer().getId());
		assertEquals(0, aliceView.getPlayerById(2).getKey());
		GameEngine botView = read(new File(dir, "Game7_Turn01_Player2_D_Movement.xml"));
		assertEquals(2, botView.getActivePlayer().getId());
		assertEquals(0, botView.getPlayerById(1).getKey());
		assertNull(fought.getActivePlayer());
	}

	@Test
	public void turnFilesAreFoundByTheirNames() {
		String[] names = { "Game7.xml", "Game7_Turn00_D.xml", "Game7_Turn01_B_Combat.xml",
			"Game7_Turn01_Player1_B_Combat.xml", "Game7_Turn02_Player1_A_MovementOrders.xml",
			"Game7_T02_P1_A_MOrders.xml" };
		assertEquals(1, ProcessGame.getGameTurn(names));
		assertEquals(-1, ProcessGame.getGameTurn(new String[] { "Game7.xml" }));
		assertEquals("Game7.xml", ProcessGame.getLatestGameFile("Game7", -1, names));
		assertEquals("Game7_Turn01_B_Combat.xml", ProcessGame.getLatestGameFile("Game7", 1, names));
		assertEquals("Game7_Turn00_D.xml", ProcessGame.getLatestGameFile("Game7", 0, names));
		String sep = File.separator;
		assertEquals("Game7", ProcessGame.getGameName(sep + "srv" + sep + "Games" + sep + "Game7"));
		assertNull(ProcessGame.getGameName(sep + "srv" + sep + "Games" + sep + "other"));
	}

	private static GameEngine read(File f) throws Exception {
		return new ImportGameEngine().readGameEngine(f);
	}

	private static void writeOrders(File f, String playerOrders) throws Exception {
		Writer w = new OutputStreamWriter(Files.newOutputStream(f.toPath()), "UTF-8");
		w.write("<GameEngine id=\"7\">\n" + playerOrders + "</GameEngine>\n");
		w.close();
	}
}
