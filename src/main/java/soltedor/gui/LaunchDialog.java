/*
 * Builds a Swing dialog that lists a ship's launched-fire weapons, one row each, and lets the
 * player place, re-aim or withdraw a launched object on the star map. The constructor walks the
 * ship's weapon list and pairs each launchable weapon with a LaunchAction that holds a prototype
 * object; the prototype's class decides how a launch behaves. The first Launch press on a row
 * creates the object and registers it with the game engine and player. Later presses only move
 * mark-aimed objects toward the current map mark. AbortAction reads the object from the same
 * LaunchAction to remove it or, for fighters, put it back in the bay, and both actions end by
 * asking the client to refresh its ship displays.
 */
package soltedor.gui;

import soltedor.std.AntiMatterTorpedo;
import soltedor.std.AntiMatterTorpedoLauncher;
import soltedor.std.FighterBay;
import soltedor.std.FighterGroup;
import soltedor.std.GameEngine;
import soltedor.std.Missile;
import soltedor.std.MissileLauncher;
import soltedor.std.MissileSalvo;
import soltedor.std.NovaCannon;
import soltedor.std.NovaCannonBolt;
import soltedor.std.PlasmaBolt;
import soltedor.std.PlasmaBoltLauncher;
import soltedor.std.Player;
import soltedor.std.SalvoMissileLauncher;
import soltedor.std.SalvoMissileMagazine;
import soltedor.std.SalvoMissileRack;
import soltedor.std.Ship;
import soltedor.std.SpaceObject;
import soltedor.std.WaveGun;
import soltedor.std.WaveGunBolt;
import soltedor.std.Weapon;
import soltedor.util.MathUtil;
import soltedor.util.MovementSteps;
import soltedor.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The inner listeners reach the client, engine and ship through these fields. The dialog is built
 * hidden, so a caller must show it through getDialog.
 */
public class LaunchDialog
{
	/**
	 * Used by the inner actions to reach the star map, to register or remove missiles, and to
	 * refresh ship displays.
	 */
	private ClientProgram client;
	/**
	 * LaunchAction reads this field directly in its nova cannon and wave gun branches, alongside
	 * its own theShip copy.
	 */
	private Ship ship;
	private GameEngine engine;
	/**
	 * publishId and publishMessage repack this dialog so the columns widen to fit new label text.
	 */
	private JDialog dialog;
	
