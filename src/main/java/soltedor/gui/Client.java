package soltedor.gui;

import soltedor.gui.util.ImageUtilities;
import soltedor.std.FighterGroup;
import soltedor.std.GameEngine;
import soltedor.std.Missile;
import soltedor.std.Player;
import soltedor.std.PostOffice;
import soltedor.std.Ship;
import soltedor.std.SpaceObject;
import soltedor.util.StringUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The game window for one player's file, or the game master's view when the engine has no
 * active player. It builds the star map, one status display per ship, missile and fighter group
 * (a tab each, also reached through the object tree), the reports and the message windows, and
 * writes the player's orders into the outgoing games folder for the server.
 */
public class Client extends JFrame implements ClientProgram {

	private static final long serialVersionUID = 1L;

	// The team flags of the object tree: the renderer's icons, null where an image is missing.
	public static final ImageIcon TAG_NAC = SolteDorTreeCellRenderer.tag_NAC;
	public static final ImageIcon TAG_NSL = SolteDorTreeCellRenderer.tag_NSL;
	public static final ImageIcon TAG_ESU = SolteDorTreeCellRenderer.tag_ESU;
	public static final ImageIcon TAG_FSE = SolteDorTreeCellRenderer.tag_FSE;
	public static final ImageIcon TAG_UNSC = SolteDorTreeCellRenderer.tag_UNSC;
	public static final ImageIcon TAG_KRAVAK = SolteDorTreeCellRenderer.tag_KRAVAK;
	public static final ImageIcon TAG_PHALON = SolteDorTreeCellRenderer.tag_PHALON;
	public static final ImageIcon TAG_IJN = SolteDorTreeCellRenderer.tag_IJN;
	public static final ImageIcon TAG_IF = SolteDorTreeCellRenderer.tag_IF;

	private MainProgram main;
	private File gameFile;
	private GameEngine engine;
	private int gameId;
	private int turn;
	private boolean combatPhase;
	private Player player;	// null for the game master

	private StarMap starMap;
	private DefaultMutableTreeNode root;
	private DefaultTreeModel treeModel;
	private JTree tree;
	private JTabbedPane tabs;
	private ArrayList displays = new ArrayList();

	private TurnReport turnReport;
	private TargetingSummaryDialog targetingSummary = null;
	private MessageComposer composer = null;
	private TextSSD textSSD = null;

/*------------------------------------------------------------------------
 * Constructors
 * ----------------------------------------------------------------------*/

	/**
	 * Opens the window for a loaded game. The turn is the one the orders are for: the current
	 * turn for "Combat", the next one for "Movement".
	 */
	public Client(MainProgram inMain, File inGameFile, GameEngine inEngine, int inGameId, int inTurn, String phase) {
		main = inMain;
		gameFile = inGameFile;
		engine = inEngine;
		gameId = inGameId;
		turn = inTurn;
		// Any phase other than "Combat" is treated as movement, both for the file name and for
		// which orders are written. The phase must not be null.
		combatPhase = phase.equals("Combat");
		// A null player means the game master's view: nothing is sent, and every object counts as
		// the viewer's own.
		player = engine.getActivePlayer();

		String viewer = "Game Master";
		if (player != null)
			viewer = player.getName();
		setTitle("Game " + gameId + " - " + engine.getName() + " - Turn " + turn + " " + phase
				+ " Orders - " + viewer);
		Image img = ImageUtilities.getImage("Images/fticon.gif", this);
		setIconImage(img);
		// Disposing fires windowClosed, which closes the map and the other windows this one
		// opened.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		starMap = new StarMap(engine, this);

		// The object tree: one node per team, holding that team's ships and objects
		root = new DefaultMutableTreeNode("Game " + gameId);
		treeModel = new DefaultTreeModel(root);
		tree = new JTree(treeModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new SolteDorTreeCellRenderer());
		// Rows of fixed height are measured on every paint, so a ship turning bold when it gets
		// orders keeps its whole name
		tree.setRowHeight(18);
		// A large model only changes anything when the row height is fixed, as it is above.
		tree.setLargeModel(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				// Team nodes hold plain strings, so only object nodes change the selection.
				if (node != null && node.getUserObject() instanceof GUIAdapter)
					select((GUIAdapter) node.getUserObject());
			}
		});

		// The status displays, one tab each
		tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The tab and tree listeners call each other once. Selecting the tab or path that
				// is already selected fires no further event, so they stop there.
				StatusDisplay d = (StatusDisplay) tabs.getSelectedComponent();
				if (d != null) {
					DefaultMutableTreeNode node = findNode(d.getAdapter().getId());
					if (node != null)
						tree.setSelectionPath(new TreePath(node.getPath()));
				}
			}
		});

		// The viewer's own team comes first
		if (player != null)
			teamNode(player.getTeam());
		// The tabs must exist before decorateTabs colours them.
		loadDisplays();
		decorateTabs();
		// Teams are only expanded after loadDisplays has made their nodes.
		for (int i = 0; i < root.getChildCount(); i++)
			tree.expandPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(i)).getPath()));

		JScrollPane treePane = new JScrollPane(tree);
		treePane.setPreferredSize(new Dimension(220, 420));
		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, tabs));

		setJMenuBar(buildMenuBar());
		addWindowFocusListener(new GameFocusListener(engine));
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				closeWindows();
			}
		});
		setLocation(0, 0);

		// Start on the viewer's first ship
		for (int i = 0; i < displays.size(); i++) {
			StatusDisplay d = (StatusDisplay) displays.get(i);
			// The game master starts on the first display. The owner is compared by identity with
			// the engine's active player.
			if (player == null || MapPanel.getSpaceObject(d.getAdapter()).getPlayer() == player) {
				tabs.setSelectedComponent(d);
				break;
			}
		}

		starMap.setVisible(true);

		// The turn report opens by itself when something happened this turn
		turnReport = new TurnReport(engine);
		// The report is made now even when it stays hidden, because the Reports menu and
		// closeWindows use it.
		if (turnReport.hasCurrentReport())
			turnReport.setVisible(true);
		if (player != null && player.hasMessages())
			main.writeMessage("New messages for " + player.getName() + " in Game" + gameId + ".");
	}

