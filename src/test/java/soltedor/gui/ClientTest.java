/*
 * Drives the Client game window through its Swing components, using game files copied from test
 * resources into a temporary directory. setUp points the "Outgoing Games Directory" preference
 * into that directory and turns confirmation popups off. tearDown restores both values and
 * disposes whatever Client a test built. Helpers find components through SolteDorTest.all, collect
 * visible windows, and read saved orders into a fresh engine with ImportOrders, standing in for
 * the server. Each test then checks displays, dialogs, reports, or the engine state that comes
 * back from the orders file.
 */
package soltedor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import soltedor.std.FighterGroup;
import soltedor.std.FireControl;
import soltedor.std.GameEngine;
import soltedor.std.Missile;
import soltedor.std.importer.ImportGameEngine;
import soltedor.std.importer.ImportOrders;

/**
 * The game window on a player's file: its displays and the orders file it writes. Needs a
 * display (run under xvfb-run).
 */
public class ClientTest {

	/** A carrier with a fighter group out, a missile in flight and launchers, against two destroyers */
	private static final String STRIKE = "Game31_Turn01_Player1_D_Movement.xml";

	private File dir;
	private File gameFile;
	private String outgoing;
	private String popups;
	private Client client;

	/** Records what the game window tells the main window. */
	static class MainStub implements MainProgram {
		/**
		 * Set by notifyFileProcessed to the last file it was given and null until then, so a test
		 * can check which game file the window reported back.
		 */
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
		// A fresh temporary directory per test means orders written by one test are never seen by
		// another.
		dir = Files.createTempDirectory("client").toFile();
		gameFile = new File(dir, "Game21_Turn03_Player1_D_Movement.xml");
		Files.copy(getClass().getResourceAsStream("Game21_Turn03_Player1_D_Movement.xml"), gameFile.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Properties prefs = Preferences.getPreferences();
		// The previous values are kept so tearDown can put them back after the changes below.
		outgoing = prefs.getProperty("Outgoing Games Directory");
		popups = prefs.getProperty("Confirmation Popups");
		// Orders land in an Outgoing folder under the temporary directory; setUp only names the
		// folder and does not create it, which the game-master test relies on.
		prefs.setProperty("Outgoing Games Directory", new File(dir, "Outgoing").getPath());
		prefs.setProperty("Confirmation Popups", "false");
	}

	@After
	public void tearDown() {
		// JUnit builds a new instance per test, so client is still null when a test fails before
		// opening a window.
		if (client != null)
			client.dispose();
		Preferences.getPreferences().setProperty("Outgoing Games Directory", outgoing);
		Preferences.getPreferences().setProperty("Confirmation Popups", popups);
	}

	private GameEngine read() throws Exception {
		return new ImportGameEngine().readGameEngine(gameFile);
	}

	private static JTabbedPane tabs(Container c) {
		// Returns the first JTabbedPane found under the container and throws
		// IndexOutOfBoundsException if there is none.
		return SolteDorTest.all(c, JTabbedPane.class, null).get(0);
	}

	/** The visible windows of a kind, e.g. those a menu item opened. */
	private static <T> List<T> shown(Class<T> kind) {
		List<T> found = new ArrayList<T>();
		// Window.getWindows also returns hidden and disposed windows of the application, so the
		// visibility check limits the result to those on screen.
		for (Window w : Window.getWindows())
			if (kind.isInstance(w) && w.isVisible())
				found.add(kind.cast(w));
		return found;
	}

