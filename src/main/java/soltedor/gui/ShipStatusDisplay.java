/*
 * Builds a Swing panel that shows one ship's identity, damage, motion and FTL state, and adds
 * controls that depend on who is viewing and on the game phase. The constructor decides between
 * the GM, owner and ally views from the engine's active player. It lays out rows in a
 * GridBagLayout and calls updateData to fill the value labels. Buttons open the status frame,
 * targeting, damage control, launch and ship-log windows; each window is created on first use and
 * kept in a field for reuse. updateData refreshes the labels, writes the plot text back into the
 * ship's orders and refreshes any windows already created.
 */
package soltedor.gui;

import soltedor.gui.ssd.SSDWidget;
import soltedor.gui.util.ImageUtilities;
import soltedor.std.Armor;
import soltedor.std.FTLDrive;
import soltedor.std.GameEngine;
import soltedor.std.Hull;
import soltedor.std.MainDrive;
import soltedor.std.Player;
import soltedor.std.Ship;
import soltedor.std.VapourShroud;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ShipStatusDisplay extends StatusDisplay {

	private static final long serialVersionUID = 1L;

	private ClientProgram theClient;
	
	// Ship info
	public Ship ship;
	public GameEngine engine;
	
	private TextSSD textSSD;
	
	/**
	 * Stays null until the first ssd() call; after that the same frame is reused.
	 */
	private JFrame guiSSD = null;
	
	private TextShipLog textLog;
	
	/**
	 * Only created in the combat phase for GM or owner views, so it can remain null.
	 */
	private JButton TargetButton;
	private JButton DamageControlButton;
	private JButton LaunchButton;
	
	private JLabel StatusLabel;
	private JLabel HullLabel;
	private JLabel ArmorLabel;
	
	private JLabel VelocityLabel;
	private JLabel FTLDriveLabel;
	
	private JLabel ThrustLabel;
	private JLabel HeadingLabel;
	private JLabel PositionLabel;
	
	/**
	 * Created with the panel but only added when the ship carries a vapour shroud.
	 */
	private final JCheckBox ShroudBox = new JCheckBox();
	
	/**
	 * Each dialog is built on first request and then only re-shown, so the reset flag passed to
	 * its constructor matters once.
	 */
	private TargetDialog targetDisplay = null;
	private LaunchDialog launchDisplay = null;
	private DamageControlDialog damageDisplay = null;
	
	/**
	 * Stays null unless the view is GM or owner, or enemy plotting is enabled; updateData checks
	 * for null before using it.
	 */
	private JTextField PlotEntry;
	/**
	 * The pattern ".0" gives one decimal digit and no forced leading zero; for example, 12.34
	 * becomes "12.3" and 0.5 becomes ".5".
	 */
	private DecimalFormat format;
	
	private ShipGUIAdapter adapter;
	
	/**
	 * These flags are true until the matching button is first clicked, so only the first dialog
	 * creation receives reset=true.
	 */
	private boolean resetTargeting = true;
	private boolean resetDamageControl = true;
	private boolean resetLaunchControl = true;
	
	/**
	 * Lets the anonymous listeners reach this panel to hand focus back to its parent.
	 */
	private final ShipStatusDisplay thisPanel = this;

	
/*------------------------------------------------------------------------
 * Constructors
 * ----------------------------------------------------------------------*/
	
	public ShipStatusDisplay(ClientProgram parent, GameEngine inEngine, ShipGUIAdapter inAdapter) {
		super();
	
	String className = "";
	boolean ActivePlayerView = false;
	boolean AlliedPlayerView = false;
	// Only the exact string "true" turns this on; it gives non-owner views the plot field.
	boolean EnableEnemyPlot = Preferences.getPreferences().getProperty("Enable Enemy Plotting").equals("true");
	boolean GameMaster = false;
	boolean combatPhase = false;
	
	theClient = parent;
	engine = inEngine;
	adapter = inAdapter;
	ship = adapter.getShip(); 
	textSSD = null;
	format = new DecimalFormat(".0");
	targetDisplay = null;
	launchDisplay = null;
	
	// Icons used for color-coded alarm buttons
	JButton bd = new JButton();
	Image img = ImageUtilities.getImage("Images/alarmon.gif", bd);
	Icon alarm_on = new ImageIcon(img);
	img = ImageUtilities.getImage("Images/alarmoff.gif", bd);
	Icon alarm_off = new ImageIcon(img);
	
	// Is this panel shown in the view of the GM or the
	// active player?  That is, we wish to see all the
	// ship information that can be known by the controlling player
	// but no information that can not be known by the player
	Player p = engine.getActivePlayer();
	// With no active player, the panel is built in GM view.
	if (p == null)
		GameMaster = true;
	// This is a reference comparison: in GM view, a ship with no player also matches the null
	// active player, so the owner view is set too.
	if (ship.getPlayer() == p)
		ActivePlayerView = true;
	// Allied view needs both players to be present and their teams to be equal by equals.
	if (p != null && ship.getPlayer() != null) {
		if (p.getTeam().equals(ship.getPlayer().getTeam()))
			AlliedPlayerView = true;
	}
	
	combatPhase = engine.isCombatPhase();
	
	/*
	 * Layout managed by a GridBag layout.  
	 */
	this.setLayout(new GridBagLayout());
	// One constraints object is changed and reused for every add, so gridwidth and fill carry over
	// to later components until they are reset.
	GridBagConstraints c = new GridBagConstraints();
	c.insets = new Insets(0, 6, 0, 6);
	c.gridy = 0;
	c.gridx = 0;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.WEST;
	c.ipadx = 2;
	c.ipady = 2;
	
	/* First column.  The labels.  These are
	 * titles for the information that follows
	 */
	
	
	this.add( new JLabel("Name:       "), c);
	c.gridx++;
	c.gridwidth = 3;
	String labelTitle;
	// If the class abbreviation contains "Bogey", the label keeps the abbreviation before the
	// name; otherwise only the name is shown.
	labelTitle = new StringBuffer().append(ship.getClassAbbrev()).append(" ").toString();
	if (labelTitle.indexOf("Bogey") != -1)
		labelTitle = new StringBuffer().append(labelTitle).append(ship.getName()).toString();
	else
		labelTitle = ship.getName();
	JLabel shipName = new JLabel(labelTitle);
	Font fShipName = new Font(Font.SANS_SERIF, Font.BOLD | Font.ITALIC, 11);
	shipName.setFont(fShipName);
	this.add(shipName, c);
	c.gridx = 0;
	c.gridy++;
	c.gridwidth = 1;
	c.gridheight = 1;
	this.add( new JLabel("Class:      "), c);
	c.gridx++;
	c.gridwidth = 3;
	className = new StringBuffer().append(className).append(ship.getRace()).append(" ").append(ship.getClassName())
	.append(" ").append(ship.getShipClass()).toString();
	this.add(new JLabel(className), c);
	
	c.gridx = 0;
	c.gridy++;
	c.gridwidth = 1;
	this.add(new JLabel("Status:     "),c);
	c.gridx++;
	StatusLabel = new JLabel(ship.getStatus());
	this.add(StatusLabel,c);
	
	c.gridx++;
	this.add(new JLabel("Team:       "), c);
	c.gridx++;
	this.add(new JLabel(ship.getTeam()), c);
	
	c.gridx = 0;
	c.gridy++;
	this.add(new JLabel("     "), c);
	this.add(new JLabel("Player:     "), c);
	c.gridx++;
	String playerName = "";
	if (ship.getPlayer() != null)
		playerName =  ship.getPlayer().getName();
	this.add(new JLabel(playerName), c);
	
	/* A line space after the player */
	c.gridx = 0;
	c.gridy++;
	this.add(new JLabel("     "), c);
	
	c.gridx = 0;
	c.gridy++;
	this.add(new JLabel("Armor:      "), c);
	c.gridx++;
	this.add(ArmorLabel = new JLabel(), c);
	
	c.gridx++;
	this.add(new JLabel("Hull:       "), c);
	c.gridx++;
	this.add(HullLabel = new JLabel(), c);
	
	c.gridx = 0;
	c.gridy++;
	this.add(new JLabel("     "), c);
	
	c.gridx = 0;
	c.gridy++;
	this.add(new JLabel("Position:         "), c);
	c.gridx++;
	this.add(PositionLabel = new JLabel(), c);
	
	c.gridx = 0;
	c.gridy++;
	// Cinematic movement shows only a heading; vector movement shows heading and course.
	if (engine.getOptions().isCinematic())
		this.add( new JLabel("Heading:          "),c);
	else
		this.add( new JLabel("Heading & Course: "),c);
	c.gridx++;
	this.add(HeadingLabel = new JLabel(), c);
	
	c.gridx++;
	this.add( new JLabel("Velocity:         "),c);
	c.gridx++;
	this.add(VelocityLabel = new JLabel(), c);
	
	c.gridx = 0;
	c.gridy++;
	this.add( new JLabel("Thrust:           "), c);
	
	c.gridx++;
	this.add(ThrustLabel = new JLabel(), c);
	
	c.gridx++;
	this.add( new JLabel("FTL Drive Status: "), c);
	
	c.gridx++;
	this.add(FTLDriveLabel = new JLabel(), c);
	
	/* A line space after the FTL Drive */
	c.gridx = 0;
	c.gridy++;
	this.add(new JLabel("     "), c);
	
	// Only add the plotting entry to the player panel, to the GM's
	// panel, or when enemy plotting is enabled
	if (GameMaster || ActivePlayerView || EnableEnemyPlot) {
		c.gridx = 0;
		c.gridy++;
		if (engine.getOptions().isCinematic())
			this.add( new JLabel("Plot: "), c);
		else
			this.add( new JLabel("Vector Plot: "), c);
		c.gridx++;
		// The field spans four columns; gridwidth and fill are set back afterwards so later rows
		// are not stretched.
		c.gridwidth = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		this.add(PlotEntry = new JTextField(15),  c);

		// The adapter supplies one listener for Enter and one for text edits.
		PlotEntry.addActionListener( adapter.getPlotListener(PlotEntry));
	
		PlotEntry.getDocument().addDocumentListener( adapter.getPlotDocListener(PlotEntry));
	
		PlotEntry.setColumns(15);
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		PlotEntry.setText(ship.getOrders());
		
		// An invalid order paints the field with the colour parsed from the "Illegal Orders Color"
		// preference; a valid order paints it white.
		if (! ship.areOrdersValid()) {  // Illegal orders, set background color
			String prop = "Illegal Orders Color";
			String illegalTriple = Preferences.getPreferences().getProperty(prop);
			Color illegalColor = Preferences.parseColor(illegalTriple);
			PlotEntry.setBackground(illegalColor);
		}
		else
			PlotEntry.setBackground(Color.white);
	
		// Any of these conditions locks the field and paints it gray, which replaces the validity
		// colour.
		if (combatPhase || ship.isDestroyed() || ship.hasJumped() || ship.hasStruck()) {
			PlotEntry.setEnabled(false);
			PlotEntry.setBackground(Color.gray);
		}
	}
	
	// This call must come after every value label has been created, because updateData writes to
	// all of them and also copies the field text into the ship's orders.
	updateData();
	
	// Shroud activation
	if (ship.hasVapourShroud()) {
		c.gridx = 0;
		c.gridy++;
		this.add(new JLabel("Activate Shroud: "), c);
		c.gridx++;
		
		// Ticking the box switches the ship's VapourShroud on or off immediately.
		ShroudBox.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						VapourShroud vp = ship.getVapourShroud();
						vp.setActive(ShroudBox.isSelected());
						thisPanel.getParent().requestFocus();
						}
				});
		
		if (ship.hasActiveVapourShroud())
			ShroudBox.setSelected(true);
		
		// The same lock conditions as the plot field apply here.
		if ( combatPhase || ship.isDestroyed() || ship.hasJumped() || ship.hasStruck()
				)
			ShroudBox.setEnabled(false);
		
		this.add(ShroudBox, c);
	}
	
	c.gridx = 0;
	c.gridy++;
	this.add(new JLabel("   "), c);
	
	c.gridx = 0;
	c.gridy++;
	c.fill = GridBagConstraints.HORIZONTAL;
	JButton b = new JButton("Status");
	this.add(b, c);
	b.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e) {
					ssd();
					thisPanel.getParent().requestFocus();
				}
		});
	
	// Active player or server
	if (GameMaster || ActivePlayerView) {
		c.gridx++;
		// The targeting button is only built when it is the combat phase and the ship is not
		// destroyed, jumped or struck; otherwise its cell is left empty.
		if (! combatPhase || ship.isDestroyed() || ship.hasJumped() || ship.hasStruck()
				) {
		}
		else {
		// The alarm icon is shown when a missile salvo or fighter threat is present.
		if (ship.hasMissileSalvoThreat() || ship.hasFighterThreat())
			TargetButton = new JButton(" Weapons Targeting", alarm_on);
		else
			TargetButton = new JButton(" Weapons Targeting", alarm_off);
			
		// Targeting stays disabled while the shroud is active or after a nova cannon has fired.
		if (ship.hasActiveVapourShroud() || ship.hasFiredNovaCannon() )
			TargetButton.setEnabled(false);	
			
		this.add(TargetButton, c);
		TargetButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				target(resetTargeting);
				resetTargeting = false;
				thisPanel.getParent().requestFocus();
			}
		});
		}
		
		// This shares the column of the targeting button, because the two are never built in the
		// same phase; a ship that has struck still gets it.
		if (! combatPhase && ! ship.isDestroyed() && ! ship.hasJumped() ) {
			DamageControlButton = new JButton("Damage Control");
			
			// The button is disabled when there is nothing to repair.
			if (ship.getRepairList().size() == 0)
				DamageControlButton.setEnabled(false);
			
			this.add(DamageControlButton, c);
			DamageControlButton.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e) {
					// Opens the status frame first, so the ship display sits beside the damage
					// dialog.
					ssd();	// Show status screen
					damageControl(resetDamageControl);
					resetDamageControl = false;
					thisPanel.getParent().requestFocus();
				}
			});
			
			// The launch button goes one column further right and only appears when weapons are
			// out and the ship has not struck.
			if (ship.hasLaunchedWeapons() && ! ship.hasStruck() ) {
				c.gridx++;
				
				LaunchButton = new JButton("Launched Weapons");
				LaunchButton.setEnabled(true);
				
				this.add(LaunchButton, c);
				LaunchButton.addActionListener( new ActionListener() {
					public void actionPerformed( ActionEvent e) {
						launchControl(resetLaunchControl);
						resetLaunchControl = false;
						thisPanel.getParent().requestFocus();
					}
				});
			}
		}
		
	}
	
		// GM and server, or friendly player
		if (GameMaster || ActivePlayerView || AlliedPlayerView) {
			c.gridx = 0;
			c.gridy++;
			JButton bl = new JButton("Ship Log");
			this.add(bl, c);
			bl.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					shipLog();
					thisPanel.getParent().requestFocus();
				}
			});
		}
	}
	
	public String toString() {
		return ship.toString();
	}

	public GUIAdapter getAdapter() {
		return adapter;
	}

	public JTextField getPlotEntry() {
		return PlotEntry;
	}

	public void ssd() {
		boolean refresh = false;
		ssd(refresh);
	}

	/**
	 * With refresh false, the frame is always shown. With refresh true, it is only repacked while
	 * it is already visible, so updates do not reopen a closed frame.
	 */
	public void ssd(boolean refresh) {
		if (guiSSD == null)	{ 
			// The title follows the same "Bogey" rule as the name label.
			String frameTitle = new StringBuffer().append(ship.getClassAbbrev()).append(" ").toString();
		if (frameTitle.indexOf("Bogey") == -1)
			frameTitle = new StringBuffer().append(frameTitle).append(ship.getName()).toString();
		else
			frameTitle = ship.getName();
			guiSSD = new JFrame(frameTitle);
			
			guiSSD.getContentPane().add (new SSDWidget(ship, false), "Center");
		guiSSD.getContentPane().add(new SSDTitlePanel(ship), "South");
		
			Toolkit tk = Toolkit.getDefaultToolkit();
			Dimension d = tk.getScreenSize();
			// Placed at the left edge, halfway down the screen; for example, a 1080-pixel-high
			// screen puts it at y=540.
			guiSSD.setLocation(0,d.height/2);
			guiSSD.pack();
			guiSSD.setVisible(true);
		}
		if (! refresh || (refresh && guiSSD.isVisible())) {
			guiSSD.pack();
			guiSSD.setVisible(true);
			guiSSD.repaint();
		}
	}


	/**
	 * Shows class, race, mass and point value as four label/value rows; a null ship leaves the
	 * panel empty.
	 */
	class SSDTitlePanel extends JPanel {
		private static final long serialVersionUID = 1L;

		SSDTitlePanel(Ship theShip) {
			if (theShip != null) {
				setLayout(new GridLayout(4, 2));
				String pad = "  ";
				setBackground(Color.white);
				add(new JLabel("  Class: "));
				add(new JLabel(theShip.getClassAbbrev() + " " + theShip.getClassName() + pad));
				add(new JLabel("  Race: "));
				add(new JLabel(theShip.getRace() + pad));
				add(new JLabel("  Mass: "));
				add(new JLabel(Integer.toString(theShip.getMass()) + pad));
				add(new JLabel("  Point Value: "));
				add(new JLabel(Integer.toString(theShip.getPointValue()) + pad));
			}
		}
	}


