/*
 * Runs ProcessGame.process on a folder holding a copy of a resource scenario. The first call
 * writes the turn-0 files. Each later call takes in the orders files found in the folder and
 * writes the next phase. Orders are written with the player's own movementOrdersToXML or
 * combatOrdersToXML, or through the client's GUI. The results are read back with ImportGameEngine.
 * A further test checks how turn files are picked out by name.
 */
package soltedor.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import soltedor.gui.Client;
import soltedor.gui.MessageComposer;
import soltedor.gui.MessageReader;
import soltedor.gui.Preferences;
import soltedor.gui.SolteDor;
import soltedor.gui.SolteDorTest;
import soltedor.std.FireControl;
import soltedor.std.GameEngine;
import soltedor.std.LogRecord;
import soltedor.std.Player;
import soltedor.std.Ship;
import soltedor.std.Weapon;
import soltedor.std.importer.ImportGameEngine;

/**
 * One movement turn and one combat turn of the scenario Game7.xml (Alice against "Bot Alpha")
 * run through ProcessGame, with the orders written as the client writes them, and a message
 * between players through a turn.
 */
public class ProcessGameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void movementAndCombatTurnRunOnTheWrittenFiles() throws Exception {
		File dir = tmp.newFolder("Game7");
		InputStream in = getClass().getResourceAsStream("Game7.xml");
		// The folder is named after the game; getGameName gives null for a folder not named that
		// way (see the last test).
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
		// The plotted position and heading are read before the turn runs. After processing, the
		// ship must be there within 0.051 units, with the heading exact.
		double plottedX = lance.getPlottedXPosition();
		double plottedY = lance.getPlottedYPosition();
		int plottedHeading = lance.getPlottedHeading();
		// Orders made from the Turn00 file are named for turn 01, the turn they are meant for.
		writeOrders(new File(dir, "Game7_Turn01_Player1_A_MovementOrders.xml"), alice.movementOrdersToXML());
		// the bot sends no orders
		assertTrue(ProcessGame.waitingOn(dir).contains("All orders received."));

		// With the movement orders in, this run moves the ships and writes the combat phase of
		// turn 1.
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
		// The lists are untyped, so each ship, fire control and weapon is cast.
		for (int i = 0; i < alice.getShips().size(); i++) {
			Ship s = (Ship) alice.getShips().get(i);
			FireControl fc = (FireControl) s.getActiveFireControls().get(0);
			// 21 is the id later read back as the Gnat.
			fc.setTargetId(21);
			ArrayList weapons = s.getWeaponSystems();
			for (int j = 0; j < weapons.size(); j++) {
				fc.slaveWeapon((Weapon) weapons.get(j));
			}
		}
		writeOrders(new File(dir, "Game7_Turn01_Player1_C_CombatOrders.xml"), alice.combatOrdersToXML());

		// This run resolves combat and writes Turn01_D, which is back in the movement phase.
		ProcessGame.process(dir, true, false);
		GameEngine fought = read(new File(dir, "Game7_Turn01_D.xml"));
		assertFalse(fought.isCombatPhase());
		Ship gnat = fought.getShipById(21);
		assertTrue(gnat.getHull().getRemainingHull() < 1 || gnat.isDestroyed());
		boolean reported = false;
		// At least one turn-1 record in the turn report must mention the Gnat.
		for (int i = 0; i < fought.getTurnReport().size(); i++) {
			LogRecord r = (LogRecord) fought.getTurnReport().get(i);
			reported |= r.getTurn() == 1 && r.getRecord().indexOf("Gnat") != -1;
		}
		assertTrue(reported);