/*------------------------------------------------------------------------
 * ClientProgram
 * ----------------------------------------------------------------------*/

	public StarMap getStarMap() {
		return starMap;
	}

	/**
	 * Refreshes every status display, the tabs, the tree and the map. Objects the map gained
	 * since (launched fighters) get their display here.
	 */
	public void updateSSD() {
		// Displays for newly launched objects are added first, so they are refreshed in the same
		// pass.
		loadDisplays();
		for (int i = 0; i < displays.size(); i++)
			((StatusDisplay) displays.get(i)).updateData();
		decorateTabs();
		tree.repaint();
		starMap.repaint();
		if (textSSD != null)
			textSSD.update();
	}

	/**
	 * Called after a launch, once the map holds the new object's adapter.
	 */
	public void addSpaceObject(SpaceObject obj) {
		// The new display is taken from the map's adapters, so the map must already hold the
		// adapter when this is called.
		loadDisplays();
		decorateTabs();
	}

	/**
	 * Called after an aborted launch, once the object has left the engine and the map.
	 */
	public void removeSpaceObject(SpaceObject obj) {
		// The display and the node are looked up by id, and either may be missing (a heavenly body
		// has no display).
		StatusDisplay d = findDisplay(obj.getId());
		if (d != null) {
			displays.remove(d);
			tabs.remove(d);
		}
		DefaultMutableTreeNode node = findNode(obj.getId());
		if (node != null)
			treeModel.removeNodeFromParent(node);
	}

