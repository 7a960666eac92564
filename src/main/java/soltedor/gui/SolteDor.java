package soltedor.gui;

import soltedor.gui.util.FileChooser;
import soltedor.gui.util.ImageUtilities;
import soltedor.mailman.FetchClientEmail;
import soltedor.mailman.MailToServer;
import soltedor.std.GameEngine;
import soltedor.std.importer.ImportGameEngine;

import java.awt.Color;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * 
 *         SolteDor is the main class for the client side of the client/server
 *         model SolteDor client.
 */
public class SolteDor implements MainProgram, ActionListener {

	// the main frame for the program
	private JFrame theFrame = new JFrame("SolteDor Client V1.3");

	/**
	 * Built in buildMenuBar and rebuilt by every addGames call.
	 */
	private JMenu GameMenu;

	/**
	 * Created on the first loadGame() call.
	 */
	private FileDialog chooser;

	// store the active game/orders window
	private ClientProgram client;

	// main buttons
	private JButton loadGameFromFileButton;
	private JButton fetchEMailButton;
	private JButton sendEMailButton;
	private JButton refreshGameButton;
	private JButton refreshOrdersButton;

	// popup menus associated with the lists below
	private JPopupMenu inGamesMenu;
	private JPopupMenu outOrdersMenu;

	// menu items for the games/orders popup menus
	private JMenuItem inOption1;
	private JMenuItem inOption2;
	private JMenuItem outOption1;
	private JMenuItem outOption2;

	// area to output important messages for the user
	private JTextArea messageTextArea;

	// the lists that show games and orders for sending/opening
	private JList incomingGamesList;
	private JList outgoingOrdersList;

	private DefaultListModel inGamesModel;
	private DefaultListModel outOrdersModel;

	// whether the program is running on Mac OS X
	private static boolean isMacOSX = false;

	// version of the program
	public final static String version = "SolteDor Client V1.3";

	// the preference keys of the directories for incoming games and outgoing
	// orders
	private static final String INCOMING = "Incoming Games Directory";
	/**
	 * Preference keys whose values are directory paths. Every file name here is built as
	 * directory, separator, list entry, ".xml".
	 */
	private static final String OUTGOING = "Outgoing Games Directory";

	/**
	 * creates the frame for the main client program and displays it to the
	 * user
	 */
	public SolteDor() {
		// setup the lists so that they can be used below
		initializeLists();

		// setup the menu bar for the program
		JMenuBar MenuBar = new JMenuBar();
		// Order matters: buildMenuBar calls addGames, which needs GameMenu and the list models, so
		// initializeLists must run first. The popup menus also attach to the lists created there.
		theFrame.setJMenuBar(MenuBar);
		buildMenuBar(MenuBar);

		// sets up the popup menu for when you right click on a game
		createIncomingMenu();

		// same thing but for right clicking on orders
		createOutgoingMenu();

		// the listeners are attached to the lists to perform the correct
		// actions
		addListeners();

		// closing the main window exits the program
		theFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// change this to change the size of the client window
		theFrame.setSize(640, 480);

		// get the pane that will hold the main window components
		final Container cp = theFrame.getContentPane();

		// get a constraints set that will allow proper layout
		final GridBagConstraints c = new GridBagConstraints();

		// change the layout so that it uses grids
		cp.setLayout(new GridBagLayout());

		// add a image for the actual client
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		// The logo gets weight 1 against the buttons' 100, so nearly all extra width goes to the
		// button column.
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		cp.add(clientImage(), c);

		// add a list of buttons to perform specific actions, such as loading a
		// game
		c.gridx += 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 100.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		cp.add(getButtonList(), c);

		// this splits the panel so that the message area is separated from the
		// game window
		final JSplitPane jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		c.gridx = 0;
		c.gridy += 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 100.0;
		c.weighty = 100.0;
		c.fill = GridBagConstraints.BOTH;
		jsp.setTopComponent(getWindows());
		// The message area, and so messageTextArea, only exists after this call. writeMessage must
		// not run before it, which is why the list filling done in getWindows writes no messages.
		jsp.setBottomComponent(getMessageArea());
		// The top pane starts 100 pixels tall. The rest goes to the message area.
		jsp.setDividerLocation(100);
		cp.add(jsp, c);

		// pack, means compact down all components so that they get layed out in
		// their ideal positions
		theFrame.pack();
		// turn it on!
		theFrame.setVisible(true);
	}