	/**
	 * Opens the game window on a copy of a player's movement file, as the main window's loadGame
	 * does.
	 */
	private void open(String name) throws Exception {
		// Replacing gameFile makes read and serverReads parse this copied resource instead of the
		// file setUp copied.
		gameFile = new File(dir, name);
		Files.copy(getClass().getResourceAsStream(name), gameFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		GameEngine engine = read();
		engine.initializeMovementOrders();
		// The turn passed is one past the file's turn: a turn 3 file gives turn 4, matching the
		// T04 name asserted for movement orders.
		client = new Client(new MainStub(), gameFile, engine, engine.getId(), engine.getGameTurn() + 1, "Movement");
	}

	private StatusDisplay display(int id) {
		// Searches every StatusDisplay in the content pane, not only the selected tab, matching on
		// the adapter's id; returns null when no display carries that id.
		for (StatusDisplay d : SolteDorTest.all(client.getContentPane(), StatusDisplay.class, null))
			if (d.getAdapter().getId() == id)
				return d;
		return null;
	}

	/** The server's engine with the saved orders read in. */
	private GameEngine serverReads(File orders) throws Exception {
		// Re-reads the game file independently of the client's engine, so the assertions see only
		// what travelled through the orders file.
		GameEngine server = read();
		server.initializeMovementOrders();
		new ImportOrders().readOrders(server, orders);
		return server;
	}

	private String treeText() {
		String text = "";
		JTree tree = SolteDorTest.all(client.getContentPane(), JTree.class, null).get(0);
		// depthFirstEnumeration visits children before their parent, so the root comes last; one
		// node's toString per line lets tests search the text for a word.
		Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements())
			text += e.nextElement() + "\n";
		return text;
	}

	@Test
	public void opensAPlayersFileWithADisplayPerShipOnTheMapsAdapters() throws Exception {
		GameEngine engine = read();
		engine.initializeMovementOrders();
		// 21 is the game id and 4 the turn after the file's turn 3.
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
		// Game 21, turn 4 as passed to the Client, player 1, with M for movement.
		assertEquals("Game21_T04_P1_A_MOrders.xml", orders.getName());
		assertEquals(new File(dir, "Outgoing"), orders.getParentFile());
		// assertSame checks that the main window was handed the very File object the window was
		// opened on.
		assertSame(gameFile, main.processed);

		GameEngine server = read();
		server.initializeMovementOrders();
		new ImportOrders().readOrders(server, orders);
		assertEquals("3", server.getShipById(101).getOrders());
		client.dispose();

		// Combat orders carry the current turn
		engine = read();
		// The combat window gets the file's own turn 3 and no movement orders initialized, and its
		// file name ends in C_COrders.
		engine.setCombatPhase(true);
		client = new Client(main, gameFile, engine, 21, 3, "Combat");
		assertEquals("Game21_T03_P1_C_COrders.xml", client.saveOrders().getName());
	}

	@Test
	public void targetsPickedInTheMissileAndFighterBoxesAreSaved() throws Exception {
		open(STRIKE);
		// The first combo box on missile 51 and the second on fighter group 50 both pick "DD
		// Kite", which the server resolves to id 22; the checkbox on the group is read back as its
		// secondary move.
		SolteDorTest.all(display(51), JComboBox.class, null).get(0).setSelectedItem("DD Kite");
		SolteDorTest.all(display(50), JComboBox.class, null).get(1).setSelectedItem("DD Kite");
		SolteDorTest.all(display(50), JCheckBox.class, null).get(0).setSelected(true);

		GameEngine server = serverReads(client.saveOrders());
		assertEquals(22, ((Missile) server.getObjectById(51)).getTargetId());
		FighterGroup group = (FighterGroup) server.getObjectById(50);
		assertEquals(22, group.getTargetId());
		assertTrue(group.mayUseSecondaryMove());
	}

	@Test
	public void aMissileLaunchedInTheLaunchDialogIsSavedAndAnAbortedTorpedoLeavesTheWindow() throws Exception {
		open(STRIKE);
		// The button on ship 11's display opens a dialog titled with the ship's name, and the loop
		// picks that dialog out of the visible ones.
		SolteDorTest.all(display(11), AbstractButton.class, "Launched Weapons").get(0).doClick();
		JDialog dialog = null;
		for (JDialog d : shown(JDialog.class))
			if (d.getTitle().equals("Ark"))
				dialog = d;
		// Rows: fighter bay, torpedo launcher, the spent missile launcher, the loaded one
		List<AbstractButton> launch = SolteDorTest.all(dialog, AbstractButton.class, "Launch");
		// Index 3 is the loaded missile launcher; the left-button press at (10, 10) is dispatched
		// straight to the map panel before the torpedo launch starts.
		launch.get(3).doClick();
		MapPanel map = client.getStarMap().getMapPanel();
		map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1,
				false, MouseEvent.BUTTON1));
		// Row 1 is the torpedo launcher, whose launch adds a tree node containing "torpedo"; the
		// second Abort button, on the same row, removes it again.
		launch.get(1).doClick();
		assertTrue(treeText().contains("torpedo"));
		SolteDorTest.all(dialog, AbstractButton.class, "Abort").get(1).doClick();
		dialog.dispose();
		assertFalse(treeText().contains("torpedo"));