	/**
	 * Builds the whole table at once from the ship's weapon state at construction time. A weapon
	 * state change after that is not shown until a new dialog is built.
	 */
	public LaunchDialog(ClientProgram theClient, GameEngine engine, Ship ship, 
			ShipStatusDisplay ssd, boolean reset)
	{
		this.client = theClient;
		this.engine = engine;
		this.ship = ship;

		dialog = new JDialog();
		
		String title = ship.getName();
		
		if(ship.getRolled() == true)
			title += "  [Rolled]";
		
		dialog.setTitle(title);
		dialog.setResizable(true);
		
		// Get the default window toolkit.

		Toolkit tk = Toolkit.getDefaultToolkit ();

		// Get the size of the screen.

		Dimension d = tk.getScreenSize ();
		
		// The dialog sits at the left edge with its top at half the screen height. For example, a
		// 1080-pixel-high screen gives y = 540.
		int y = d.height / 2;
		
		dialog.setLocation(0, y);
		
		ArrayList<Weapon> weapons = ship.getWeaponSystems();

		JPanel launchPanel = new JPanel();
		launchPanel.setLayout(new BoxLayout(launchPanel, BoxLayout.Y_AXIS));
		
		JPanel table = new JPanel();
		table.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		final int LEFT = GridBagConstraints.WEST;
		final int CENTER = GridBagConstraints.CENTER;
		
		Insets targetDialogInsets = new Insets(2, 6, 2, 6);
		
		c.insets = targetDialogInsets;
		
		// Header row at gridy 0 with seven columns. Each data row below adds cells in this same
		// column order, so a new column must be inserted in both places.
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = CENTER;
		table.add(new JLabel(" Weapon"), c);
		c.weightx = 1.0;
		c.gridx++;
		c.anchor = CENTER;
		table.add(new JLabel("Status"), c);
		c.weightx = 1.0;
		c.gridx++;
		c.anchor = CENTER;
		table.add(new JLabel("Launch"), c);
		c.weightx = 1.0;
		c.gridx++;
		c.anchor = CENTER;
		table.add(new JLabel("Cancel"), c);
		c.weightx = 1.0;
		c.gridx++;
		c.anchor = CENTER;
		table.add(new JLabel("Type"), c);
		c.weightx = 1.0;
		c.gridx++;
		c.anchor = CENTER;
		table.add(new JLabel("Launch ID"), c);
		c.weightx = 1.0;
		c.gridx++;
		c.anchor = LEFT;
		table.add(new JLabel("Message            "), c);
		
		for(int i = 0; i < weapons.size(); i++)
		{
			Weapon theWeapon = (Weapon)weapons.get(i); 
			
			// Magazines get no row of their own, because their salvos are chosen through the combo
			// box on their launcher's row.
			if(theWeapon.isLaunchedFire() == true
					&& (theWeapon instanceof SalvoMissileMagazine) == false)
			{
				// Collects every reason to grey out this row's Launch and Abort buttons. The
				// buttons are switched off together at the end of the row.
				boolean enabled = true;
				
				c.weightx = 1.0;
				c.gridy++;
				c.gridx = 0;
				c.anchor = LEFT;
				table.add(new JLabel(theWeapon.getSystemName()), c);
				c.gridx++;
				c.anchor = LEFT;
				table.add(new JLabel(theWeapon.getSystemStatus()), c);
				c.gridx++;
				c.anchor = LEFT;
				JButton launchButton = new JButton("Launch");
				LaunchAction theLaunchAction = null;
				
				// The first matching instanceof test picks the prototype. Any launched-fire weapon
				// that matches none of them throws UnsupportedOperationException, and the whole
				// dialog construction fails.
				if((theWeapon instanceof SalvoMissileLauncher) == true
						|| (theWeapon instanceof SalvoMissileRack) == true)
				{
					theLaunchAction = new LaunchAction(this, ship, theWeapon, new MissileSalvo());
				}
				else if((theWeapon instanceof PlasmaBoltLauncher) == true)
				{
					theLaunchAction = new LaunchAction(this, ship, theWeapon, new PlasmaBolt());
				}
				else if((theWeapon instanceof AntiMatterTorpedoLauncher) == true)
				{
					theLaunchAction = new LaunchAction(this, ship, theWeapon, new AntiMatterTorpedo());
				}
				else if((theWeapon instanceof MissileLauncher) == true)
				{
					theLaunchAction = new LaunchAction(this, ship, theWeapon, new Missile());
				}
				else if((theWeapon instanceof NovaCannon) == true)
				{
					theLaunchAction = new LaunchAction(this, ship, theWeapon, new NovaCannonBolt());
				}
				else if((theWeapon instanceof WaveGun) == true)
				{
					theLaunchAction = new LaunchAction(this, ship, theWeapon, new WaveGunBolt());
				}
				else if((theWeapon instanceof FighterBay) == true)
				{
					// A fighter bay's prototype is the landed group itself, not a fresh object.
					// With no landed group, the action is still built, but the row is disabled.
					FighterBay theBay = (FighterBay)theWeapon;
					FighterGroup theGroup = theBay.getLandedFighterGroup();
					
					theLaunchAction = new LaunchAction(this, ship, theWeapon, theGroup);
					
					if(theGroup == null)
						enabled = false;
				}
				else
				{
					throw new UnsupportedOperationException();
				}
				
				// Abort wraps the same LaunchAction, so it can see and undo whatever object that
				// row's Launch created.
				launchButton.addActionListener(theLaunchAction);
				table.add(launchButton, c);
				c.gridx++;
				c.anchor = LEFT;
				JButton cancelLaunchButton = new JButton("Abort");
				cancelLaunchButton.addActionListener(new AbortAction(theLaunchAction));
				table.add(cancelLaunchButton, c);
				
				// The Type cell depends on the weapon kind. When a row is disabled at this point,
				// no label is added and the cell stays empty.
				c.gridx++;
				c.anchor = LEFT;

				if((theWeapon instanceof SalvoMissileRack) == true)
				{
					SalvoMissileRack smr = (SalvoMissileRack)theWeapon;
					
					if(enabled == true)
						table.add(new JLabel(smr.getType()), c);	
				}
				else if((theWeapon instanceof MissileLauncher) == true)
				{
					MissileLauncher ml = (MissileLauncher)theWeapon;
					
					if(enabled == true)
						table.add(new JLabel(ml.getType()), c);	
				}
				else if((theWeapon instanceof SalvoMissileLauncher) == true)
				{
					SalvoMissileLauncher sml = (SalvoMissileLauncher)theWeapon;
					// The launcher's magazine is looked up by id on the same ship. The row is
					// disabled when that magazine is not Operational or holds no salvos.
					Weapon mag = ship.getWeaponById(sml.getSalvoMagazineId());	
					
					if(mag.getSystemStatus().equals("Operational") == false)
						enabled = false;
					
					SalvoMissileMagazine smm = (SalvoMissileMagazine)mag;
					ArrayList salvos = smm.getSalvos();
					ArrayList status = smm.getSalvoStatus();
					JComboBox magContents = new JComboBox();
					
					// An empty magazine shows a "<None>" placeholder in a greyed-out box.
					if(salvos.size() == 0)
					{
						magContents.addItem("<None>");
						enabled = false;
					}
					else
					{
						// The status list is read at the same index as the salvo list. Only salvos
						// whose status is "Available" become choices.
						for(int m = 0; m < salvos.size(); m++)
						{
							String smType = (String)salvos.get(m);
							String smStatus = (String)status.get(m);
							
							if(smStatus.equals("Available") == true)
								magContents.addItem(smType);
						}
					}
					
					if(enabled == false)
						magContents.setEnabled(false);
					
					// The action keeps this box, so the first launch and every later re-aim read
					// the currently selected salvo type.
					theLaunchAction.setComboBox(magContents);
					
					table.add(magContents, c);
				}
				else if((theWeapon instanceof FighterBay) == true)
				{
					FighterBay theBay = (FighterBay)theWeapon;
					FighterGroup theGroup = theBay.getLandedFighterGroup();
					
					// theGroup is non-null here, because a bay without a landed group already set
					// enabled to false.
					if(enabled == true)
						table.add(new JLabel(theGroup.getType().toString()), c);
				}
				
				c.gridx++;
				c.anchor = LEFT;
				// Both labels start as a single space. The action fills them with the launched
				// object's id and with status text.
				JLabel idField = new JLabel(" ");
				theLaunchAction.setIdLabel(idField);
				table.add(idField, c);
				c.gridx++;
				c.anchor = LEFT;
				JLabel messageField = new JLabel(" ");
				// The message label must be attached before the recharge check below calls
				// publishMessage. Otherwise that call is silently skipped.
				theLaunchAction.setMessageLabel(messageField);
				table.add(messageField, c);
				
				// This check comes after the Type cell is filled, so a non-operational weapon
				// still shows its type.
				if(theWeapon.getSystemStatus().equals("Operational") == false)
					enabled = false;
				
				if(theWeapon.isRecharged() == false)
				{
					enabled = false;
					
					String rechargeMessage;
					
					// A positive recharge count gives "Weapon is recharging (...)" with the turns
					// formatted by StringUtils. Zero or below gives "Weapon is disabled".
					if(theWeapon.getRecharge() > 0)
					{
						rechargeMessage = "Weapon is recharging (" + StringUtils.turns(theWeapon.getRecharge()) + ")";
					}
					else
					{
						rechargeMessage = "Weapon is disabled";
					}
					
					theLaunchAction.publishMessage(rechargeMessage);
				}
				
				if(enabled == false)
				{
					launchButton.setEnabled(false);
					cancelLaunchButton.setEnabled(false);
				}
			}
		}
		
		launchPanel.add(Box.createVerticalStrut(5));
		launchPanel.add(table);
		launchPanel.add(Box.createVerticalStrut(15));
		
		JPanel buttonPanel = new JPanel();
		
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		JButton ok = new JButton("Close");
		
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				OKPressed();
			}
		});
		
		buttonPanel.add(ok);
		
		// Close is the default button, so pressing Enter hides the dialog.
		dialog.getRootPane().setDefaultButton(ok);
		dialog.getContentPane().add(launchPanel, BorderLayout.CENTER);
		dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// The dialog is packed to its content size but left hidden.
		dialog.pack();
		dialog.setVisible(false);
	}
	
	public void updateSSDs()
	{
		client.updateSSD();
	}
	
	public GameEngine getGameEngine()
	{
		return engine;
	}
	
	public JDialog getDialog()
	{
		return dialog;
	}
	
	/**
	 * Hides the dialog without disposing it. The actions keep their launched objects, so showing
	 * the dialog again still allows Abort.
	 */
	public void OKPressed()
	{
		dialog.setVisible(false);
	}
	
	/**
	 * sType is a prototype that is only tested with instanceof, except for fighter groups, where
	 * it is the object launched. sObj is the object placed on the map; it is null before the first
	 * press and again after an abort.
	 */
	private class LaunchAction implements ActionListener
	{
		private LaunchDialog parent;
		private Ship theShip;
		private Weapon theWeapon;
		private SpaceObject sObj;
		private SpaceObject sType;
		private JLabel idLabel;
		private JLabel messageLabel;
		private JComboBox cBox;
		
		/**
		 * messageLabel is not assigned here. It stays null until setMessageLabel, and until then
		 * publishMessage does nothing.
		 */
		LaunchAction(LaunchDialog ld, Ship inShip, Weapon inWeapon, SpaceObject type)
		{
			this.parent = ld;
			this.theShip = inShip;
			this.theWeapon = inWeapon;
			this.sObj = null;
			this.sType = type;
			this.idLabel = null;
			this.cBox = null;
		}
		
		/**
		 * With sObj cleared, the next Launch press creates a new object with a new id instead of
		 * re-aiming the old one.
		 */
		public void resetSpaceObject()
		{
			this.sObj = null;
		}
		
		public SpaceObject getSpaceObject()
		{
			return sObj;
		}
		
		public Ship getShip()
		{
			return theShip;
		}
		
		public Weapon getWeapon()
		{
			return theWeapon;
		}
		
		public LaunchDialog getParent()
		{
			return parent;
		}
		
		public void setIdLabel(JLabel id)
		{
			this.idLabel = id;
		}
		
		public void setMessageLabel(JLabel ml)
		{
			this.messageLabel = ml;
		}
		
		public void setComboBox(JComboBox cb)
		{
			this.cBox = cb;
		}
		
		/**
		 * Does nothing until a label is attached. It repacks the dialog so longer text is not cut
		 * off.
		 */
		public void publishId(String name)
		{
			if(idLabel != null)
			{
				idLabel.setText(name);
				parent.getDialog().pack();
			}
		}
		
		public void publishMessage(String msg)
		{
			if(messageLabel != null)
			{
				messageLabel.setText(msg);
				parent.getDialog().pack();
			}
		}

		/**
		 * First fixes an aim point, then either creates the object (sObj null) or re-aims the
		 * existing one, and finally refreshes ship displays.
		 */
		public void actionPerformed(ActionEvent e)
		{
			final LaunchDialog ld = parent;
			final GameEngine ge = ld.getGameEngine();
			final StarMap map = client.getStarMap();
			final MapPanel mPanel = map.getMapPanel();
			double[] msPos = new double[2];
			final double[] markPosition;
			
			if((sType instanceof NovaCannonBolt) == true 
					|| (sType instanceof WaveGunBolt) == true
					|| (sType instanceof FighterGroup) == true
					|| (sType instanceof Missile) == true)
			{
				// Ship-relative types ignore the map mark. Their aim point is the ship's own
				// position, so they can launch without one.
				markPosition = new double[2];
				
				markPosition[0] = theShip.getXPosition();
				markPosition[1] = theShip.getYPosition();
			}
			else
			{
				// Mark-aimed types need a defined map mark. Without one, only a message is shown,
				// and the early return also skips the display refresh at the end.
				if(mPanel.isMarkDefined() == false)
				{
					publishMessage("Mark is undefined");
					
					return;
				}
				else
				{
					markPosition = mPanel.getCurrentMark();
				}
			}
			
			if(sObj == null)
			{
				// A salvo takes its id from the engine and its name from "SM " plus that id. A
				// rack supplies its fixed type; a launcher uses the combo box selection.
				if((sType instanceof MissileSalvo) == true)
				{
					MissileSalvo ms = new MissileSalvo();
					
					ms.setId(ge.findUniqueId());
					ms.setName("SM " + ms.getId());
					ms.setRace(theShip.getRace());
					ms.setTeam(theShip.getTeam());
					ms.setLaunchingShipId(theShip.getId());
					ms.setLauncherId(theWeapon.getId());
					
					if((theWeapon instanceof SalvoMissileRack) == true)
					{
						SalvoMissileRack smr = (SalvoMissileRack)theWeapon;
						
						ms.setSalvoType(smr.getType());
					}
					else
					{
						String type = (String)cBox.getSelectedItem();
						
						ms.setSalvoType(type);
					}
				
					// rangeBoundsAlongVector limits the placement point along the line from ship
					// to mark to the salvo's maximum range. Arc and heading are then worked out
					// from that limited point.
					msPos = theShip.rangeBoundsAlongVector(markPosition[0], markPosition[1], ms.getMaximumRange());
			        
			        int fireArc = theShip.arcTo(msPos[0] - theShip.getXPosition(), msPos[1] - theShip.getYPosition());
			        
			        // A failed arc test only sets the "Out of arc" message. The object is still
			        // placed and registered below.
			        if(theWeapon.fireAtTargetArc(fireArc) == false)
			        {
						publishMessage("Out of arc");
			        }
			        else
			        {
						publishMessage(" ");
			        }
					
			        ms.setXPosition(msPos[0]);
					ms.setYPosition(msPos[1]);
					
					int salvoHeading = theShip.headingTo(msPos[0], msPos[1]);
					
					ms.setHeading(salvoHeading);
					publishId("SM " + ms.getId());
					
					// The object joins the active player's list only when there is an active
					// player. It is always added to the engine.
					Player p = ge.getActivePlayer();
					
					ms.setGameEngine(ge);
					
					if(p != null)
					{
						ms.setPlayer(ge.getActivePlayer());
						p.SpaceObjects.add(ms);
					}
					
					ge.addObject(ms);
					sObj = ms;
					
					// The map reloads its adapters before repainting so the new object appears at
					// once.
					map.loadAdapters(false);
					map.repaint();
				}
				
				if((sType instanceof PlasmaBolt) == true)
				{
					PlasmaBolt pb = new PlasmaBolt();
					
					pb.setId(ge.findUniqueId());
					pb.setRace(theShip.getRace());
					pb.setTeam(theShip.getTeam());
					pb.setLaunchingShipId(theShip.getId());
					pb.setLauncherId(theWeapon.getId());
					
					PlasmaBoltLauncher pbl = (PlasmaBoltLauncher)theWeapon;
					
					// The bolt's strength is copied from the launcher's rating.
					pb.setStrength(pbl.getRating());
					pb.setName();
				
					msPos = theShip.rangeBoundsAlongVector(markPosition[0], markPosition[1], pb.getMaximumRange());
			        
			        int fireArc = theShip.arcTo(msPos[0] - theShip.getXPosition(), msPos[1] - theShip.getYPosition());
			        
			        if(theWeapon.fireAtTargetArc(fireArc) == false)
			        {
						publishMessage("Out of arc");
			        }
			        else
			        {
						publishMessage(" ");
			        }
					
			        pb.setXPosition(msPos[0]);
					pb.setYPosition(msPos[1]);
					
					int salvoHeading = theShip.headingTo(msPos[0], msPos[1]);
					
					pb.setHeading(salvoHeading);
					publishId(pb.getName());
					
					Player p = ge.getActivePlayer();
					
					pb.setGameEngine(ge);
					
					if(p != null)
					{
						pb.setPlayer(ge.getActivePlayer());
						p.SpaceObjects.add(pb);
					}
					
					ge.addObject(pb);
					sObj = pb;
					
					map.loadAdapters(false);
					map.repaint();
				}
				
				// A missile starts at the ship's own position and heading instead of at the mark.
				// It takes its player from the ship, and it is also registered with the client,
				// which Abort mirrors with removeSpaceObject.
				if((sType instanceof Missile) == true)
				{
					Missile m = new Missile();
					
					m.setId(ge.findUniqueId());
					m.setRace(theShip.getRace());
					m.setLaunchingShipId(theShip.getId());
					m.setLauncherId(theWeapon.getId());
					
					MissileLauncher ml = (MissileLauncher)theWeapon;
					
					m.setType(ml.getType());
					m.setName();
				
					m.setXPosition(theShip.getXPosition());
					m.setYPosition(theShip.getYPosition());
					m.setHeading(theShip.getHeading());
					
					publishId(m.getName());
					
					Player p = theShip.getPlayer();
					
					m.setGameEngine(ge);
					m.setPlayer(p);
					
					if(p != null)
						p.SpaceObjects.add(m);
					
					ge.addObject(m);
					sObj = m;
					
					map.loadAdapters(false);
					client.addSpaceObject(m);
					map.repaint();
				}
				
				if((sType instanceof NovaCannonBolt) == true)
				{
					NovaCannonBolt ncb = new NovaCannonBolt();
					
					ncb.setId(ge.findUniqueId());
					ncb.setRace(theShip.getRace());
					ncb.setTeam(theShip.getTeam());
					ncb.setLaunchingShipId(theShip.getId());
					ncb.setLauncherId(theWeapon.getId());
					ncb.setAge(0);
					ncb.setName();
				
					// This increment is matched by the decrement in AbortAction when a nova cannon
					// bolt is withdrawn.
					theShip.incrementRestrictedMovementLaunch();
					
					ship.setOrders("0");
					
					MovementSteps movementSteps = ship.getMovementSteps();
					
					// Place the bolt ahead of the ship's end-of-move position
					msPos[0] = ship.getXPosition() + movementSteps.First[0] + movementSteps.Second[0];
					msPos[1] = ship.getYPosition() + movementSteps.First[1] + movementSteps.Second[1];
					
					// From the end-of-move point, the bolt moves six more times MathUtil.X and
					// MathUtil.Y of the ship's heading.
					msPos[0] += 6 * MathUtil.X(ship.getHeading());
					msPos[1] += 6 * MathUtil.Y(ship.getHeading());
					
					ncb.setXPosition(msPos[0]);
					ncb.setYPosition(msPos[1]);
					
					ncb.setHeading(theShip.getHeading());
					
					publishId(ncb.getName());
					
					Player p = ge.getActivePlayer();
					
					ncb.setGameEngine(ge);	
					
					if(p != null)
					{
						ncb.setPlayer(ge.getActivePlayer());
						p.SpaceObjects.add(ncb);
					}
					
					ge.addObject(ncb);
					sObj = ncb;
					
					map.loadAdapters(false);
					map.repaint();
				}

				if((sType instanceof WaveGunBolt) == true)
				{
					WaveGunBolt wgb = new WaveGunBolt();
					
					wgb.setId(ge.findUniqueId());
					wgb.setRace(theShip.getRace());
					wgb.setTeam(theShip.getTeam());
					wgb.setLaunchingShipId(theShip.getId());
					wgb.setLauncherId(theWeapon.getId());
					wgb.setName();
				
					MovementSteps movementSteps = ship.getMovementSteps();
					
					// The wave gun bolt starts at the ship's end-of-move position, nudged 0.1
					// along the second movement step's heading, and takes that heading.
					msPos[0] = ship.getXPosition() + movementSteps.First[0] + movementSteps.Second[0];
					msPos[1] = ship.getYPosition() + movementSteps.First[1] + movementSteps.Second[1];
					
					msPos[0] += 0.1 * MathUtil.X(movementSteps.Heading[1]);
					msPos[1] += 0.1 * MathUtil.Y(movementSteps.Heading[1]);
			
					// For example, -3 becomes 9 and 15 becomes 3, while both 0 and 12 pass through
					// unchanged.
					int heading = movementSteps.Heading[1];
					
					// Wrap the heading into the 0..12 clock range
					while(heading < 0) 
						heading += 12;
					
					while(heading > 12)
						heading -= 12;
					
					wgb.setXPosition(msPos[0]);
					wgb.setYPosition(msPos[1]);
					
					wgb.setHeading(heading);
					
					publishId(wgb.getName());
					
					Player p = ge.getActivePlayer();
					
					wgb.setGameEngine(ge);	
					
					if(p != null)
					{
						wgb.setPlayer(ge.getActivePlayer());
						p.SpaceObjects.add(wgb);
					}
					
					ge.addObject(wgb);
					sObj = wgb;
					
					map.loadAdapters(false);
					map.repaint();
				}
				
				if((sType instanceof AntiMatterTorpedo) == true)
				{
					AntiMatterTorpedo amt = new AntiMatterTorpedo();
					
					amt.setId(ge.findUniqueId());
					amt.setRace(theShip.getRace());
					amt.setTeam(theShip.getTeam());
					amt.setLaunchingShipId(theShip.getId());
					amt.setLauncherId(theWeapon.getId());
					amt.setName();
				
					// Torpedoes follow the same range-limited, arc-checked placement as salvos and
					// plasma bolts.
					msPos = theShip.rangeBoundsAlongVector(markPosition[0], markPosition[1], amt.getMaximumRange());
			        
			        int fireArc = theShip.arcTo(msPos[0] - theShip.getXPosition(), msPos[1] - theShip.getYPosition());
			        
			        if(theWeapon.fireAtTargetArc(fireArc) == false)
			        {
						publishMessage("Out of arc");
			        }
			        else
			        {
						publishMessage(" ");
			        }
					
			        amt.setXPosition(msPos[0]);
					amt.setYPosition(msPos[1]);
					
					int salvoHeading = theShip.headingTo(msPos[0], msPos[1]);
					
					amt.setHeading(salvoHeading);
					publishId(amt.getName());
					
					Player p = ge.getActivePlayer();
					
					amt.setGameEngine(ge);
					
					if(p != null)
					{
						amt.setPlayer(ge.getActivePlayer());
						p.SpaceObjects.add(amt);
					}
					
					ge.addObject(amt);
					sObj = amt;
					
					map.loadAdapters(false);
					map.repaint();
				}
				
				if((sType instanceof FighterGroup) == true)
				{
					// Fighters launch the landed group itself; no new object or id is made, and
					// the group is not added to the engine here.
					FighterGroup theGroup = (FighterGroup)sType;
					
					boolean defaultOrders = true;
					// Math.random lies in [0, 1), so each offset lies in (-0.5, 0.5].
					double xP = (0.5 - 1.0 * Math.random());
					double yP = (0.5 - 1.0 * Math.random());
					// The group is placed midway between the ship's current and plotted positions.
					// For example, ship x 10 and plotted x 20 give 15, plus an offset such as 0.2
					// for 15.2.
					double halfX = (theShip.getPlottedXPosition(defaultOrders) + theShip.getXPosition()) / 2;
					double halfY = (theShip.getPlottedYPosition(defaultOrders) + theShip.getYPosition()) / 2;
					
					theGroup.setPastX(halfX + xP);
					theGroup.setPastY(halfY + yP);
					theGroup.setXPosition(halfX + xP);
					theGroup.setYPosition(halfY + yP);					
					theGroup.setHeading(theShip.getPlottedHeading(defaultOrders));
					theGroup.setOnBoard(false);
					theGroup.setLaunching(true);
					
					((FighterBay)theWeapon).setLandedFighterGroup(null);
					theShip.incrementRestrictedMovementLaunch();
					
					map.loadAdapters(false);
					map.repaint();
					
					sObj = theGroup;
					
					publishId(theGroup.getId() + "");
					publishMessage("Fighter launch");
				}
			}
			else
			{
				// Re-aim path. A salvo first re-reads the combo box, so the range used below
				// matches the newly chosen type.
				double maxRange = 0;
				
				if((sObj instanceof MissileSalvo) == true)
				{
					MissileSalvo ms = (MissileSalvo)sObj;
					
					if(cBox != null)
					{
						String type = (String)cBox.getSelectedItem();
						
						ms.setSalvoType(type);
					}
					
					maxRange = ms.getMaximumRange();
				}
				
				if((sObj instanceof PlasmaBolt) == true)
				{
					PlasmaBolt pb = (PlasmaBolt)sObj;
					
					maxRange = pb.getMaximumRange();
				}
				
				if((sObj instanceof AntiMatterTorpedo) == true)
				{
					AntiMatterTorpedo amt = (AntiMatterTorpedo)sObj;
					
					maxRange = amt.getMaximumRange();
				}
				
				// Ship-relative types keep their launch placement; a later Launch press only
				// repaints the map.
				if((sObj instanceof NovaCannonBolt) == true 
						|| (sObj instanceof WaveGunBolt) == true
						|| (sObj instanceof FighterGroup) == true
						|| (sObj instanceof Missile) == true)
				{
					
				}
				else
				{
					// Mark-aimed objects are moved again toward the current mark within their
					// maximum range, re-checked for arc and given a new heading.
					msPos = theShip.rangeBoundsAlongVector(markPosition[0], markPosition[1], maxRange);
			        
			        int fireArc = theShip.arcTo(msPos[0] - theShip.getXPosition(), msPos[1] - theShip.getYPosition());
			        
			        if(theWeapon.fireAtTargetArc(fireArc) == false)
			        {
						publishMessage("Out of arc");
			        }
			        else
			        {
						publishMessage(" ");
			        }
	
					sObj.setXPosition(msPos[0]);
					sObj.setYPosition(msPos[1]);
					
					int salvoHeading = theShip.headingTo(msPos[0], msPos[1]);
					
					sObj.setHeading(salvoHeading);
				}
				
				map.repaint();
			}
			
			// Runs after every press that gets past the mark check, including re-aims.
			parent.updateSSDs();
		}	
	}
	
	/**
	 * Undoes a launch through the LaunchAction it shares with the row's Launch button.
	 */
	private class AbortAction implements ActionListener
	{
		private LaunchAction theLaunchAction;
		
		AbortAction(LaunchAction la)
		{
			this.theLaunchAction = la;
		}

		public void actionPerformed(ActionEvent e)
		{
			final LaunchDialog ld = theLaunchAction.getParent();
			final GameEngine ge = ld.getGameEngine();
			final StarMap map = client.getStarMap();
			SpaceObject sObj = theLaunchAction.getSpaceObject();
			
			if(sObj != null)
			{
				// Engine-registered objects are removed. Nova bolts return the movement
				// restriction, and missiles are also removed from the client, mirroring what
				// launch added.
				if((sObj instanceof FighterGroup) == false)
				{
					if((sObj instanceof NovaCannonBolt) == true)
						theLaunchAction.getShip().decrementRestrictedMovementLaunch();
					
					ge.removeSpaceObject(sObj);
					map.loadAdapters(false);
					
					if((sObj instanceof Missile) == true)
						client.removeSpaceObject(sObj);
					
					map.repaint();
					// Clearing the object and both labels lets the next Launch press start over.
					theLaunchAction.resetSpaceObject();
					theLaunchAction.publishId(" ");
					theLaunchAction.publishMessage(" ");
				}
			}
			
			if(sObj != null)
			{
				// Fighters were never added to the engine. They go back on board at the ship's
				// position and heading, are stored in the bay again, and release the movement
				// restriction.
				if((sObj instanceof FighterGroup) == true)
				{
					FighterGroup fg = (FighterGroup)sObj;
					
					fg.setOnBoard(true);
					fg.setLaunching(false);
					fg.setPastX(theLaunchAction.getShip().getXPosition());
					fg.setPastY(theLaunchAction.getShip().getYPosition());
					fg.setXPosition(theLaunchAction.getShip().getXPosition());
					fg.setYPosition(theLaunchAction.getShip().getYPosition());
					fg.setHeading(theLaunchAction.getShip().getHeading());

					((FighterBay)theLaunchAction.getWeapon()).setLandedFighterGroup(fg);
					theLaunchAction.resetSpaceObject();
					theLaunchAction.publishId(" ");
					theLaunchAction.publishMessage(" ");
					theLaunchAction.getShip().decrementRestrictedMovementLaunch();
					
					map.loadAdapters(false);
					map.repaint();
				}
			}
		
			// Ship displays are refreshed even when there was nothing to abort.
			ld.updateSSDs();
		}
	}
}