	/**
	 * returns a label showing the client logo
	 */
	private JLabel clientImage() {
		// find the image for the program
		final Image image = ImageUtilities.getImage("Images/Logo.png", theFrame);
		// use it as the icon for the program
		final JLabel label = new JLabel(new ImageIcon(image));

		// return the final label
		return label;

	}

	/**
	 * adds the main buttons of the program, action is taken on mouse clicks
	 */
	private JPanel getButtonList() {
		// references the panel that will contain the buttons
		final JPanel jpv = new JPanel();
		// sets up a layout with a grid of 5 rows by 1 column
		jpv.setLayout(new GridLayout(5, 1));

		// adds each button to the panel and to the program

		loadGameFromFileButton = new JButton("Load Game from File...");
		fetchEMailButton = new JButton("Fetch E-mail");
		sendEMailButton = new JButton("Send E-mail");
		refreshGameButton = new JButton("Refresh Game list");
		refreshOrdersButton = new JButton("Refresh Orders list");

		// set the buttons to the proper place on the panel
		jpv.add(loadGameFromFileButton);
		// indicate that when the button is pressed to open the action

		loadGameFromFileButton.addActionListener(new LoadGame());

		jpv.add(fetchEMailButton);
		fetchEMailButton.addActionListener(new FetchEmail());

		jpv.add(sendEMailButton);
		sendEMailButton.addActionListener(new SendEmail());

		jpv.add(refreshGameButton);
		refreshGameButton.addActionListener(new RefreshGameMenu());

		jpv.add(refreshOrdersButton);
		refreshOrdersButton.addActionListener(new RefreshOrdersMenu());
		// return the panel
		return jpv;
	}

	/**
	 * creates two windows to display current incoming and outgoing games and
	 * orders
	 */
	private JSplitPane getWindows() {
		// get a constraints set that will allow proper layout
		final GridBagConstraints c = new GridBagConstraints();
		// first window, get a panel to hold the string and list
		final JPanel in = new JPanel();
		// explicitly setup that the panel will take advantage of gui grid
		// layout
		in.setLayout(new GridBagLayout());

		// adding the string "incoming games" to the panel, to title the list
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		in.add(new JLabel("Incoming Games", JLabel.CENTER), c);
		// adding the scrollable list of games to the panel
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 100.0;
		c.weighty = 100.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		in.add(getIncoming(), c);

		// second window, adds a new panel and explicitly changes it's layout
		// manager
		final JPanel out = new JPanel();
		out.setLayout(new GridBagLayout());

		// adding the string "outgoing orders" to the panel, to title the list
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		out.add(new JLabel("Outgoing Orders", JLabel.CENTER), c);
		// adding the scrollable list of orders to the panel
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 100.0;
		c.weighty = 100.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		out.add(getOutgoing(), c);

		// put both panels side by side in a resizable splitter
		final JSplitPane jsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		jsp.setLeftComponent(in);
		jsp.setRightComponent(out);
		// divide the pane initially as follows
		jsp.setDividerLocation(200);

		// return the split pane
		return jsp;
	}

	/**
	 * returns the incoming games list wrapped in a scroll pane
	 */
	private JComponent getIncoming() {
		// The list is already filled by addGames, which runs from buildMenuBar.
		return new JScrollPane(incomingGamesList);
	}