		GameEngine server = serverReads(client.saveOrders());
		// Only the missile reaches the orders: object 52 records launcher 7, while id 53 is
		// unknown to the server.
		assertEquals(7, ((Missile) server.getObjectById(52)).getLauncherId());
		assertNull(server.getObjectById(53));
	}

	@Test
	public void theTargetDialogShowsAFireControlsLockAndOKKeepsIt() throws Exception {
		// Ark's fire control kept its lock on Hawk from the last turn
		gameFile = new File(dir, "Game31_Turn01_Player1_C_Combat.xml");
		// getResource(...).toURI only resolves to a readable path when the resource is a plain
		// file, not packed in a jar.
		String game = new String(Files.readAllBytes(new File(getClass().getResource(STRIKE).toURI()).toPath()), "UTF-8");
		// The combat flag is switched on and fire control 2 gets targetId 21 by plain text
		// substitution, so the engine loads with the lock already set.
		Files.write(gameFile.toPath(), game.replace("combat=\"false\"", "combat=\"true\"")
				.replace("<FireControl id=\"2\"/>", "<FireControl id=\"2\" targetId=\"21\"/>").getBytes("UTF-8"));
		GameEngine engine = read();
		client = new Client(new MainStub(), gameFile, engine, 31, 1, "Combat");
		// The leading space is part of the label string searched for.
		SolteDorTest.all(display(11), AbstractButton.class, " Weapons Targeting").get(0).doClick();
		JDialog dialog = shown(JDialog.class).get(0);
		assertEquals("Ark", dialog.getTitle());

		TargetList box = SolteDorTest.all(dialog, TargetList.class, null).get(0);
		// The preselected entry wraps ship 21; OK writes that choice back, so ship 11's first
		// active fire control still targets 21.
		assertEquals(21, ((TargetAdapter) box.getSelectedItem()).s.getId());
		SolteDorTest.all(dialog, AbstractButton.class, "OK").get(0).doClick();
		assertEquals(21, ((FireControl) engine.getShipById(11).getActiveFireControls().get(0)).getTargetId());
	}

	@Test
	public void theTurnSensorAndGameReportsShowTheGame() throws Exception {
		open(STRIKE);
		// Each menu item opens its own window; the sensor and game reports are both
		// TextSensorReport windows, told apart below by the title of the scroll pane's border.
		SolteDorTest.all(client.getJMenuBar(), JMenuItem.class, "Turn Report").get(0).doClick();
		SolteDorTest.all(client.getJMenuBar(), JMenuItem.class, "Sensor Report").get(0).doClick();
		SolteDorTest.all(client.getJMenuBar(), JMenuItem.class, "Game Report").get(0).doClick();

		JList events = SolteDorTest.all(shown(TurnReport.class).get(0), JList.class, null).get(0);
		assertTrue(events.getModel().getElementAt(0).toString().contains("CV Ark launched M51"));
		List<TextSensorReport> reports = shown(TextSensorReport.class);
		assertEquals(2, reports.size());
		for (TextSensorReport report : reports) {
			String text = report.textArea.getText();
			if (((TitledBorder) report.scrollPane.getBorder()).getTitle().equals("Sensor Report"))
				assertTrue(text.contains("DD Kite: Ok"));
			else
				assertTrue(text.contains("A carrier strike on the Red line.") && text.contains("CV Ark launched M51"));
			// tearDown disposes only the client, so each report window is disposed as soon as it
			// has been checked.
			report.dispose();
		}
	}

	@Test
	public void theGameMastersViewWritesNoOrders() throws Exception {
		GameEngine engine = read();
		// With a key set on player 2, saveOrders returns null and the Outgoing folder is never
		// created.
		engine.getPlayerById(2).setKey(123456);
		client = new Client(new MainStub(), gameFile, engine, 21, 4, "Movement");
		assertNull(client.saveOrders());
		assertFalse(new File(dir, "Outgoing").exists());
	}
}
