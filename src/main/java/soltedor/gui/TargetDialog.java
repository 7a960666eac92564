/*
 * Builds a non-modal Swing dialog in which the player assigns targets for one ship. It has a combo
 * box per active fire control listing enemy ships, and a row per direct-fire or point-defense
 * weapon: radio buttons slave the weapon to no fire control or to one of them, and some rows add a
 * point-defense target combo. It also has combo boxes for area-defense fire controls that pick a
 * friendly ship to protect. The constructor builds and packs everything but leaves the window
 * hidden, and callers reach it through getDialog. Choices stay in the widgets until OKPressed
 * clears the ship's slaving and PDS targets and reapplies every selection, while updateBoxes
 * relies on the widget lists being filled in weapon order.
 */
package soltedor.gui;

import soltedor.gui.util.ImageUtilities;
import soltedor.std.AreaDefenseFireControl;
import soltedor.std.BeamBattery;
import soltedor.std.FireControl;
import soltedor.std.GameEngine;
import soltedor.std.KineticGun;
import soltedor.std.Player;
import soltedor.std.PointDefense;
import soltedor.std.Pulser;
import soltedor.std.Scattergun;
import soltedor.std.Ship;
import soltedor.std.ShipUtilities;
import soltedor.std.SpaceObject;
import soltedor.std.Weapon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * A Targeting dialog.
 */
public class TargetDialog {
	//The window
	private JDialog dialog = new JDialog();
	
	//Parts of the window
	private ArrayList slaveList;
	/**
	 * Receives exactly the same SlaveButtons as slaveList, in the same order; updateButtons walks
	 * this list and OKPressed walks slaveList.
	 */
	private ArrayList allButtons;
	/**
	 * Holds one combo per operational weapon that is point defense but not direct fire, in weapon
	 * order, so updateBoxes can pair box i with the i-th such weapon.
	 */
	private ArrayList pdsBoxes;
	/**
	 * Holds the point-defense combos of Pulser weapons created in the direct-fire branch, in
	 * weapon order; updateBoxes consumes them with a running index over the Pulsers in the weapon
	 * list.
	 */
	private ArrayList pulserPdsBoxes;
	/**
	 * Every combo in the dialog. The fire-control TargetLists are added first, so index i here is
	 * the list for fire control i; the slave buttons are built relying on that.
	 */
	private ArrayList targets;
	
	//The game engine
	private GameEngine engine;
	
	//The Ship
	private Ship ship;
	
	//Class vars
	public static Icon popButton;
	public static Icon pushButton;
	
	
	/**
	 * Keeps ships owned by another player that are not destroyed, have not jumped, are on a
	 * different team and have no heavenly body between them and this ship. Their order is the
	 * TreeSet ordering of RangeSort entries keyed by range; entries the set judges equal are kept
	 * only once.
	 */
	public ArrayList rangeSortShipTargets(GameEngine ge, Ship ship) {
		ArrayList result = new ArrayList();
		TreeSet ts = new TreeSet();
		Player p = ship.getPlayer();
		
		ArrayList l = ge.getShips();
		for (int j=0; j<l.size(); j++) {
			Ship s = (Ship)l.get(j);
			// Both the player and the team tests must pass, so a ship of another player on the
			// same team is left out.
			if (s.getPlayer() != p && !s.isDestroyed() && !s.hasJumped() && !blockedLineOfFire(ge, s, ship) && !s.getTeam().equals(ship.getTeam())) {
				RangeSort rs = new RangeSort(s, ship.rangeTo(s));
				ts.add(rs);					}
		}
		
		/* Extract the items from the sorted set */
		Iterator it = ts.iterator();
		while (it.hasNext()) {
			RangeSort rs = (RangeSort)it.next();
			result.add(rs.getObject());
		}
		
		return result;
	}
	
	/**
	 * ORs the intersection test over every heavenly body without stopping early; with no bodies
	 * the result is false.
	 */
	private boolean blockedLineOfFire(GameEngine ge, Ship s1, Ship s2) {
		boolean blocked = false;
		ArrayList l = ge.getHeavenlyBodies();
		for (int i=0; i<l.size(); i++) {
			SpaceObject so = (SpaceObject)l.get(i);
			blocked |= so.intersect(s1, s2);
		}
		
		return blocked;
	}
	