	/**
	 * fills the outgoing orders list and returns it wrapped in a scroll pane
	 */
	private JComponent getOutgoing() {
		// The orders list is filled here, since nothing fills it earlier during construction.
		addOrders();
		return new JScrollPane(outgoingOrdersList);
	}

	/**
	 * creates the list models and the single selection lists that show them
	 */
	private void initializeLists() {
		inGamesModel = new DefaultListModel();
		outOrdersModel = new DefaultListModel();

		incomingGamesList = new JList();
		incomingGamesList.setModel(inGamesModel);
		incomingGamesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		outgoingOrdersList = new JList();
		outgoingOrdersList.setModel(outOrdersModel);
		outgoingOrdersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	};

	/**
	 * adds a pop up menu with some options to work with the game when right
	 * clicked in the menu
	 */
	private void createIncomingMenu() {
		inGamesMenu = new JPopupMenu();
		inOption1 = new JMenuItem("Load game");
		inOption2 = new JMenuItem("Remove game");

		inGamesMenu.add(inOption1);
		inGamesMenu.add(inOption2);

		// adds the listeners so we can be sure that something happens when menu
		// options are clicked
		inOption1.addActionListener(this);
		inOption2.addActionListener(this);

		// adds the menu to the games list
		incomingGamesList.add(inGamesMenu);

	}

	/**
	 * adds a pop up menu associated with the orders that are in the orders pane
	 */
	private void createOutgoingMenu() {
		outOrdersMenu = new JPopupMenu();
		outOption1 = new JMenuItem("Send orders");
		outOption2 = new JMenuItem("Remove orders");

		outOrdersMenu.add(outOption1);
		outOrdersMenu.add(outOption2);

		outOption1.addActionListener(this);
		outOption2.addActionListener(this);

		outgoingOrdersList.add(outOrdersMenu);

	}

