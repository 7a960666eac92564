package soltedor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import soltedor.std.GameEngine;
import soltedor.std.importer.ImportGameEngine;
import soltedor.std.importer.ImportOrders;

/**
 * The game window on a player's file: its displays and the orders file it writes. Needs a
 * display (run under xvfb-run).
 */
public class ClientTest {

	private File dir;
	private File gameFile;
	private String outgoing;
	private String popups;
	private Client client;

	/** Records what the game window tells the main window. */
	static class MainStub implements MainProgram {
		File processed;

		public void notifyFileProcessed(File f) {
			processed = f;
		}

		public void loadGame(File f) {
		}

		public void loadGame() {
		}

		public void loadGame(String f) {
		}

		public void writeMessage(String m) {
		}

		public void addGames() {
		}

		public void addOrders() {
		}
	}

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("client").toFile();
		gameFile = new File(dir, "Game21_Turn03_Player1_D_Movement.xml");
		Files.copy(getClass().getResourceAsStream("Game21_Turn03_Player1_D_Movement.xml"), gameFile.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Properties prefs = Preferences.getPreferences();
		outgoing = prefs.getProperty("Outgoing Games Directory");
		popups = prefs.getProperty("Confirmation Popups");
		prefs.setProperty("Outgoing Games Directory", new File(dir, "Outgoing").getPath());
		prefs.setProperty("Confirmation Popups", "false");
	}

	@After
	public void tearDown() {
		if (client != null)
			client.dispose();
		Preferences.getPreferences().setProperty("Outgoing Games Directory", outgoing);
		Preferences.getPreferences().setProperty("Confirmation Popups", popups);
	}

	private GameEngine read() throws Exception {
		return new ImportGameEngine().readGameEngine(gameFile);
	}

	private static JTabbedPane tabs(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTabbedPane)
				return (JTabbedPane) child;
			if (child instanceof Container && tabs((Container) child) != null)
				return tabs((Container) child);
		}
		return null;
	}

	@Test
	public void opensAPlayersFileWithADisplayPerShipOnTheMapsAdapters() throws Exception {
		GameEngine engine = read();
		engine.initializeMovementOrders();
		client = new Client(new MainStub(), gameFile, engine, 21, 4, "Movement");

		assertTrue(client.getStarMap().isVisible());
		JTabbedPane tabs = tabs(client.getContentPane());
		assertEquals(2, tabs.getTabCount());
		for (int i = 0; i < tabs.getTabCount(); i++) {
			StatusDisplay d = (StatusDisplay) tabs.getComponentAt(i);
			assertTrue(d instanceof ShipStatusDisplay);
			assertTrue(client.getStarMap().getShipAdapters().contains(d.getAdapter()));
		}
		// The viewer's own ship is shown first
		assertEquals(101, ((StatusDisplay) tabs.getSelectedComponent()).getAdapter().getId());
	}

	@Test
	public void savedOrdersAreNamedForTheServerAndReadBackByImportOrders() throws Exception {
		GameEngine engine = read();
		engine.initializeMovementOrders();
		MainStub main = new MainStub();
		client = new Client(main, gameFile, engine, 21, 4, "Movement");
		ShipStatusDisplay own = (ShipStatusDisplay) tabs(client.getContentPane()).getComponentAt(0);
		own.getPlotEntry().setText("3");

		File orders = client.saveOrders();
		assertEquals("Game21_T04_P1_A_MOrders.xml", orders.getName());
		assertEquals(new File(dir, "Outgoing"), orders.getParentFile());
		assertSame(gameFile, main.processed);

		GameEngine server = read();
		server.initializeMovementOrders();
		new ImportOrders().readOrders(server, orders);
		assertEquals("3", server.getShipById(101).getOrders());
		client.dispose();

		// Combat orders carry the current turn
		engine = read();
		engine.setCombatPhase(true);
		client = new Client(main, gameFile, engine, 21, 3, "Combat");
		orders = client.saveOrders();
		assertEquals("Game21_T03_P1_C_COrders.xml", orders.getName());
		server = read();
		server.setCombatPhase(true);
		new ImportOrders().readOrders(server, orders);
	}

	@Test
	public void theGameMastersViewWritesNoOrders() throws Exception {
		GameEngine engine = read();
		engine.getPlayerById(2).setKey(123456);
		client = new Client(new MainStub(), gameFile, engine, 21, 4, "Movement");
		assertNull(client.saveOrders());
		assertFalse(new File(dir, "Outgoing").exists());
	}
}
