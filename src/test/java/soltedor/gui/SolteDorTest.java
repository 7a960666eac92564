/*
 * Drives the client's main window against incoming and outgoing folders in a TemporaryFolder.
 * setUp saves the preferences, points them at those folders and drops in a gzipped copy of a
 * resource game. It then constructs SolteDor and waits for its window. tearDown disposes every
 * window and restores the preferences. The static helpers window and all are also used by the
 * other GUI and server tests to find windows and components by title, type and text.
 */
package soltedor.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client's main window on incoming and outgoing folders in a temporary folder: its lists,
 * a game loaded from them and the Help windows. Needs a display (run under xvfb-run).
 */
public class SolteDorTest {

	// a player's file, received compressed
	private static final String GAME = "Game21_Turn03_Player1_D_Movement";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Properties saved;
	private File in;
	private File out;
	private Window main;

	/** The window of that title, once it is shown. */
	static Window window(String title) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, so it waits about five seconds. Only Frames and
		// Dialogs have a title here; any other window gets null, which never equals the title.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
				if (w.isShowing() && title.equals(t))
					return w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + title);
	}

	/** The components of that kind under c, menus included, with that text if one is given. */
	public static <T> List<T> all(Container c, Class<T> kind, String text) {
		List<T> found = new ArrayList<T>();
		// A JMenu's items are returned by getMenuComponents, not by getComponents, so menus need
		// that branch for their items to be searched.
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			// Text is taken only from buttons, which include menu items, and from labels. Any
			// other component has null text, so it matches only when text is null.
			String t = child instanceof AbstractButton ? ((AbstractButton) child).getText()
					: child instanceof JLabel ? ((JLabel) child).getText() : null;
			// Matches are collected depth first, each parent before its children. Callers rely on
			// that order: get(0) is the first match, and in the main window the game list comes
			// before the orders list.
			if (kind.isInstance(child) && (text == null || text.equals(t)))
				found.add(kind.cast(child));
			// The search also descends into a component that itself matched.
			if (child instanceof Container)
				found.addAll(all((Container) child, kind, text));
		}
		return found;
	}

	/**
	 * Assumes the list uses a DefaultListModel; any other model throws ClassCastException.
	 */
	private static Object[] entries(JList list) {
		return ((DefaultListModel) list.getModel()).toArray();
	}

	@Before
	public void setUp() throws Exception {
		// Cloned before any change so that tearDown can put the original values back.
		saved = (Properties) Preferences.getPreferences().clone();
		in = tmp.newFolder("in");
		out = tmp.newFolder("out");
		Preferences.getPreferences().setProperty(Preferences.INCOMING_DIR_KEY, in.getPath());
		Preferences.getPreferences().setProperty(Preferences.OUTGOING_DIR_KEY, out.getPath());
		// The game is stored gzipped as GAME.xml.gz; the list shows it by its bare name GAME.
		try (OutputStream gz = new GZIPOutputStream(new FileOutputStream(new File(in, GAME + ".xml.gz")))) {
			getClass().getResourceAsStream(GAME + ".xml").transferTo(gz);
		}
		new SolteDor();
		// The constructor shows the window; window() waits until it is showing under the title
		// SolteDor.version.
		main = window(SolteDor.version);
	}

	@After
	public void tearDown() throws Exception {
		// Disposal runs on the event thread, and invokeAndWait blocks until every window is gone,
		// so no window from this test remains for the next one.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		Preferences.getPreferences().clear();
		Preferences.getPreferences().putAll(saved);
	}

	@Test
	public void theListsShowTheirFoldersAndRemovingMovesTheGameAndDeletesTheOrders() throws Exception {
		List<JList> lists = all(main, JList.class, null);
		JList games = lists.get(0);
		JList orders = lists.get(1);
		assertArrayEquals(new Object[] { GAME }, entries(games));
		assertEquals(0, entries(orders).length);

		// files that arrive later are listed after Refresh
		new File(in, "Game22_Turn01_Player1_D_Movement.xml").createNewFile();
		// The orders list drops the .xml extension as well, and shows this file as
		// Game21_T04_P1_A_MOrders.
		File sent = new File(out, "Game21_T04_P1_A_MOrders.xml");
		sent.createNewFile();
		all(main, JButton.class, "Refresh Game list").get(0).doClick();
		all(main, JButton.class, "Refresh Orders list").get(0).doClick();
		assertArrayEquals(new Object[] { GAME, "Game22_Turn01_Player1_D_Movement" }, entries(games));
		assertArrayEquals(new Object[] { "Game21_T04_P1_A_MOrders" }, entries(orders));

		// the compressed game goes to ProcessedFiles, beside an older uncompressed one of that name
		File processed = new File(in, "ProcessedFiles");
		processed.mkdirs();
		// An uncompressed file with the same base name already sits in ProcessedFiles. Moving the
		// .gz file must leave it in place.
		File older = new File(processed, GAME + ".xml");
		older.createNewFile();
		games.setSelectedValue(GAME, false);
		all(games, JMenuItem.class, "Remove game").get(0).doClick();
		assertTrue(new File(processed, GAME + ".xml.gz").exists());
		assertFalse(new File(in, GAME + ".xml.gz").exists());
		assertTrue(older.exists());
		assertArrayEquals(new Object[] { "Game22_Turn01_Player1_D_Movement" }, entries(games));

		orders.setSelectedValue("Game21_T04_P1_A_MOrders", false);
		// Removing orders deletes the file outright rather than moving it.
		all(orders, JMenuItem.class, "Remove orders").get(0).doClick();
		assertFalse(sent.exists());
		assertEquals(0, entries(orders).length);
	}

	@Test
	public void aListedGameOpensInTheGameWindow() throws Exception {
		JList games = all(main, JList.class, null).get(0);
		games.setSelectedValue(GAME, false);
		all(games, JMenuItem.class, "Load game").get(0).doClick();

		// movement orders are for the next turn, given by the file's player
		Client client = (Client) window("Game 21 - Two Frigates - Turn 4 Movement Orders - Alice");
		// The loaded game has two ships, and the client's star map has an adapter for each.
		assertEquals(2, client.getStarMap().getShipAdapters().size());
		assertTrue(all(main, JTextArea.class, null).get(0).getText().contains("Loaded Game21."));
	}

	@Test
	public void theHelpWindowsOpenWithTheirContent() throws Exception {
		all(main, JMenuItem.class, "About SolteDor").get(0).doClick();
		assertTrue(all(window("About SolteDor"), JTextArea.class, null).get(0).getText().contains("Version:       V1.3"));
		all(main, JMenuItem.class, "Diagnostics").get(0).doClick();
		assertTrue(all(window("System Diagnostics"), JTextArea.class, null).get(0).getText()
				.contains(System.getProperty("java.version")));

		// the authors' statement is loaded from its page in the background
		all(main, JMenuItem.class, "From the Authors").get(0).doClick();
		JTextComponent page = all(window("A statement from the authors..."), JTextComponent.class, null).get(0);
		// Polls up to 100 times at 50 ms, because the page text arrives only after the window is
		// shown.
		for (int i = 0; i < 100 && !page.getText().contains("Placeholder page."); i++)
			Thread.sleep(50);
		assertTrue(page.getText().contains("Placeholder page."));
	}
}