	/**
	 * Attaches the double click and right click handling to both lists.
	 */
	private void addListeners() {
		// adds a mouse listener to the game list, so that when a game is
		// double clicked it opens, and a right click on the selected game shows
		// the popup menu
		incomingGamesList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(final MouseEvent me) {
				if (me.getClickCount() == 2) {
					final String contents = (String) incomingGamesList.getSelectedValue();
					final String incomingDir = Preferences.getPreferences().getProperty(INCOMING);
					final String suffix = ".xml";
					final String fileSep = System.getProperty("file.separator");
					// For example, a directory "/home/u/in" and the entry "Game7" give
					// "/home/u/in/Game7.xml".
					final String fileName = incomingDir + fileSep + contents + suffix;

					loadGame(fileName);
				} else if (SwingUtilities.isRightMouseButton(me)) {
					// The popup acts on the selected value, not on the row under the pointer. It
					// is shown only when the right click lands on the selected row, so the menu
					// always targets what the user clicked.
					if (!incomingGamesList.isSelectionEmpty()
							&& incomingGamesList.locationToIndex(me.getPoint()) == incomingGamesList.getSelectedIndex()) {

						inGamesMenu.show(incomingGamesList, me.getX(), me.getY());

					}
				}
			}

		});

		// adds a mouse listener to the orders list, a double click sends the
		// orders
		outgoingOrdersList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(final MouseEvent me) {
				if (me.getClickCount() == 2) {
					// The first click of a double click selects the row, so the selected value
					// names the orders to send.
					final String contents = (String) outgoingOrdersList.getSelectedValue();
					final String outgoingDir = Preferences.getPreferences().getProperty(OUTGOING);
					final String suffix = ".xml";
					final String fileSep = System.getProperty("file.separator");
					final String fileName = outgoingDir + fileSep + contents + suffix;

					sendOrders(fileName);
					// The list is rebuilt from the directory so it shows whatever files remain
					// after sending.
					addOrders();
				} else if (SwingUtilities.isRightMouseButton(me)) {
					if (!outgoingOrdersList.isSelectionEmpty()
							&& outgoingOrdersList.locationToIndex(me.getPoint()) == outgoingOrdersList.getSelectedIndex()) {

						outOrdersMenu.show(outgoingOrdersList, me.getX(), me.getY());

					}
				}
			}
		});

	}

	/**
	 * determines what file was selected and then takes the proper action
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent ae) {
		String contents = null;

		final String incomingDir = Preferences.getPreferences().getProperty(INCOMING);
		final String outgoingDir = Preferences.getPreferences().getProperty(OUTGOING);
		final String suffix = ".xml";
		final String fileSep = System.getProperty("file.separator");
		String fileName = null;

		// act on the popup menu item that sent this event
		if (ae.getSource() == inOption1) {
			contents = (String) incomingGamesList.getSelectedValue();
			fileName = incomingDir + fileSep + contents + suffix;
			loadGame(fileName);
		}
		if (ae.getSource() == inOption2) {
			contents = (String) incomingGamesList.getSelectedValue();
			fileName = incomingDir + fileSep + contents + suffix;
			removeGame(fileName);
			// The list and the Games menu are rebuilt so the removed game disappears from both.
			addGames();
		}
		if (ae.getSource() == outOption1) {
			contents = (String) outgoingOrdersList.getSelectedValue();
			fileName = outgoingDir + fileSep + contents + suffix;
			sendOrders(fileName);
			addOrders();
		}
		if (ae.getSource() == outOption2) {
			contents = (String) outgoingOrdersList.getSelectedValue();
			fileName = outgoingDir + fileSep + contents + suffix;
			removeOrders(fileName);
			// The list is rebuilt from the directory after the file is deleted.
			addOrders();
		}

	}

	/**
	 * returns a jpanel that displays the message text so that the program can
	 * tell the user what it has done
	 */
	private JPanel getMessageArea() {
		// a set of weights so that grid layout gui can be created
		final GridBagConstraints c = new GridBagConstraints();
		// panel that is returned and contains all of the messaging information:
		// label and text
		final JPanel jp = new JPanel();
		// anchor it to the grid positions
		jp.setLayout(new GridBagLayout());

		// the label just contains the word "Messages" to appear as text above
		// the message area
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		jp.add(new JLabel("Messages", JLabel.CENTER), c);

		// text is the actual text area for pushing out text
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 100.0;
		c.weighty = 100.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		// Read only, so the area only shows what writeMessage appends.
		messageTextArea = new JTextArea(2, 1);
		messageTextArea.setFont(new Font("SanSerif", Font.PLAIN, 12));
		messageTextArea.setEditable(false);
		messageTextArea.setForeground(Color.black);
		jp.add(new JScrollPane(messageTextArea), c);

		// return the final component for addition to the larger program
		return jp;
	}

	/**
	 * writes the message contained in the parameter to the messaging window of
	 * the client window. when you want to notify the user. This is a
	 * psuedo-logging utility.
	 */
	@Override
	public void writeMessage(final String newMessage) {
		// Each message ends with a newline, so every message gets its own line.
		messageTextArea.append(newMessage);
		messageTextArea.append("\n");
	}

	/**
	 * moves the processed file into the processed files directory and
	 * refreshes the lists.
	 * 
	 * @see soltedor.gui.MainProgram#notifyFileProcessed(java.io.File)
	 */
	@Override
	public void notifyFileProcessed(final File f) {
		// Processed files always go to the ProcessedFiles folder under the incoming directory,
		// whichever list they came from. Both lists are then refreshed.
		final File directory = new File(Preferences.getPreferences().getProperty(INCOMING), "ProcessedFiles");
		directory.mkdirs();

		final File deletedFile = new File(directory, f.getName());
		// The file keeps its own name inside ProcessedFiles. Where the move fails because a file
		// of that name is already there, that file is deleted and the move is tried again.
		if (!f.renameTo(deletedFile) && deletedFile.delete())
			f.renameTo(deletedFile);

		addGames();
		addOrders();
	}

	/**
	 * adds the games in the games directory to the games menu and the incoming
	 * games list so that they may be loaded from there rather than through a
	 * file dialog
	 */
	@Override
	public void addGames() {
		final File directory = new File(Preferences.getPreferences().getProperty(INCOMING));
		directory.mkdirs();

		// The menu is rebuilt from scratch on every call, and the refresh item is always its first
		// entry.
		GameMenu.removeAll();

		File[] games = directory.listFiles();

		// Sorting gives the same order in the menu and the list. File ordering follows the
		// platform's path comparison, so it may be case sensitive.
		Arrays.sort(games);
		int count = 0;

		JMenuItem item = new JMenuItem("Refresh game menu");
		item.addActionListener(new RefreshGameMenu());
		// Modifier 0 binds the plain R key, with no Ctrl or Cmd.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, 0));
		GameMenu.add(item);

		inGamesModel.clear();

		for (int i = 0; i < games.length; i++) {
			final boolean isFile = games[i].isFile();
			final boolean isXML = games[i].getName().toLowerCase().endsWith(".xml");
			final boolean isCompressed = games[i].getName().toLowerCase().endsWith(".gz");
			// Only regular files whose names end in .xml or .gz, in any case, are offered.
			// Directories such as ProcessedFiles are skipped.
			if (isFile && (isXML || isCompressed)) {
				count++;
				item = new JMenuItem(games[i].getName());
				item.addActionListener(new GameAction(games[i]));
				GameMenu.add(item);

				String theName = games[i].getName();
				// Displays the name without its ".xml" or ".xml.gz" ending, so "Game7.xml.gz" is
				// listed as "Game7". Other names are listed whole.
				if (theName.endsWith(".xml.gz"))
					theName = theName.substring(0, theName.length() - 7);
				else if (theName.endsWith(".xml"))
					theName = theName.substring(0, theName.length() - 4);
				inGamesModel.addElement(theName);

			}
		}
		// When nothing matches, a disabled placeholder keeps the menu from showing only the
		// refresh item.
		if (count == 0) {
			item = new JMenuItem("<No games present>");
			item.setEnabled(false);
			GameMenu.add(item);
		}
	}

	/**
	 * adds the games in the outgoing player orders directory to a list that
	 * will let the user know that some orders are done and ready to be sent!
	 */
	@Override
	public void addOrders() {

		final File directory = new File(Preferences.getPreferences().getProperty(OUTGOING));

		// The directory is created if missing so it can be listed on first use.
		directory.mkdirs();

		File[] orders = directory.listFiles();

		Arrays.sort(orders);

		// Cleared before refilling so removed files don't stay listed.
		outOrdersModel.clear();

		for (int i = 0; i < orders.length; i++) {
			// Unlike addGames, this match is case sensitive and accepts only .xml, not .gz.
			if (orders[i].isFile() && orders[i].getName().endsWith(".xml")) {

				String theName = orders[i].getName();
				// Same display rule as the games list: the name without its ".xml" ending, for
				// example "Orders12.xml" becomes "Orders12".
				outOrdersModel.addElement(theName.substring(0, theName.length() - 4));

			}
		}
	}

	/**
	 * loads a game from a filename. if the file can't be read, the compressed
	 * version with the ".gz" extension is tried instead
	 */
	@Override
	public void loadGame(final String fileName) {
		loadGame(gameFile(fileName));
	}

	/**
	 * the game file of a listed name: the file itself, or the compressed
	 * version with the ".gz" extension if it can't be read, or the file named
	 * without the appended ".xml" for a name that was listed whole
	 */
	private static File gameFile(final String fileName) {
		final File f = new File(fileName);
		if (f.canRead())
			return f;
		final File gz = new File(fileName + ".gz");
		if (gz.canRead() || !fileName.endsWith(".xml"))
			return gz;
		final File whole = new File(fileName.substring(0, fileName.length() - 4));
		return whole.canRead() ? whole : gz;
	}

	/**
	 * loads a game from a compressed or uncompressed file and opens a client
	 * window for it
	 */
	@Override
	public void loadGame(final File file) {
		final ImportGameEngine ie = new ImportGameEngine();
		try {
			// create the game engine from the file
			final GameEngine engine = ie.readGameEngine(file);

			// get some stats regarding the game
			final int gameId = engine.getId();
			final int turn = engine.getGameTurn();

			// determine which mode the game is in
			final boolean combatPhase = engine.isCombatPhase();

			// if the game is in combat phase, we need to enter that, otherwise
			// movement orders are given for the next turn
			if (combatPhase) {
				client = new Client(this,file, engine, gameId, turn, "Combat");
			} else {
				// since all of the games should be loaded at the beginning of
				// the turn, it is easier to initialize the orders
				// and give it information for how the game is configured
				engine.initializeMovementOrders();
				// Movement orders are given for the next turn, so the window gets turn + 1, and
				// the orders are initialized before the Client is built. A combat phase keeps the
				// current turn.
				client = new Client(this,file, engine, gameId, turn + 1, "Movement");
			}
			// show the client window
			client.pack();
			client.setVisible(true);

			// let the user know that the game was loaded
			writeMessage("Loaded Game" + gameId + ".");
		} catch (final Exception e) {
			// report the failure to the user
			writeMessage("Error opening " + file);
			JOptionPane.showMessageDialog(this.theFrame, "Error opening\n" + file + "\n" + e, "Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	/*
	 * Code for choosing a game from a pop up file dialog
	 * 
	 * @see soltedor.gui.MainProgram#loadGame()
	 */
	@Override
	public void loadGame() {
		File file = null;
		// The dialog is created only on first use and reused afterwards.
		if (chooser == null)// the dialog is created once and reused
		{
			chooser = new FileDialog(theFrame);
			chooser.setMode(FileDialog.LOAD);
			chooser.setTitle("Open Game");
		}
		// The LOAD-mode dialog is modal, so this call returns only after the user chooses a file
		// or cancels.
		chooser.setVisible(true);
		String resultPath = chooser.getDirectory();
		String resultFile = chooser.getFile();

		// Cancelling leaves the directory or file null, and then nothing is loaded.
		if ((resultPath != null) && (resultPath.length() != 0) && (resultFile != null) && (resultFile.length() != 0)) {
			file = new File(resultPath + resultFile);
		}

		if (file != null)
			loadGame(file);
	}

	/**
	 * removes the game from the incoming games directory so that it can't be
	 * loaded and is moved to the appropriate processed games directory
	 */
	private void removeGame(final String fileName) {
		final File theFile = gameFile(fileName);

		final File directory = new File(Preferences.getPreferences().getProperty(INCOMING), "ProcessedFiles");
		directory.mkdirs();

		final File deletedFile = new File(directory, theFile.getName());

		// An existing file of the same name in ProcessedFiles is deleted first, because
		// File.renameTo can fail on some platforms when the target already exists.
		if (deletedFile.exists())
			deletedFile.delete();
		// The game is moved, not deleted, so it is kept under ProcessedFiles with its original
		// name.
		theFile.renameTo(deletedFile);

		String theName = theFile.getName();
		// For example, "Game7.xml" is reported as "Game7".
		theName = theName.substring(0, theName.indexOf('.'));
		writeMessage("Removed " + theName + " to Processed Games.");

	}

	/**
	 * sends the individual game to the server to be emailed and shows the
	 * result message.
	 */
	private void sendOrders(final String fileName) {
		final File theFile = new File(fileName);
		// The message is whatever MailToServer returns, shown as is.
		final String message = MailToServer.sendGameToServer(theFile);
		writeMessage(message);
	}

	/**
	 * deletes the orders file and tells the user about it.
	 */
	private void removeOrders(final String fileName) {
		final File theFile = new File(fileName);
		theFile.delete();
		String theName = theFile.getName();
		// For example, "Orders12.xml" is reported as "Orders12".
		theName = theName.substring(0, theName.indexOf('.'));
		writeMessage("Removed " + theName + ".");
	}

	/**
	 * False until main has checked the OS name.
	 */
	public static boolean isMacOSX() {
		return isMacOSX;
	}

	/**
	 * makes sure that there is a menu bar for the main frame and that it has
	 * all of functionality available
	 * 
	 * @param MenuBar
	 */
	private void buildMenuBar(final JMenuBar MenuBar) {
		JMenuItem Item;
		final JMenu FileMenu = new JMenu("File");
		MenuBar.add(FileMenu);

		Item = new JMenuItem("Load Game from File...");
		FileMenu.add(Item);
		Item.addActionListener(new LoadGame());

		Item = new JMenuItem("Fetch Email");
		FileMenu.add(Item);
		Item.addActionListener(new FetchEmail());
		Item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));

		Item = new JMenuItem("Send Email");
		FileMenu.add(Item);
		Item.addActionListener(new SendEmail());
		Item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));

		Item = new JMenuItem("Preferences...");
		FileMenu.add(Item);
		Item.addActionListener(new PreferencesListener());

		Item = new JMenuItem("Exit");
		FileMenu.add(Item);
		Item.addActionListener(new ExitListener());

		GameMenu = new JMenu("Games");
		MenuBar.add(GameMenu);
		addGames();

		final JMenu scenarioMenu = new JMenu("Editor");
		MenuBar.add(scenarioMenu);

		Item = new JMenuItem("Open Scenario...");
		scenarioMenu.add(Item);
		Item.addActionListener(new EditScenario(true));
		Item = new JMenuItem("New Scenario");
		scenarioMenu.add(Item);
		Item.addActionListener(new EditScenario(false));

		Item = new JMenuItem("Open Ship...");
		scenarioMenu.add(Item);
		Item.addActionListener(new EditShip(true));
		Item = new JMenuItem("New Ship");
		scenarioMenu.add(Item);
		Item.addActionListener(new EditShip(false));

		// push the help menu to the right side of the menu bar
		MenuBar.add(Box.createHorizontalGlue());
		final JMenu AboutMenu = new JMenu("Help");
		MenuBar.add(AboutMenu);

		Item = new JMenuItem("About SolteDor");
		Item.addActionListener(new AboutSolteDor());
		AboutMenu.add(Item);

		Item = new JMenuItem("Diagnostics");
		Item.addActionListener(new Diagnostics());
		AboutMenu.add(Item);

		Item = new JMenuItem("From the Authors");
		Item.addActionListener(HTMLWindow.getListener("Statement", "A statement from the authors...", 500, 400));
		AboutMenu.add(Item);
	}

	/** Actions **/

	/**
	 * contains the code for the fetching of the email from the server to client
	 * locations
	 */
	class FetchEmail extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent ae) {
			try {
				final String infoMessage = FetchClientEmail.fetchMail();
				writeMessage(infoMessage);
			} catch (final Exception e) {
				writeMessage("Mail fetch error");
				JOptionPane.showMessageDialog(theFrame, "Mail fetch error");
				e.printStackTrace();
			}
			// The games list is rescanned even when fetching fails, so it always matches the
			// directory.
			addGames();
		}

	}

	/**
	 * this class contains the code for sending the files to the server, where
	 * they will be read
	 */
	class SendEmail extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent ae) {
			final String infoMessage = MailToServer.sendGamesToServer();
			writeMessage(infoMessage);
			// Sending may change the outgoing directory, so the orders list is rescanned.
			addOrders();
		}

	}// end SendEmail class

	/**
	 * contains code for displaying the preferences
	 * 
	 * @see soltedor.gui.Preferences#doPreferences
	 */
	class PreferencesListener extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent e) {
			Preferences.doPreferences();
		}
	}

	/**
	 * contains code for exiting the program
	 */
	class ExitListener extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent e) {
			System.exit(0);
		}
	}

	/**
	 * this class is instantiated for every game in the incoming games directory
	 * so that each game can be loaded from the menu
	 */
	class GameAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private File file;

		public GameAction(final File f) {
			super();
			// The file is fixed when the menu is built. A game moved away after that fails in
			// loadGame, which reports the error.
			file = f;
		}

		public void actionPerformed(final ActionEvent e) {
			loadGame(file);
		}

	}

	/**
	 * refreshes the games menu and list by rescanning the incoming games
	 * directory
	 * 
	 * @see SolteDor#addGames
	 */
	class RefreshGameMenu extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent e) {
			addGames();
		}
	}

	/**
	 * same thing as the RefreshGameMenu except for orders
	 * 
	 * @see SolteDor#addOrders
	 */
	class RefreshOrdersMenu extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent e) {
			addOrders();
		}
	}

	/**
	 * opens a file selection window for choosing a game to load
	 * 
	 * @see SolteDor#loadGame()
	 */
	class LoadGame extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent e) {
			loadGame();
		}
	}

	/**
	 * opens the scenario editor, either on a scenario chosen from a file or on
	 * a new scenario.
	 * <p>
	 * See ScenarioEditor.java
	 */
	class EditScenario extends AbstractAction {
		private static final long serialVersionUID = 1L;
		protected boolean loadFile = false;

		// if the boolean is true then we must attempt to load a file, otherwise
		// we can just go ahead and create a new scenario
		public EditScenario(final boolean load) {
			super();
			loadFile = load;
		}

		public void actionPerformed(final ActionEvent e) {
			// either load a file if we are supposed to... or create a new
			// scenario
			File f = null;
			// With no file requested, f stays null and the editor is opened on a new scenario.
			if (loadFile)
				f = FileChooser.getLoadFile(theFrame, "Open Scenario");
			new ScenarioEditor(f);
		}
	}

	/**
	 * opens the ship design editor, either on a ship from a file or on a new
	 * ship.
	 * <p>
	 * See ShipDesignEditor.java
	 */
	class EditShip extends AbstractAction {
		private static final long serialVersionUID = 1L;
		protected boolean loadFile = false;

		// if the boolean is true then we must attempt to load a file, otherwise
		// we can just go ahead and create a new ship
		public EditShip(final boolean load) {
			super();
			loadFile = load;
		}

		public void actionPerformed(final ActionEvent e) {
			// either load a file if we are supposed to... or create a new
			// ship
			if (loadFile)
				ShipDesignEditor.openShipFromFile();
			else
				ShipDesignEditor.createNew();
		}
	}

	/**
	 * starts the client program, setting the system look and feel and
	 * detecting whether it runs on Mac OS X
	 * 
	 * @param args
	 *            any number of game files to open on the command line
	 */
	public static void main(final String[] args) {
		try {
			// The look and feel is set before any component is created so the whole UI uses it.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			// Set before the frame is built so it is in place before any window appears.
			System.setProperty("com.apple.hwaccel", "false");

			String lcOSName = System.getProperty("os.name").toLowerCase();
			// isMacOSX is set here, before the frame is created, and stays false if this block
			// fails early.
			isMacOSX = lcOSName.startsWith("mac os x");

		} catch (final Exception ee) {
			ee.printStackTrace();
		}
		// The frame is built even if the look and feel setup threw an exception.
		final SolteDor f = new SolteDor();

		// open the readable files given on the command line
		for (int i = 0; i < args.length; i++)

		{
			final File file = new File(args[i]);
			// Unreadable paths are skipped silently. Readable but invalid files are reported by
			// loadGame.
			if (file.canRead()) {
				f.loadGame(file);
			}
		}
	}

}// end SolteDor class