/*------------------------------------------------------------------------
 * Orders
 * ----------------------------------------------------------------------*/

	/**
	 * The orders file name the server looks for, e.g. Game12_T04_P2_A_MOrders.xml for movement
	 * orders or Game12_T03_P2_C_COrders.xml for combat orders.
	 */
	private String getOrdersFileName() {
		// Only called from saveOrders after its null check, because the game master has no player
		// id.
		String name = "Game" + gameId + "_T" + StringUtils.turnNumber(turn) + "_P" + player.getId();
		if (combatPhase)
			return name + "_C_COrders.xml";
		return name + "_A_MOrders.xml";
	}

	/**
	 * Writes the player's orders into the outgoing games directory and tells the main window.
	 * Illegal plots are only saved after the user agrees. Returns the file, or null when nothing
	 * was written (the game master has no orders to send).
	 */
	public File saveOrders() {
		if (player == null)
			return null;
		// The displays' boxes (targets, secondary movement) reach the objects in updateData
		updateSSD();

		// Only movement plots are checked for legality. Combat orders are written as they stand.
		if (!combatPhase) {
			String illegal = "";
			// Each illegal ship adds " name", so the list reads "Illegal orders for: A B".
			for (int i = 0; i < player.getShips().size(); i++) {
				Ship s = (Ship) player.getShips().get(i);
				if (!s.areOrdersValid())
					illegal = illegal + " " + s.getName();
			}
			if (illegal.length() > 0) {
				int result = JOptionPane.showConfirmDialog(this,
						new String[] { "Illegal orders for:" + illegal, "Save them anyway?" },
						"Illegal Orders", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				// 0 is the Yes button. No, or closing the dialog, writes nothing.
				if (result != 0)
					return null;
			}
		}

		Properties prefs = Preferences.getPreferences();
		File directory = new File(prefs.getProperty("Outgoing Games Directory"));
		// mkdirs returns false both when it fails and when the folder already exists, so its
		// result is ignored. A folder that is still missing shows up as the stream's exception
		// below.
		directory.mkdirs();
		File f = new File(directory, getOrdersFileName());
		try {
			// An existing orders file of the same name is overwritten.
			PrintWriter out = new PrintWriter(new FileOutputStream(f));
			out.println("<?xml version=\"1.0\" standalone=\"yes\" ?>");
			out.println("<GameEngine id=\"" + gameId + "\">");
			if (combatPhase)
				out.print(player.combatOrdersToXML());
			else
				out.print(player.movementOrdersToXML());
			out.println("</GameEngine>");
			out.close();
			// PrintWriter never throws on a failed write. Only checkError shows it, and it is read
			// here after close.
			if (out.checkError())
				throw new IOException("Write failed");
		} catch (Exception e) {
			// A failed write returns before notifyFileProcessed, so the main window is not told
			// the game was answered.
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error writing " + f.getPath() + "\n" + e,
					"File Write Error!", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// The game file has been answered: it moves to the processed files and both lists of
		// the main window are refreshed, which lists the new orders.
		main.writeMessage("Orders saved to " + f.getName() + ".");
		main.notifyFileProcessed(gameFile);
		if (prefs.getProperty("Confirmation Popups").equals("true"))
			JOptionPane.showMessageDialog(this, "Orders saved to\n" + f.getPath());
		return f;
	}

/*------------------------------------------------------------------------
 * Displays, tree and tabs
 * ----------------------------------------------------------------------*/

	/**
	 * Adds a display, a tab and a tree node for every map adapter that has none yet: a display
	 * for each ship, missile and fighter group, a tree node only for other objects. Objects the
	 * map no longer holds (an aborted launch) lose theirs.
	 */
	private void loadDisplays() {
		// Children are removed while looping, so the loops run backwards to keep the lower indices
		// valid. Emptied team nodes stay in the tree.
		for (int t = root.getChildCount() - 1; t >= 0; t--)
			for (int i = root.getChildAt(t).getChildCount() - 1; i >= 0; i--) {
				// Every child of a team node holds an adapter, since only addAdapters puts nodes
				// there.
				Object a = ((DefaultMutableTreeNode) root.getChildAt(t).getChildAt(i)).getUserObject();
				// The set compares by id, so a node is kept when the map holds any adapter with
				// the same id.
				if (!starMap.getAllAdapters().contains(a))
					removeSpaceObject(MapPanel.getSpaceObject(a));
			}
		// Ships go first, so ship tabs come before the tabs of missiles and fighters.
		addAdapters(starMap.getShipAdapters());
		addAdapters(starMap.getSpaceObjectAdapters());
	}

	private void addAdapters(TreeSet adapters) {
		Iterator i = adapters.iterator();
		while (i.hasNext()) {
			GUIAdapter a = (GUIAdapter) i.next();
			// One node and at most one display per id. An object already listed is skipped.
			if (findNode(a.getId()) != null)
				continue;
			// d stays null for heavenly bodies and other objects, which get a tree node only.
			StatusDisplay d = null;
			if (a instanceof ShipGUIAdapter) {
				d = new ShipStatusDisplay(this, engine, (ShipGUIAdapter) a);
			} else {
				SpaceObjectGUIAdapter sa = (SpaceObjectGUIAdapter) a;
				if (sa.getSpaceObject() instanceof Missile)
					d = new MissileStatusDisplay(this, engine, sa);
				else if (sa.getSpaceObject() instanceof FighterGroup)
					d = new FighterStatusDisplay(this, engine, sa);
			}
			// A fighter group's text runs over several lines; the node and the tab show the first
			final String label = firstLine(a.toString());
			DefaultMutableTreeNode teamNode = teamNode(MapPanel.getSpaceObject(a).getTeam());
			// The label is fixed when the node is made, and the tree shows it through toString.
			treeModel.insertNodeInto(new DefaultMutableTreeNode(a) {
				private static final long serialVersionUID = 1L;

				public String toString() {
					return label;
				}
			}, teamNode, teamNode.getChildCount());
			if (d != null) {
				displays.add(d);
				tabs.addTab(label, d);
			}
		}
	}

	/**
	 * For example, "Wing 1\n 6 fighters" becomes "Wing 1".
	 */
	private static String firstLine(String text) {
		text = text.trim();
		if (text.indexOf('\n') != -1)
			text = text.substring(0, text.indexOf('\n')).trim();
		return text;
	}

	/**
	 * The tree node of a team, made on first use.
	 */
	private DefaultMutableTreeNode teamNode(String team) {
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			if (node.getUserObject().equals(team))
				return node;
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(team);
		treeModel.insertNodeInto(node, root, root.getChildCount());
		return node;
	}

	private DefaultMutableTreeNode findNode(int id) {
		Enumeration e = root.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() instanceof GUIAdapter && ((GUIAdapter) node.getUserObject()).getId() == id)
				return node;
		}
		return null;
	}

	private StatusDisplay findDisplay(int id) {
		for (int i = 0; i < displays.size(); i++) {
			StatusDisplay d = (StatusDisplay) displays.get(i);
			if (d.getAdapter().getId() == id)
				return d;
		}
		return null;
	}

	/**
	 * Shows the object's display and makes it the map's selection.
	 */
	private void select(GUIAdapter a) {
		StatusDisplay d = findDisplay(a.getId());
		if (d != null)
			tabs.setSelectedComponent(d);
		starMap.setActiveSelection(a);
		starMap.repaint();
	}

	/**
	 * Colours the tab titles by the object's side ("Custom Tabbed Interface") and gives the tabs
	 * their status icons ("Status Tab Icons", "Destroyed Tab Icon").
	 */
	private void decorateTabs() {
		Properties prefs = Preferences.getPreferences();
		// Each key must be present, because equals is called on the value.
		boolean customTabs = prefs.getProperty("Custom Tabbed Interface").equals("true");
		boolean statusIcons = prefs.getProperty("Status Tab Icons").equals("true");
		boolean destroyedIcon = prefs.getProperty("Destroyed Tab Icon").equals("true");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Only addAdapters adds tabs, so every tab is a StatusDisplay.
			SpaceObject so = MapPanel.getSpaceObject(((StatusDisplay) tabs.getComponentAt(i)).getAdapter());
			String status = so.getStatus();
			boolean destroyed = status.equals("Destroyed");
			if (customTabs) {
				// Destroyed wins over every side. In the game master's view, everything that is
				// not destroyed is his own.
				String key = "Enemies Ship Tab Color";
				if (destroyed)
					key = "Destroyed Ship Tab Color";
				else if (player == null || so.getPlayer() == player)
					key = "Own Ship Tab Color";
				else if (so.getTeam().equals(player.getTeam()))
					key = "Allies Ship Tab Color";
				tabs.setForegroundAt(i, Preferences.parseColor(prefs.getProperty(key)));
			} else
				tabs.setForegroundAt(i, Color.black);
			// Destroyed tabs follow "Destroyed Tab Icon", and all others follow "Status Tab
			// Icons".
			tabs.setIconAt(i, (destroyed ? destroyedIcon : statusIcons) ? SolteDorTreeCellRenderer.statusIcon(status) : null);
		}
	}