/**
 * The log window is made once, then repacked and shown on each call.
 */
public void shipLog() {
	if (textLog == null) textLog = new TextShipLog(ship);
	textLog.pack();
	textLog.setVisible(true);
}

	/**
	 * An active FTL drive needs confirmation first. Any answer other than YES (option 0) cancels;
	 * YES deactivates the drive before targeting opens.
	 */
	public void target(boolean reset) {
		boolean hasFTLDrive = ship.getFTLDrive() != null;
		if ( hasFTLDrive && ship.getFTLDrive().isActive() ) {
			int result = JOptionPane.showConfirmDialog( this,
					new String[] {
							"FTL Drive is Active!",
							"Using weapons will abort the jump sequence!",
							"Are you sure you want to continue?"
					},
					"FTL Active Warning",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (result != 0)
				return;
			else {
				ship.getFTLDrive().deactivate();
			}
		}
		
		if (targetDisplay == null) {
			targetDisplay = new TargetDialog(engine, ship, reset);
		}
	   
		targetDisplay.getDialog().setVisible(true);
	}
	
	public void damageControl(boolean reset) {
		if (damageDisplay == null) {
			damageDisplay = new DamageControlDialog(engine, ship, reset);
		}
		damageDisplay.getDialog().setVisible(true);
	}

	public void launchControl(boolean reset) {
		if (launchDisplay == null) {
			// The launch dialog also receives this panel and the client program.
			launchDisplay = new LaunchDialog(theClient, engine, ship, this, reset);
		}
		launchDisplay.getDialog().setVisible(true);
	}

/*------------------------------------------------------------------------
 * Misc. methods
 * ----------------------------------------------------------------------*/
       
	public void updateData() {
		// Status comes from evaluateShipStatus, which replaces the getStatus text the constructor
		// showed.
		StatusLabel.setText(ship.evaluateShipStatus());
		Hull h = ship.getHull();
		// Shown as remaining over total; for example, 12 of 20 reads "12 / 20".
		HullLabel.setText(h.getRemainingHull() + " / " + h.getTotalHull());
		Armor a = ship.getArmor();
		ArmorLabel.setText(a.getRemainingArmor() + " / " + a.getTotalArmor());

		String posText = "";
		// For example, x=3.0, y=-12.46 gives "( 3.0, -12.5) ", with "[Rolled]" appended when the
		// ship is rolled.
		posText = posText + "( " + format.format(ship.getXPosition());
		posText = posText + ", " + format.format(ship.getYPosition()) + ") ";
		if (ship.getRolled())
			posText = posText + "[Rolled]"; 

		PositionLabel.setText( posText );
		if (engine.getOptions().isCinematic()) {
			HeadingLabel.setText(Integer.toString(ship.getHeading()));
			VelocityLabel.setText(Integer.toString(ship.getSpeed()));
		}
		else { // Vector movement
			// Heading is shown as an integer in parentheses, followed by the course; for example,
			// "( 3 )  4.5".
			HeadingLabel.setText("( " + Integer.toString(ship.getHeading()) + " )  " + format.format(ship.getCourse()));
			VelocityLabel.setText(format.format(ship.getVectorSpeed()));
		}
		
		// A ship with no main drive shows a thrust of 0.
		MainDrive m = ship.getMainDrive();
		if (m != null) {
			ThrustLabel.setText(Integer.toString(m.getCurrentThrust()));
		} else
			ThrustLabel.setText(Integer.toString(0));
		FTLDrive f = ship.getFTLDrive();
		// The checks run in order and a later match overwrites an earlier one, so Damaged and
		// Destroyed take precedence; if nothing matches, the label keeps its previous text.
		if (f != null) {
			if (f.isActive() && f.isOperational())
				FTLDriveLabel.setText("Activated");
			if (f.isRecharged() && f.isOperational())
				FTLDriveLabel.setText("Available");
			if (!f.isRecharged() && f.isOperational()) {
				int turns = f.getRecharge();
				FTLDriveLabel.setText("Recharging (" + turns + " turns)");
			}
			if (f.isDamaged()) {
				FTLDriveLabel.setText("Damaged");
			}
			if (f.isDestroyed()) {
				FTLDriveLabel.setText("Destroyed");
			}
		} else
			FTLDriveLabel.setText("None");
		
		if (PlotEntry != null) {
			// A launch restriction forces the plot to "0" and locks the field.
			if (ship.isMovementRestrictedDueToLaunch()) {
				PlotEntry.setText("0");
				PlotEntry.setEnabled(false);
			}
			else if (! engine.isCombatPhase() && ! ship.isDestroyed() && ! ship.hasJumped() && ! ship.hasStruck()
					)
				PlotEntry.setEnabled(true);
			else {
				PlotEntry.setEnabled(false);
				PlotEntry.setBackground(Color.gray);
			}
			// Whatever text the field holds becomes the ship's orders on every refresh, and
			// validity is checked after that.
			ship.setOrders(PlotEntry.getText());
			
			if (! ship.areOrdersValid()) {  // Illegal orders, set background color
				String prop = "Illegal Orders Color";
				String illegalTriple = Preferences.getPreferences().getProperty(prop);
				Color illegalColor = Preferences.parseColor(illegalTriple);
				PlotEntry.setBackground(illegalColor);
			}
			else
				PlotEntry.setBackground(Color.white);

			// A disabled field ends up gray whatever the validity colour.
			if (! PlotEntry.isEnabled())
				PlotEntry.setBackground(Color.gray);
		}
		   	
		// Refreshes only the windows that already exist.
		if (guiSSD != null) ssd(true);
		if (textSSD != null) textSSD.update();
		if (textLog != null) textLog.update();

	}
}