		// the bot gave its ships, both at speed 0 in the scenario, their orders and fired back
		assertTrue(moved.getShipById(21).getSpeed() > 0 && moved.getShipById(22).getSpeed() > 0);
		boolean botFired = false;
		ArrayList lanceLog = fought.getShipById(11).getLog();
		for (int i = 0; i < lanceLog.size(); i++) {
			LogRecord r = (LogRecord) lanceLog.get(i);
			// A turn-1 entry in Lance's own log starting with "Gnat" shows that the bot's ship
			// fired on Lance.
			botFired |= r.getTurn() == 1 && r.getRecord().startsWith("Gnat");
		}
		assertTrue(botFired);
	}

	/**
	 * Alice composes a message to Bob in her game window and saves her orders; after the turn
	 * Bob's game window reads it. Needs a display (run under xvfb-run).
	 */
	@Test
	public void aMessageComposedByOnePlayerIsReadByAnotherAfterTheTurn() throws Exception {
		File dir = tmp.newFolder("Game12");
		InputStream in = getClass().getResourceAsStream("Game12.xml");
		Files.copy(in, new File(dir, "Game12.xml").toPath());
		in.close();
		ProcessGame.process(dir, true, false);

		// Cloned so that the finally block can restore the preferences, whatever the test does.
		Properties prefs = Preferences.getPreferences();
		Properties saved = (Properties) prefs.clone();
		File incoming = tmp.newFolder("Incoming");
		// Only a path is built here; the test does not create this folder before the client saves
		// orders into it.
		File outgoing = new File(tmp.getRoot(), "Outgoing");
		prefs.setProperty("Incoming Games Directory", incoming.getPath());
		prefs.setProperty("Outgoing Games Directory", outgoing.getPath());
		prefs.setProperty("Confirmation Popups", "false");
		try {
			SolteDor main = new SolteDor();
			File aliceFile = new File(incoming, "Game12_Turn00_Player1_D_Movement.xml");
			Files.copy(new File(dir, aliceFile.getName()).toPath(), aliceFile.toPath());
			// Loading opens a Client window, which showing() then finds.
			main.loadGame(aliceFile);
			JFrame alice = showing(Client.class);
			SolteDorTest.all(alice.getJMenuBar(), JMenuItem.class, "Compose Message").get(0).doClick();
			JFrame composer = showing(MessageComposer.class);
			SolteDorTest.all(composer, JComboBox.class, null).get(0).setSelectedItem("Bob");
			SolteDorTest.all(composer, JTextArea.class, null).get(0).setText("Meet me behind the moon.");
			// Button texts are trimmed before they are compared, so a Send label with extra spaces
			// is still clicked.
			for (JButton b : SolteDorTest.all(composer, JButton.class, null)) {
				if (b.getText().trim().equals("Send"))
					b.doClick();
			}
			// Saving writes the orders to the outgoing folder under the short name that is copied
			// into the game folder below.
			SolteDorTest.all(alice.getJMenuBar(), JMenuItem.class, "Save Orders").get(0).doClick();
			alice.dispose();

			// the server saves the mailed orders in the game's folder; Bob sends none
			String orders = "Game12_T01_P1_A_MOrders.xml";
			Files.copy(new File(outgoing, orders).toPath(), new File(dir, orders).toPath());
			ProcessGame.process(dir, true, false);

			File bobFile = new File(incoming, "Game12_Turn01_Player2_D_Movement.xml");
			Files.copy(new File(dir, bobFile.getName()).toPath(), bobFile.toPath());
			main.loadGame(bobFile);
			JFrame bob = showing(Client.class);
			SolteDorTest.all(bob.getJMenuBar(), JMenuItem.class, "Read Messages").get(0).doClick();
			JFrame reader = showing(MessageReader.class);
			String text = SolteDorTest.all(reader, JTextArea.class, null).get(0).getText();
			assertTrue(text, text.contains("From: Alice") && text.contains("Meet me behind the moon."));
			reader.dispose();
			bob.dispose();
			// Disposes the first JFrame still on screen.
			showing(JFrame.class).dispose();
		} finally {
			prefs.clear();
			prefs.putAll(saved);
		}
	}

	@Test
	public void turnFilesAreFoundByTheirNames() {
		String[] names = { "Game7.xml", "Game7_Turn00_D.xml", "Game7_Turn01_B_Combat.xml",
			"Game7_Turn01_Player1_B_Combat.xml", "Game7_Turn02_Player1_A_MovementOrders.xml",
			"Game7_T02_P1_A_MOrders.xml" };
		// The highest turn among the phase files is 1. The turn-02 orders files are not counted. A
		// folder holding only the scenario gives -1.
		assertEquals(1, ProcessGame.getGameTurn(names));
		assertEquals(-1, ProcessGame.getGameTurn(new String[] { "Game7.xml" }));
		// Turn -1 selects the scenario itself. For turn 1, the shared Turn01_B_Combat file is
		// chosen over the player's own. For turn 0, the D file is chosen.
		assertEquals("Game7.xml", ProcessGame.getLatestGameFile("Game7", -1, names));
		assertEquals("Game7_Turn01_B_Combat.xml", ProcessGame.getLatestGameFile("Game7", 1, names));
		assertEquals("Game7_Turn00_D.xml", ProcessGame.getLatestGameFile("Game7", 0, names));
		String sep = File.separator;
		assertEquals("Game7", ProcessGame.getGameName(sep + "srv" + sep + "Games" + sep + "Game7"));
		assertNull(ProcessGame.getGameName(sep + "srv" + sep + "Games" + sep + "other"));
	}

	//The window of the given kind on screen
	private static JFrame showing(Class kind) {
		// Checks the frames once, in the order getFrames returns them, with no waiting, and
		// returns the first one that is showing.
		for (Frame f : Frame.getFrames()) {
			if (kind.isInstance(f) && f.isShowing())
				return (JFrame) f;
		}
		throw new AssertionError("no " + kind.getSimpleName() + " on screen");
	}

	private static GameEngine read(File f) throws Exception {
		return new ImportGameEngine().readGameEngine(f);
	}

	private static void writeOrders(File f, String playerOrders) throws Exception {
		Writer w = new OutputStreamWriter(Files.newOutputStream(f.toPath()), "UTF-8");
		// Wraps the player's orders in a GameEngine element with id 7, the game this helper is
		// used for.
		w.write("<GameEngine id=\"7\">\n" + playerOrders + "</GameEngine>\n");
		w.close();
	}
}