/*------------------------------------------------------------------------
 * Menus and the windows they open
 * ----------------------------------------------------------------------*/

	private JMenuBar buildMenuBar() {
		JMenuBar bar = new JMenuBar();
		boolean accelerators = Preferences.getPreferences().getProperty("Enable Accelerator Keys").equals("true");

		JMenu menu = new JMenu("File");
		bar.add(menu);
		JMenuItem item = addItem(menu, "Save Orders", KeyEvent.VK_S, accelerators);
		// Disabled for the game master. saveOrders also returns null for him.
		item.setEnabled(player != null);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveOrders();
			}
		});
		item = addItem(menu, "Close", KeyEvent.VK_W, accelerators);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		menu = new JMenu("View");
		bar.add(menu);
		item = addItem(menu, "Star Map", KeyEvent.VK_M, accelerators);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				starMap.setVisible(true);
				starMap.toFront();
			}
		});
		item = addItem(menu, "Text SSD", KeyEvent.VK_T, accelerators);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showTextSSD();
			}
		});
		item = addItem(menu, "Missile Log", KeyEvent.VK_L, accelerators);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tabs.getSelectedComponent() instanceof MissileStatusDisplay)
					((MissileStatusDisplay) tabs.getSelectedComponent()).missileLog();
				else
					JOptionPane.showMessageDialog(Client.this, "Select a missile first.");
			}
		});

		menu = new JMenu("Reports");
		bar.add(menu);
		item = addItem(menu, "Turn Report", KeyEvent.VK_R, accelerators);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				turnReport.setVisible(true);
			}
		});
		item = addItem(menu, "Sensor Report", KeyEvent.VK_E, accelerators);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new TextSensorReport(engine, true).setVisible(true);
			}
		});
		item = addItem(menu, "Game Report", KeyEvent.VK_G, accelerators);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new TextSensorReport(engine, false).setVisible(true);
			}
		});
		// The summary lists the viewer's fire controls, so it needs a player and a combat turn
		item = addItem(menu, "Targeting Summary", KeyEvent.VK_Y, accelerators);
		item.setEnabled(combatPhase && player != null);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// One dialog is kept and refreshed, not made again.
				if (targetingSummary == null)
					targetingSummary = new TargetingSummaryDialog(engine, player);
				else
					targetingSummary.updatePressed();
				targetingSummary.setVisible(true);
			}
		});

		menu = new JMenu("Messages");
		bar.add(menu);
		item = addItem(menu, "Compose Message", KeyEvent.VK_N, accelerators);
		item.setEnabled(player != null);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The recipient list is fixed when the composer is first opened.
				if (composer == null)
					composer = new MessageComposer(player, player.getName(), recipients());
				composer.setVisible(true);
			}
		});
		item = addItem(menu, "Read Messages", KeyEvent.VK_O, accelerators);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new MessageReader(player).setVisible(true);
			}
		});

		return bar;
	}

	/**
	 * Adds a menu item, with the platform's shortcut key when "Enable Accelerator Keys" is on.
	 */
	private JMenuItem addItem(JMenu menu, String label, int key, boolean accelerators) {
		JMenuItem item = new JMenuItem(label);
		// The shortcut modifier is the platform's own: Command on macOS, Control elsewhere.
		if (accelerators)
			item.setAccelerator(KeyStroke.getKeyStroke(key, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		menu.add(item);
		return item;
	}

	/**
	 * The names the post office delivers to: all players, each team and each other player.
	 */
	private Vector recipients() {
		// Order: all players, then each team once in player order, then each other player's name.
		// A name already listed as a team is not added again.
		Vector labels = new Vector();
		labels.add(PostOffice.ALL_PLAYERS);
		ArrayList players = engine.getPlayers();
		for (int i = 0; i < players.size(); i++) {
			String team = ((Player) players.get(i)).getTeam();
			if (!labels.contains(team))
				labels.add(team);
		}
		for (int i = 0; i < players.size(); i++) {
			Player p = (Player) players.get(i);
			if (p != player && !labels.contains(p.getName()))
				labels.add(p.getName());
		}
		return labels;
	}

	/**
	 * Shows the text SSD of the ship whose display is selected.
	 */
	private void showTextSSD() {
		if (!(tabs.getSelectedComponent() instanceof ShipStatusDisplay)) {
			JOptionPane.showMessageDialog(this, "Select a ship first.");
			return;
		}
		Ship ship = ((ShipStatusDisplay) tabs.getSelectedComponent()).ship;
		// One text SSD window is reused and switched to the selected ship.
		if (textSSD == null)
			textSSD = new TextSSD(ship);
		else
			textSSD.setShip(ship);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is sized on every open, e.g. a 1920x1080 screen gives 640x720.
		textSSD.setSize(d.width / 3, (2 * d.height) / 3);
		textSSD.setVisible(true);
	}

	/**
	 * Closes the map and the windows this window opened along with it.
	 */
	private void closeWindows() {
		// Runs from windowClosed, so it also runs when the window is closed from its title bar.
		starMap.dispose();
		turnReport.dispose();
		if (targetingSummary != null)
			targetingSummary.closePressed();
		if (composer != null)
			composer.dispose();
		if (textSSD != null)
			textSSD.dispose();
	}
}