	/**
	 * Collects live, unjumped ships of this ship's team, other than the ship itself, that lie
	 * within the area-defense activation range. A ship exactly at that range passes, because only
	 * a greater range is skipped. The option is read through the engine field, so that field must
	 * be set before this runs.
	 */
	public ArrayList rangeSortShipAreaDefense(GameEngine ge, Ship ship) {
		ArrayList result = new ArrayList();
		TreeSet ts = new TreeSet();
		
		ArrayList l = ge.getShips();
		for (int j=0; j<l.size(); j++) {
			Ship s = (Ship)l.get(j);
			if (ship.rangeTo(s) > engine.getOptions().getAreaDefenseActivationRange())
				continue;
			
			if (!s.isDestroyed() && !s.hasJumped() && s.getTeam().equals(ship.getTeam()) && !s.equals(ship)) {
				RangeSort rs = new RangeSort(s, ship.rangeTo(s));
				ts.add(rs);					}
		}
		
		/* Extract the items from the sorted set */
		Iterator it = ts.iterator();
		while (it.hasNext()) {
			RangeSort rs = (RangeSort)it.next();
			result.add(rs.getObject());
		}
		
		return result;
	}
	
	/**
	 * When reset is true every weapon row starts with its None button selected instead of the
	 * weapon's current master fire control.
	 */
	public TargetDialog(GameEngine engine, Ship inship, boolean reset) {
		//Initialize pointers
		this.engine = engine;
		this.ship = inship;
		
		ArrayList allShips = engine.getShips();
		String title = inship.getName();
		if (inship.getRolled())
			title += "  [Rolled]";
		
		//Load the images
		Image img = ImageUtilities.getImage("Images/popbutton.gif", dialog);
		popButton = new ImageIcon(img);
		img = ImageUtilities.getImage("Images/pushbutton.gif", dialog);
		pushButton = new ImageIcon(img);
		
		//Create the window
		dialog.setTitle(title);
		dialog.setModal(false);
		dialog.setResizable(true);
		
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
		// Places the window at the left edge of the screen, half the screen height down.
		dialog.setLocation(0, d.height/2);
		
		//Initialize our Arraylists
		slaveList = new ArrayList();
		allButtons = new ArrayList();
		pdsBoxes = new ArrayList();
		pulserPdsBoxes = new ArrayList();
		
		ArrayList weapons = ship.getWeaponSystems();
		ArrayList firecontrols = ship.getActiveFireControls();
		ArrayList areaDefensefirecontrols = ship.getActiveAreaDefenseFireControls();
		
		ArrayList objectList = engine.getActiveObjects();
		
		targets = new ArrayList();
		
		/**
		 * This box will contain FireControl combo boxes, so as to perform
		 * the same task as the other sections.
		 */
		Box fcBox = new Box(BoxLayout.Y_AXIS);
		
		/* The main display piece is a scrollpanel */
		JPanel table = new JPanel();
		JScrollPane sPane = new JScrollPane(table);
		
		/* We'll be using a grid layout */
		table.setLayout(new GridBagLayout());
		// One constraints object is reused for every cell. GridBagLayout copies the constraints
		// when a component is added, so later changes to c do not move earlier cells.
		GridBagConstraints c = new GridBagConstraints();
		
		/* Magic numbers */
		int left = GridBagConstraints.WEST;
		int center = GridBagConstraints.CENTER;
		
		/* Put a separator line at top */
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = center;
		c.insets = new Insets(2,4,2,4);//top,left,bottom,right

		/* Separator line across */
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		table.add(new JSeparator(SwingConstants.HORIZONTAL), c);
		
		/* Fill in the basic stuff */
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		// Header row at gridy 1: weapon names sit in column 0, the point-defense combo in column
		// 1, None in column 2, one column per fire control after that, then the report label.
		c.gridy++;
		table.add(new JLabel(" Weapons"), c);
		c.weightx = 1.0;
		c.gridx++;
		c.anchor = center;
		table.add(new JLabel("Point Defense"), c);
		
		c.weightx = 1.0;
		c.gridx++;
		c.anchor = center;
		Border bd = BorderFactory.createEmptyBorder(0, 15, 0, 20);
		JLabel nn = new JLabel("None");
		nn.setBorder(bd);
		table.add(nn);
		
		/* Sorted target list */
		ArrayList sortedTargetList = rangeSortShipTargets(engine, ship);
		// Computed once, so every area-defense combo offers the same ship list.
		ArrayList sortedADFCList = rangeSortShipAreaDefense(engine, ship);
		
		/* Sorted firecontrol combo boxes */
		for (int i=0; i<firecontrols.size(); i++) {
			FireControl firecontrol = (FireControl)firecontrols.get(i);
			
			// Each fire control's combo starts with a None entry, which has a null target and is
			// selected by default.
			TargetList cb = new TargetList(engine, firecontrol);
			targets.add(cb);
			
			cb.addItem(new TargetAdapter(ship, null));
			cb.setSelectedIndex(0);
			// When the chosen target changes, the first action listener of each currently selected
			// slave button runs again.
			cb.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							//Refresh the selected slave buttons
							updateButtons();
						}
					});

			
			// Moves one column right per fire control, so the header label below lands in that
			// fire control's column.
			c.gridx++;
			for (int j=0; j<sortedTargetList.size(); j++) {
				Ship s = (Ship)sortedTargetList.get(j);				
				TargetAdapter a = new TargetAdapter(ship, s);
				cb.addItem(a);
				
				// Reopening shows the fire control's current target, by id as the file gives it.
				if (s.getId() == firecontrol.getTargetId())
					cb.setSelectedItem(a);
			}
			
			// Labels count from one: fire control 0 is shown as "FireCon1". The same text appears
			// beside the combo in the top box and as a column header in the table.
			String fcString = "FireCon" + (i+1);
			
			Box hbox = new Box(BoxLayout.X_AXIS);
			hbox.add(Box.createHorizontalStrut(15));
			hbox.add(new JLabel(fcString));
			hbox.add(Box.createHorizontalStrut(8));
			hbox.add(cb);
			hbox.add(Box.createHorizontalGlue());
			
			
			fcBox.add(hbox);
			
			table.add(new JLabel(fcString), c);
		}
		
		c.gridx++;
		table.add(new JLabel("  Weapon Report  "), c);
		
		/* Each weapon */ 
		for (int j=0; j<weapons.size(); j++) {
			Weapon w = (Weapon)weapons.get(j);
			
			/* Remember if we had a class 1 pds or not */
			boolean class1PDS = false;
			if (w instanceof BeamBattery) {
				BeamBattery bb = (BeamBattery)w;
				if (bb.getRating() == 1) {
					class1PDS = true;
				}
			}
			
			if (w instanceof KineticGun) {
				KineticGun kg = (KineticGun)w;
				if (kg.getRating() == 1)
					class1PDS = true;
			}
			
			if (w instanceof Pulser) {
				//Pulsers are treated as class 1s
				class1PDS = true;
			}
			
			// Weapons that are neither direct fire nor point defense get no row at all.
			if (!w.isDirectFire() && !w.isPointDefense())
				continue;
			
			//Even if we don't have a box, put some blank space
			JLabel errorLabel = new JLabel("  ");
			
			c.weightx = 1.0;
			c.gridy++;
			c.gridx = 0;
			c.anchor = left;
			table.add(new JLabel(weapons.get(j).toString()), c);
			
			if (w.isDirectFire()) {
				
				ButtonGroup bg = new ButtonGroup();
				
				// A class-1 weapon gets its combo in column 1; other direct-fire weapons just skip
				// that column so their buttons line up with the headers.
				if (class1PDS) {
					c.gridx++;
					c.anchor = center;
					PointDefenseTargetList cb = new PointDefenseTargetList(engine, w);
					// An inoperative weapon's combo is disabled but still goes into targets, so
					// OKPressed still calls setTarget on it.
					cb.setEnabled(w.isOperational());
					targets.add(cb);
					
					cb.addItem(new TargetAdapter(ship, null));
					
					/* Pulsers get added to their own list */
					if (w instanceof Pulser)
						pulserPdsBoxes.add(cb);
					
					for (int k=0; k<objectList.size(); k++) {
						SpaceObject so = (SpaceObject)objectList.get(k);
						// The range is chosen per object: the Scattergun range for a Scattergun,
						// otherwise the point-defense range.
						double rangeCheck = engine.getOptions().getPointDefenseRange();
						if (w instanceof Scattergun)
							rangeCheck = engine.getOptions().getScattergunRange();
					
						boolean isTarget = false;
						// BeamBattery and KineticGun use the class-1 test and a Pulser uses its
						// own arcs. For any other class-1 weapon type isTarget stays false,
						// leaving only None.
						if (w instanceof BeamBattery || w instanceof KineticGun) {
							isTarget = ShipUtilities.isClass1PDSTarget(ship, so, rangeCheck);
						}
						else if (w instanceof Pulser) {
							isTarget = ShipUtilities.isPulserPDSTarget(ship, so, w.getArcs(), rangeCheck);
						} else if (w instanceof Scattergun) {
							isTarget = ShipUtilities.isScattergunTarget(ship, so, allShips, rangeCheck);
						}
						
						if (isTarget) {
							TargetAdapter a = new TargetAdapter(ship, so);
							cb.addItem(a);
							
							// Compares by identity, so the weapon's current target is preselected
							// only if that same object is listed.
							if (so == w.getTarget())
								cb.setSelectedItem(a);
						}
					}
					
					c.fill = GridBagConstraints.HORIZONTAL;
					table.add(cb, c);
					
					c.fill = GridBagConstraints.NONE;
				} else 
					c.gridx++;
				
				//Add a dummy button -- the None button
				SlaveButton radiobutton = new SlaveButton(null, w, null);
				radiobutton.setErrorLabel(errorLabel);
				radiobutton.setBlankMessage();
				slaveList.add(radiobutton);
				allButtons.add(radiobutton);
				bg.add(radiobutton);
				bg.setSelected(radiobutton.getModel(), true);
				
				c.weightx = 1.0;
				c.gridx++;
				c.anchor = center;
				table.add(radiobutton, c);
				
				for (int i=0; i<firecontrols.size(); i++) {
					FireControl fc = (FireControl)firecontrols.get(i);
					c.gridx++;
					// targets.get(i) is fire control i's TargetList because those lists were the
					// first entries added to targets.
					radiobutton = new SlaveButton(fc, w, (TargetList)targets.get(i));
					radiobutton.setErrorLabel(errorLabel);
					bg.add(radiobutton);
					slaveList.add(radiobutton);
					allButtons.add(radiobutton);
					table.add(radiobutton, c);
					
					// A later setSelected on the same group replaces the None default with the
					// weapon's master fire control.
					if (!reset) {
						if (fc == w.getMasterFireControl())
							bg.setSelected(radiobutton.getModel(), true);
					}
				}
				
				c.weightx = 1.0;
				c.gridx++;
				c.anchor = left;
				table.add(errorLabel, c);
				
			} else {
				// Inoperative non-direct-fire weapons get only an empty cell and no pdsBoxes
				// entry, matching the operational filter in updateBoxes.
				c.gridx++;
				c.anchor = center;
				if (w.isOperational()) {
					PointDefenseTargetList cb = new PointDefenseTargetList(engine, w);
					targets.add(cb);
					pdsBoxes.add(cb);
					
					cb.addItem(new TargetAdapter(ship, null));
					
					for (int k=0; k<objectList.size(); k++) {
						SpaceObject so = (SpaceObject)objectList.get(k);
						
						double rangeCheck = engine.getOptions().getPointDefenseRange();
						if (w instanceof Scattergun)
							rangeCheck = engine.getOptions().getScattergunRange();
						
						// PointDefense weapons use the plain PDS test; any other weapon in this
						// branch uses the Scattergun test.
						if (w instanceof PointDefense) {
							if (ShipUtilities.isPDSTarget(ship, so, rangeCheck)) {
								TargetAdapter a = new TargetAdapter(ship, so);
								cb.addItem(a);
								
								if (so == w.getTarget())
									cb.setSelectedItem(a);
							}
						} else {
							if (ShipUtilities.isScattergunTarget(ship, so, allShips, rangeCheck)) {
								TargetAdapter a = new TargetAdapter(ship, so);
								cb.addItem(a);
								
								if (so == w.getTarget())
									cb.setSelectedItem(a);
							}
						}
						
					}
					
					c.fill = GridBagConstraints.HORIZONTAL;
					table.add(cb, c);
					
					c.fill = GridBagConstraints.NONE;
				}
			}
		}
		
		/**
		 * We also need to deal with area defense systems. These are like
		 * point defense systems except that each TargetList is given a 
		 * defended ship, not a target.
		 */
		if (areaDefensefirecontrols.size() > 0) {
			// Area-defense combos share one row, taking the next column each, starting at column
			// 1.
			c.weightx = 1.0;
			c.gridy++;
			c.gridx = 0;
			c.anchor = left;
			table.add(new JLabel("   Area Defense Fire Control"), c);
			
			for (int i=0; i<areaDefensefirecontrols.size(); i++) {
				AreaDefenseFireControl adfc = (AreaDefenseFireControl)areaDefensefirecontrols.get(i);
				
				AreaDefenseTargetList cb = new AreaDefenseTargetList(engine, adfc);
				targets.add(cb);
				
				cb.addItem(new TargetAdapter(ship, null));
				// Changing the defended ship calls setDefendedTarget on every area-defense combo
				// at once, before OK is pressed. It then rebuilds the point-defense combos, whose
				// valid targets may depend on it.
				cb.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								//Update the other combo boxes
								updateADFCTargets();
								updateBoxes();
							}
						});
				
				//We have no error labels or other germane stuff to fill in
				for (int j=0; j<sortedADFCList.size(); j++) {
					Ship s = (Ship)sortedADFCList.get(j);				
					TargetAdapter a = new TargetAdapter(ship, s);
					cb.addItem(a);
					
					// Preselects by id, so reopening the dialog shows the currently defended ship.
					if (s.getId() == adfc.getDefendedTargetId())
						cb.setSelectedItem(a);
				}
				
                c.gridx++;
                c.fill = GridBagConstraints.HORIZONTAL;
                table.add(cb, c);
			}
			
		}

		
		/* Buttons, to OK, to Cancel */
		JPanel buttonPanel = new JPanel();
		
		// Preferences get loaded here
		String prop = "Target Confirm at Top";
		// With "true" the buttons sit left-aligned at the top, the fire-control box in the centre
		// and the table at the bottom; otherwise the buttons go to the bottom and the fire-control
		// box to the top.
		if (Preferences.getPreferences().getProperty(prop).equals("true")){
			buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		} else {
			buttonPanel.setLayout(new FlowLayout());
		}
		
		JButton ok = new JButton("OK");
		ok.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						OKPressed();
					}
				});
		
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						CancelPressed();
					}
				});
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		// Pressing Enter in the dialog triggers OK.
		dialog.getRootPane().setDefaultButton(ok);
		
		if (Preferences.getPreferences().getProperty(prop).equals("true")){
			dialog.getContentPane().add(buttonPanel, BorderLayout.NORTH);
			dialog.getContentPane().add(fcBox, BorderLayout.CENTER);
			dialog.getContentPane().add(sPane, BorderLayout.SOUTH);
		} else {
			dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			dialog.getContentPane().add(fcBox, BorderLayout.NORTH);
			dialog.getContentPane().add(sPane, BorderLayout.CENTER);
		}
			
		/* Pack and get out of dodge */
		dialog.pack();
		// Left hidden; the caller shows it through getDialog.
		dialog.setVisible(false);
	}
	
	public JDialog getDialog() {
		return dialog;
	}
	
	/**
	 * Only hides the window; selections left in the widgets are not applied, but area-defense
	 * changes were already pushed when they were made.
	 */
	public void CancelPressed() {
		dialog.setVisible(false);
	}
	
	/**
	 * Requires each selected button to have at least one ActionListener; the first one is invoked
	 * with a synthetic event whose source is this dialog.
	 */
	public void updateButtons() {
		for (int i=0; i<allButtons.size(); i++) {
			SlaveButton a = (SlaveButton)allButtons.get(i);
			if (a.isSelected()) {	
				//Fire the button's first listener
	              ActionListener[] ary = (ActionListener[])a.getListeners(ActionListener.class);
	              ary[0].actionPerformed(new ActionEvent(this, 1, ""));
			}
		}
	}
	
	public void updateADFCTargets() {
		for (int i=0; i<targets.size(); i++) {
			Object o = targets.get(i);
			if (o instanceof AreaDefenseTargetList) {
				AreaDefenseTargetList l = (AreaDefenseTargetList)o;
				l.setDefendedTarget();
			}
		}
	}
	
	/**
	 * Updates whether a given object is a good PDS target. In general,
	 * this will be called when the ADFC targeting list is updated; if
	 * any defended targeted changes, all of the weapon targeting boxes
	 * must update as well.
	 */
	public void updateBoxes() {
		/* Loop through the systems on this ship to pick the range */
		ArrayList weapons = ship.getWeaponSystems();
		boolean isPDS = false, isScattergun = false;
		
		ArrayList allShips = engine.getShips();
		
		double range = engine.getOptions().getPointDefenseRange();
		for (int j=0; j<weapons.size(); j++) {
			Weapon w = (Weapon)weapons.get(j);
			if (w instanceof PointDefense) {
				isPDS = true;
				range = engine.getOptions().getPointDefenseRange();
			}
			if (w instanceof Scattergun) {
				isScattergun = true;
				range = engine.getOptions().getScattergunRange();
			}
			if (w instanceof Pulser) {
				//A Pulser uses the point defense range
				range = engine.getOptions().getPointDefenseRange();
			}
		}
		
		//Get a new list
		ArrayList l = engine.getActiveObjects();
		// One shared list of valid targets fills every plain point-defense box.
		ArrayList validTargets = new ArrayList();
		for (int i=0; i<l.size(); i++) {
			SpaceObject so = (SpaceObject)l.get(i);
			
			if (isPDS) {
				if (ShipUtilities.isPDSTarget(ship, so, range)) {
					validTargets.add(so);
				}
			} else if (isScattergun) {
				if (ShipUtilities.isScattergunTarget(ship, so, allShips, range)) {
					validTargets.add(so);
				}
			}
		}
		
		// The PDS boxes were created in this weapon order, one per operational point defense system.
		ArrayList pdsWeapons = new ArrayList();
		for (int j=0; j<weapons.size(); j++) {
			Weapon w = (Weapon)weapons.get(j);
			if (!w.isDirectFire() && w.isPointDefense() && w.isOperational())
				pdsWeapons.add(w);
		}
		
		//Create new boxes.. All PDSs get the same ones
		for (int i=0; i<pdsBoxes.size(); i++) {
			PointDefenseTargetList cb = (PointDefenseTargetList)pdsBoxes.get(i);
			// Index i pairs with pdsBoxes because both follow the weapon order and the same
			// operational, non-direct-fire filter.
			Weapon w = (Weapon)pdsWeapons.get(i);
			// Rebuilding drops the old choice. The weapon's current target is selected again if it
			// is still listed, otherwise None.
			cb.removeAllItems();
			
			cb.addItem(new TargetAdapter(ship, null));
			for (int j=0; j<validTargets.size(); j++) {
				SpaceObject so = (SpaceObject)validTargets.get(j);
				TargetAdapter a = new TargetAdapter(ship, so);
				cb.addItem(a);
				
				if (so == w.getTarget())
					cb.setSelectedItem(a);
			}
		}
		
		// Pulser boxes are rebuilt separately, each using its own weapon's arcs and the
		// point-defense range. Their index advances once per Pulser in weapon order.
		if (pulserPdsBoxes.size() > 0) {
			/* Each PDS box has it's own special rules */
			int index = 0;
			for (int j=0; j<weapons.size(); j++) {
				Weapon w = (Weapon)weapons.get(j);
				if (w instanceof Pulser) {
					
					PointDefenseTargetList cb = (PointDefenseTargetList)pulserPdsBoxes.get(index++);
					cb.removeAllItems();
					
					cb.addItem(new TargetAdapter(ship, null));
					for (int k=0; k<l.size(); k++) {
						SpaceObject so = (SpaceObject)l.get(k);
						
						boolean isTarget = ShipUtilities.isPulserPDSTarget(ship, so, w.getArcs(), engine.getOptions().getPointDefenseRange());
						
						if (isTarget) {

							TargetAdapter a = new TargetAdapter(ship, so);
							cb.addItem(a);
							
							if (so == w.getTarget())
								cb.setSelectedItem(a);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Clears all existing slaving and PDS targets first and then reapplies every selected button
	 * and combo. Without the clear, a weapon moved to None or to another fire control would keep
	 * its old link.
	 */
	public void OKPressed() {
		dialog.setVisible(false);

		/* Unhook the firecontrols */
		ArrayList firecontrols = ship.getActiveFireControls();
		for (int i=0; i<firecontrols.size(); i++)
			((FireControl)firecontrols.get(i)).unslaveAllWeapons(); 
				
		/* Unhook our point defense targets */
		ship.resetTargetsForPDS();
		
		/* Rehook the buttons */
		for (int i=0; i<slaveList.size(); i++) {
			SlaveButton slave = (SlaveButton)slaveList.get(i);
			
			if (slave.getModel().isSelected())
				slave.slave();
		}
		
		// Each combo is applied by its own type: fire-control and point-defense lists set targets,
		// and area-defense lists set defended ships.
		for (int i=0; i<targets.size(); i++) {
			Object o = targets.get(i);
			if (o instanceof TargetList) {
				TargetList l = (TargetList)o;
				l.setTarget();
			}
			
			if (o instanceof PointDefenseTargetList) {
				PointDefenseTargetList l = (PointDefenseTargetList)o;
				l.setTarget();
			}
			
			if (o instanceof AreaDefenseTargetList) {
				AreaDefenseTargetList l = (AreaDefenseTargetList)o;
				l.setDefendedTarget();
			}
		}
	}
}
