/*
 * Wraps one Ship for the Swing display: it finds and tints the ship's icon, rotates it for each
 * heading, tracks which overlays (arcs, plot envelope, ghost plot, ghost trail, lock-ons) are
 * switched on, and builds the per-ship popup menu whose item listeners change that state. Plotted
 * state comes from the ship's MovementSteps through resetPlotPosition, which the plot text-field
 * listeners call after every order change before they repaint the attached StarMap. The fill*Range
 * methods count, for each firing arc and range band, how many dice or launchers each weapon family
 * offers. The matching get*Range methods return either the plain table or a
 * port/starboard-mirrored copy, depending on whether the plotted orders leave the ship rolled. The
 * overlay setters refuse to switch anything on for a destroyed or jumped ship.
 */
package soltedor.gui;

import soltedor.gui.util.ImageUtilities;
import soltedor.std.AntiMatterTorpedoLauncher;
import soltedor.std.BeamBattery;
import soltedor.std.GameEngine;
import soltedor.std.Graser;
import soltedor.std.KineticGun;
import soltedor.std.PlasmaBoltLauncher;
import soltedor.std.PulseTorpedo;
import soltedor.std.Pulser;
import soltedor.std.SalvoMissileLauncher;
import soltedor.std.SalvoMissileMagazine;
import soltedor.std.SalvoMissileRack;
import soltedor.std.Ship;
import soltedor.std.SubmunitionPack;
import soltedor.std.Weapon;
import soltedor.util.MovementSteps;
import soltedor.util.PointContainer;
import soltedor.util.StringUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements the raw Comparable, so compareTo takes Object and casts it; comparing against
 * anything other than a ShipGUIAdapter throws ClassCastException.
 */
public class ShipGUIAdapter implements GUIAdapter, java.lang.Comparable
{
	/**
	 * Static, so shared by every adapter; the constructor starts each adapter's rank at
	 * minimumRank.
	 */
	public static int minimumRank = 0;
	public static int maximumRank = 0;

	/**
	 * Values stored in arcOption that tell the map which overlay to draw: ARCNONE turns arcs off
	 * and ARCRANGE selects the per-arc range circles held in arcRange. The SetArc* listeners below
	 * assign the matching literal numbers rather than these names, so any renumbering here must be
	 * repeated there.
	 */
	public static final int ARCNONE = -1;
	public static final int ARCRANGE = 0;
	public static final int ARCBEAM = 1;
	public static final int ARCPTORP = 2;
	public static final int ARCSPACK = 3;
	public static final int PLOTENVELOPE = 4;
	public static final int GHOSTPLOT = 5;
	public static final int CLEARDISPLAY = 6;
	public static final int LOCKONS = 7;
	public static final int GHOSTTRAIL = 8;
	public static final int ARCKGUN = 9;
	public static final int ARCSALVO = 10;
	public static final int ARCPLASMA = 11;
	public static final int ARCPULSER = 12;
	public static final int ARCPDEFENSE = 13;
	public static final int ARCSCATTER = 14;
	public static final int ARCSENSOR = 15;
	public static final int ARCGRASER = 16;
	public static final int ARCAMT = 17;
	
	/**
	 * Explosion frames shared by all adapters and loaded once, when the class initialises.
	 * getImage picks Explosion1 to Explosion12 by heading and falls back to Explosion for any
	 * heading outside 1 to 12.
	 */
	public static BufferedImage Explosion = null;
	public static BufferedImage Explosion1 = null;
	public static BufferedImage Explosion2 = null;
	public static BufferedImage Explosion3 = null;
	public static BufferedImage Explosion4 = null;
	public static BufferedImage Explosion5 = null;
	public static BufferedImage Explosion6 = null;
	public static BufferedImage Explosion7 = null;
	public static BufferedImage Explosion8 = null;
	public static BufferedImage Explosion9 = null;
	public static BufferedImage Explosion10 = null;
	public static BufferedImage Explosion11 = null;
	public static BufferedImage Explosion12 = null;

	/**
	 * Jump frames. Jump1 to Jump6 are loaded from the jump7 to jump12 files, and getImage gives
	 * headings h and h+6 the same frame.
	 */
	public static BufferedImage Jump1 = null;
	public static BufferedImage Jump2 = null;
	public static BufferedImage Jump3 = null;
	public static BufferedImage Jump4 = null;
	public static BufferedImage Jump5 = null;
	public static BufferedImage Jump6 = null;
	
	/**
	 * Arrival frames; getArrivalImage picks one of them per race.
	 */
	public static BufferedImage Arrival1 = null;
	public static BufferedImage Arrival2 = null;
	public static BufferedImage Arrival3 = null;
	public static BufferedImage Arrival4 = null;
	public static BufferedImage Arrival5 = null;
	public static BufferedImage Arrival6 = null;

	private Ship ship;
	
	private GameEngine engine;
	private int rank;
	/**
	 * Base icon, tinted with the owner's colour. The constructor sets it, and every rotated copy
	 * in cachedImages is made from it.
	 */
	private BufferedImage Icon = null;
	/**
	 * Filled on the first getArrivalImage call and returned unchanged by every later call.
	 */
	private BufferedImage Arrival = null;
	private boolean removed;
	private MovementSteps movementSteps;
	/**
	 * Where the current orders will leave the ship, recomputed by resetPlotPosition;
	 * plottedHeading is kept in 1 to 12.
	 */
	private double plottedX;
	private double plottedY;
	private int plottedHeading;
	/**
	 * True when the ship will be rolled after the plotted move. It decides whether the get*Range
	 * methods return the plain table or the mirrored one.
	 */
	private boolean plottedRoll;
	
	/**
	 * Copied from the ship once, in the constructor, for drawing the ghost trail; a pastHeading of
	 * 13 stops setShowGhostTrail from switching the trail on.
	 */
	private double pastX;
	private double pastY;
	private int pastHeading;
	
	/**
	 * Overlay the map draws for this ship, one of the ARC* constants. It starts at 0 (ARCRANGE),
	 * and with every radius at 0 that draws nothing.
	 */
	private int arcOption = 0;
	
	private boolean showPlotEnvelope = false;
	private boolean showGhostPlot = false;
	private boolean showGhostTrail = false;
	private boolean showLockOns = false;
	
	/**
	 * Rotated icons indexed by heading 1 to 12. Slot 0 is never filled, because getImage brings
	 * the heading into 1 to 12 before it reads the cache.
	 */
	private BufferedImage[] cachedImages = new BufferedImage[13];
	
	/**
	 * Runs once per class load. The blank JButton is only passed as the component argument that
	 * ImageUtilities.getImage takes.
	 */
	static
	{
		JButton b = new JButton();
		Explosion = ImageUtilities.getImage("Images/explode.gif", b);
		Explosion1 = ImageUtilities.getImage("Images/explode1.gif", b);
		Explosion2 = ImageUtilities.getImage("Images/explode2.gif", b);
		Explosion3 = ImageUtilities.getImage("Images/explode3.gif", b);
		Explosion4 = ImageUtilities.getImage("Images/explode4.gif", b);
		Explosion5 = ImageUtilities.getImage("Images/explode5.gif", b);
		Explosion6 = ImageUtilities.getImage("Images/explode6.gif", b);
		Explosion7 = ImageUtilities.getImage("Images/explode7.gif", b);
		Explosion8 = ImageUtilities.getImage("Images/explode8.gif", b);
		Explosion9 = ImageUtilities.getImage("Images/explode9.gif", b);
		Explosion10 = ImageUtilities.getImage("Images/explode10.gif", b);
		Explosion11 = ImageUtilities.getImage("Images/explode11.gif", b);
		Explosion12 = ImageUtilities.getImage("Images/explode12.gif", b);

		Jump1 = ImageUtilities.getImage("Images/jump7.png", b);
		Jump2 = ImageUtilities.getImage("Images/jump8.png", b);
		Jump3 = ImageUtilities.getImage("Images/jump9.png", b);
		Jump4 = ImageUtilities.getImage("Images/jump10.png", b);
		Jump5 = ImageUtilities.getImage("Images/jump11.png", b);
		Jump6 = ImageUtilities.getImage("Images/jump12.png", b);

		Arrival1 = ImageUtilities.getImage("Images/arrival1.png", b);
		Arrival2 = ImageUtilities.getImage("Images/arrival2.png", b);
		Arrival3 = ImageUtilities.getImage("Images/arrival3.png", b);
		Arrival4 = ImageUtilities.getImage("Images/arrival4.png", b);
		Arrival5 = ImageUtilities.getImage("Images/arrival5.png", b);
		Arrival6 = ImageUtilities.getImage("Images/arrival6.png", b);
	}

	/**
	 * Copies movement and past-position state from the ship, then searches for an icon through
	 * directories that get more generic at each step. It stops at the first path for which
	 * getShipImage returns non-null.
	 */
	public ShipGUIAdapter(GameEngine e, Ship s, int initialRank)
	{
		ship = s;
		engine = e;
		rank = minimumRank;
		Icon = null;
		removed = false;

		String BasePath = "Images/ShipIcons/";
		String Path = null;
		String shipRace = null;
		String shipClass = null;
		String shipName = null;

		movementSteps = s.getMovementSteps();
		// Must run after ship and engine are assigned, because resetPlotPosition reads the ship's
		// position and asks the engine for the current phase.
		resetPlotPosition();
		
		pastX = s.getPastX();
		pastY = s.getPastY();
		pastHeading = s.getPastHeading();
		
		// Empties each of the 13 cache slots, so the first getImage call for a heading builds a
		// fresh rotation from Icon.
		for (int i = 0; i < 13; i++)
		{
			cachedImages[i] = null;
		}
		
		// A non-null icon family names a subdirectory under Images/ShipIcons/, and it is searched
		// before the variant and race tree.
		String iconPath = ship.getIconFamily();
		
		//if no custom family defined, then try the logical name
		shipRace = ship.getRace();

		//strip the apostrophe from the race name for the icon directory
		if(shipRace.equals("Kra'Vak"))
		{
			shipRace = "Kravak";
		}

		// Race, class and name are scrubbed before they become path segments. For example, a ship
		// named N of race R in variant V is first looked for at Images/ShipIcons/V/R/N.
		shipRace = StringUtils.scrubAlienName(shipRace);
		shipClass = StringUtils.scrubAlienName(ship.getClassName());
		shipName = StringUtils.scrubAlienName(ship.getName());
	
		// Only the exact string "false" replaces the Phalon race directory with "Papa"; any other
		// value keeps "Phalon".
		String t = Preferences.getPreferences().getProperty("Use Phalon Icons");
		if(t.equals("false") && shipRace.equals("Phalon"))
			shipRace = "Papa";

		if (iconPath != null)
		{
			//iconpath is for sub-directory within main images
			String baseIconPath = BasePath + iconPath + "/";

			//name based??
			Path = baseIconPath + shipName;
			// Each getShipImage call gets the owning player's colour, so the icon comes back
			// already tinted. A null result moves the search on to the next candidate path.
			Icon = ImageUtilities.getShipImage(Path,ship.getPlayer().getColor());
			
			if(Icon == null)
			{
				//class based??
				Path = baseIconPath + shipClass;
				Icon = ImageUtilities.getShipImage(Path,ship.getPlayer().getColor());
			}
			if(Icon == null)
			{
				//class abbrev based??
				Path =  baseIconPath + ship.getClassAbbrev();
				Icon = ImageUtilities.getShipImage(Path,ship.getPlayer().getColor());
			}
		}

		//Fail?? - Look to see if there is a ship named icon or a ship class icon below
		//<VARIANT><RACE><SHIPNAME>
		if( Icon == null )
		{
			// Fallback order from here: variant/race/name, variant/race/class,
			// variant/race/abbrev, variant/Generic/abbrev, Generic/race/abbrev, Generic/abbrev,
			// and last of all Generic/GenericShipIcon.
			Path = BasePath + engine.getOptions().getVariant() + "/" + shipRace + "/" + shipName;
			Icon = ImageUtilities.getShipImage(Path, ship.getPlayer().getColor());
		}
			
		if( Icon == null )
		{
			Path = BasePath + engine.getOptions().getVariant() + "/" + shipRace + "/" + shipClass;
			Icon = ImageUtilities.getShipImage(Path, ship.getPlayer().getColor());
		}
			
		if( Icon == null )
		{
			Path = BasePath + engine.getOptions().getVariant() + "/" + shipRace + "/" + ship.getClassAbbrev();
			Icon = ImageUtilities.getShipImage(Path, ship.getPlayer().getColor());
		}
			
		//Fail?? - try generic icons below
		if( Icon == null )
		{
			Path = BasePath + engine.getOptions().getVariant() + "/Generic/" + ship.getClassAbbrev();
			Icon = ImageUtilities.getShipImage(Path, ship.getPlayer().getColor());
		}
			
		if( Icon == null )
		{
			Path = BasePath + "/Generic/" + shipRace + "/" + ship.getClassAbbrev();
			Icon = ImageUtilities.getShipImage(Path, ship.getPlayer().getColor());
		}

		//Fail?? - use generic icon path here
		if( Icon == null)
		{
			Path = BasePath + "Generic/" + ship.getClassAbbrev();
			Icon = ImageUtilities.getShipImage(Path, ship.getPlayer().getColor());
		}

		//Fail - give up and load the generic unspecified ship icon
		if( Icon == null)
		{
			Path = BasePath + "Generic/GenericShipIcon";
			Icon = ImageUtilities.getShipImage(Path, ship.getPlayer().getColor());
		}

		// Reads the top-left pixel of the loaded icon and discards the value.
		if (Icon != null)
			Icon.getRGB(0,0);
	}

	public void setRemoved()
	{
		removed = true;
	}

	public boolean getRemoved()
	{
		return removed;
	}

	public int getRank()
	{
		return rank;
	}

	public void setRank(int r)
	{
		rank = r;
	}

	public int getArcOption()
	{
		return arcOption;
	}

	/**
	 * Any arc choice, range arcs included, becomes -1 (ARCNONE) once the ship is destroyed or has
	 * jumped, so a caller cannot switch arcs back on for such a ship through this method.
	 */
	public void setShowArcOption(int arc)
	{
		//Destroyed or jumped ships can't fire, so no arcs allowed
		if( this.ship.isDestroyed() || this.ship.hasJumped() )
			arc = -1;
			
		arcOption = arc;
	}

	public String toString()
	{
		return getShip().toString();
	}

	/**
	 * Orders by the owning player's name, then by ship name, so a sorted list groups each player's
	 * ships together alphabetically. Two ships with the same player name and ship name compare
	 * equal.
	 */
	public int compareTo(Object o)
	{
		ShipGUIAdapter s = (ShipGUIAdapter) o;
		
		int c = this.getShip().getPlayer().getName().compareTo( 
					s.getShip().getPlayer().getName() );
		if( c == 0 )
			c = this.getShip().getName().compareTo( 
					s.getShip().getName() );
		return c;
	}
	
	public boolean getShowPlotEnvelope()
	{
		return showPlotEnvelope;
	}
	
	public void setShowPlotEnvelope(boolean show)
	{
		//Will ship even exist next movement cycle?
		//No? then can't show going there...
		if( this.ship.isDestroyed() || this.ship.hasJumped() )
			show = false;
		
		showPlotEnvelope = show;
	}
	
	public void showPlotEnvelope()
	{
		this.setShowPlotEnvelope(true);
	}
	
	public void hidePlotEnvelope()
	{
		this.setShowPlotEnvelope(false);
	}
	
	public boolean getShowGhostPlot()
	{
		return showGhostPlot;
	}
	
	public void setShowGhostPlot(boolean show)
	{
		//Will ship even exist next movement cycle?
		//No? then can't show going there...
		if( this.ship.isDestroyed() || this.ship.hasJumped() )
			show = false;

		showGhostPlot = show;
	}
	
	public void showGhostPlot()
	{
		this.setShowGhostPlot(true);
	}
	
	public void hideGhostPlot()
	{
		this.setShowGhostPlot(false);
	}
	
	public boolean getShowGhostTrail()
	{
		return showGhostTrail;
	}

	/**
	 * Unlike the other overlay setters, this one also checks pastHeading. That value is fixed at
	 * construction, so the check reflects the ship's state when the adapter was created.
	 */
	public void setShowGhostTrail(boolean show)
	{
		//Will ship even exist next movement cycle?
		//No? then can't show going there...
		if( this.ship.isDestroyed() || this.ship.hasJumped() )
			show = false;
		
		//Ship just jumped, can't see trail showing where it was
		if( this.pastHeading == 13 )
			show = false;

		showGhostTrail = show;
	}

	public void showGhostTrail()
	{
		this.setShowGhostTrail(true);
	}
	
	public void hideGhostTrail()
	{
		this.setShowGhostTrail(false);
	}
	
	public boolean getShowLockOns()
	{
		return showLockOns;
	}

	public void setShowLockOns(boolean show)
	{
		//Will ship even exist next movement cycle?
		//No? then can't show going there...
		if( this.ship.isDestroyed() || this.ship.hasJumped() )
			show = false;

		showLockOns = show;
	}

	public void showLockOns()
	{
		this.setShowLockOns(true);
	}
	
	public void hideLockOns()
	{
		this.setShowLockOns(false);
	}
	
	public GameEngine getGameEngine()
	{
		return engine;
	}

	public Ship getShip()
	{
		return ship;
	}

	public int getId()
	{
		return ship.getId();
	}

	/**
	 * Builds a new menu on every call. The range items offer four multiples of the beam range
	 * band, because the loop stops before 5 × band; for example, a band of 12 gives 12.0, 24.0,
	 * 36.0 and 48.0.
	 */
	public JMenu getMenu()
	{
		//Calculate range gradations
		double band = engine.getOptions().getBeamRangeBand();
		
		JMenu menu;
		JMenuItem item;

		JMenu shipMenu = new JMenu(this.ship.getName());
		
		item = new JMenuItem("Clear All Information");
		item.addActionListener(new ClearAll());
		shipMenu.add(item);
		
		// The "All" submenu passes arc -1, so SetArcRange applies one radius to all six arcs at
		// once.
		menu = new JMenu("Arcs");
		shipMenu.add(menu);
		  JMenu subMenu = new JMenu("All");
		  menu.add(subMenu);
		    item = new JMenuItem("Clear");
		    item.addActionListener(new ClearArcRange());
		    subMenu.add(item);
		  for( double range = band; range < (band*5); range += band)
		    {
			item = new JMenuItem(Double.toString(range));
			item.addActionListener(new SetArcRange(-1, range));
			subMenu.add(item);
		    }
		// Arc submenus follow index order 0 to 5, which getArcName labels Fore, Fore Port, Fore
		// Starboard, Aft Port, Aft Starboard and Aft, in the same order as the F to A constants.
		for( int arc = 0; arc < 6; arc++)
		{
		  JMenu arcMenu = new JMenu(getArcName(arc));
		  menu.add(arcMenu);

		    // Off stores a radius of 0 for this arc only and leaves the other five as they are.
		    item = new JMenuItem("Off");
		    item.addActionListener(new SetArcRange(arc, 0));
		    arcMenu.add(item);
		    
		  for( double range = band; range < (band*5); range += band)
		    {
			item = new JMenuItem(Double.toString(range));
			item.addActionListener(new SetArcRange(arc, range));
			arcMenu.add(item);
		    }
		}

		item = new JMenuItem("Plot Envelope");
		item.addActionListener(new TogglePlotEnvelope());
		shipMenu.add(item);

		item = new JMenuItem("Ghost Plot");
		item.addActionListener(new ToggleGhostPlot());
		shipMenu.add(item);
		
		item = new JMenuItem("Ghost Trail");
		item.addActionListener(new ToggleGhostTrail());
		shipMenu.add(item);
		
		item = new JMenuItem("Lock Ons");
		item.addActionListener(new ToggleLockOns());
		shipMenu.add(item);

		// Always present. Its listener checks the ship's state at click time and falls back to
		// ARCNONE for a destroyed or jumped ship.
		item = new JMenuItem("Sensors");
		item.addActionListener(new SetArcSensor());
		shipMenu.add(item);
		
		shipMenu.addSeparator();
		
		//Show arcs for any  Weapons the ship has
		
		if( this.ship.hasBeams() )
		{
			// Weapon items appear only when the ship reports carrying that weapon type. Each item
			// only sets arcOption, directly and without the destroyed/jumped check in
			// setShowArcOption; the map then reads the matching get*Range table.
			item = new JMenuItem("Beam");
			item.addActionListener(new SetArcBeam());
			shipMenu.add(item);
		}
			
		if( this.ship.hasPulseTorps() )
		{
			item = new JMenuItem("Pulse Torpedo");
			item.addActionListener(new SetArcPTorp());
			shipMenu.add(item);
		}

		if( this.ship.hasGrasers() )
		{
			item = new JMenuItem("Graser");
			item.addActionListener(new SetArcGraser());
			shipMenu.add(item);
		}
		
		if( this.ship.hasAntiMatterTorpedos() )
		{
			item = new JMenuItem("AntiMatter Torpedo");
			item.addActionListener(new SetArcAntiMatter());
			shipMenu.add(item);
		}

		if( this.ship.hasSalvoMissiles() )
		{
			item = new JMenuItem("Salvo Missiles");
			item.addActionListener(new SetArcSalvo());
			shipMenu.add(item);
		}

		if( this.ship.hasSubPacks() )
		{
			item = new JMenuItem("Submunition Pack");
			item.addActionListener(new SetArcSPack());
			shipMenu.add(item);
		}

		if( this.ship.hasPointDefense() )
		{
			item = new JMenuItem("Point Defense");
			item.addActionListener(new SetArcPDefense());
			shipMenu.add(item);
		}

		if( this.ship.hasKineticGuns() )
		{
			item = new JMenuItem("Kinetic Guns");
			item.addActionListener(new SetArcKGun());
			shipMenu.add(item);
		}
		
		if( this.ship.hasScatterguns() )
		{
			item = new JMenuItem("Scatterguns");
			item.addActionListener(new SetArcScattergun());
			shipMenu.add(item);
		}

		if( this.ship.hasPlasmaBolts() )
		{
			item = new JMenuItem("Plasma Bolts");
			item.addActionListener(new SetArcPlasma());
			shipMenu.add(item);
		}
		
		if( this.ship.hasPulsers() )
		{
			item = new JMenuItem("Pulser");
			item.addActionListener(new SetArcPulser());
			shipMenu.add(item);
		}

		return shipMenu;
	}

	/**
	 * Returns the MovementSteps captured by the latest resetPlotPosition call, not one fetched
	 * from the ship now.
	 */
	public MovementSteps getGhostPlot()
	{
		return movementSteps;
	}

	public double getPlottedX()
	{
		return plottedX;
	}

	public double getPlottedY()
	{
		return plottedY;
	}

	public int getPlottedHeading()
	{
		return plottedHeading;
	}

	public double getPastX()
	{
		return pastX;
	}

	public double getPastY()
	{
		return pastY;
	}

	public int getPastHeading()
	{
		return pastHeading;
	}

	/**
	 * Recomputes the plotted end state from the ship's current MovementSteps. The end point is the
	 * start position plus the displacements of the First and Second steps, and the end heading is
	 * Heading[1]. It must be rerun after orders change, which both plot listeners do.
	 */
	public void resetPlotPosition()
	{
		movementSteps = ship.getMovementSteps();

		plottedX = ship.getXPosition() + movementSteps.First[0] + movementSteps.Second[0];
		plottedY = ship.getYPosition() + movementSteps.First[1] + movementSteps.Second[1];
		
		plottedHeading = movementSteps.Heading[1];
		//keep the range 1->12
		if(plottedHeading <= 0) plottedHeading += 12;
		if(plottedHeading > 12) plottedHeading -= 12;
		
		// For example, an unrolled ship whose orders include a roll gets plottedRoll true while
		// plotting, so the weapon tables switch to their mirrored versions. In the combat phase
		// the ship's own rolled flag is used as it is.
		plottedRoll = ship.getRolled();
		
		//A plotted roll is only shown while in the plot phase
		boolean combatPhase = engine.isCombatPhase();
		if( movementSteps.Roll && !combatPhase)
		    plottedRoll = !this.ship.getRolled();
	
	}

	/**
	 * Asks the game options on every call whether to use the cinematic or the vector envelope.
	 */
	public PointContainer getPlotEnvelope()
	{
		if( engine.getOptions().getCinematicMovement() )
			return PlotEnvelope.getPlotEnvelopeCinematic(ship);
		else
			return PlotEnvelope.getPlotEnvelopeVector(ship);
	}

	/**
	 * Any index outside 0 to 5 also returns Aft.
	 */
	private String getArcName(int i)
	{
		switch(i)
		{
			case 0:
			return("Fore");
			
			case 1:
			return("Fore Port");

			case 2:
			return("Fore Starboard");

			case 3:
			return("Aft Port");

			case 4:
			return("Aft Starboard");

			case 5:
			return("Aft");
		}
		
		return("Aft");
	}

	/**
	 * The frame depends only on the race string's hash, so all ships of one race use the same
	 * arrival frame; for example, a hash of 13 gives 13 % 6 + 1 = 2 and Arrival2. Math.abs of
	 * Integer.MIN_VALUE stays negative and gives -1, which the default case maps to Arrival1.
	 */
	public BufferedImage getArrivalImage()
	{
		int selection = (Math.abs(ship.getRace().hashCode()) % 6) + 1;
		
		if( Arrival == null)
		{
			switch(selection)
			{
				case 1:
					Arrival = Arrival1;
					break;
				case 2:
					Arrival = Arrival2;
					break;
				case 3:
					Arrival = Arrival3;
					break;
				case 4:
					Arrival = Arrival4;
					break;
				case 5:
					Arrival = Arrival5;
					break;
				case 6:
					Arrival = Arrival6;
					break;
				default:
					Arrival = Arrival1;
					break;
			}
		}		

		return Arrival;
	}
	
	public BufferedImage getImage()
	{
		// Uses the ship's current heading, not the plotted one.
		return getImage( ship.getHeading() );
	}

	/**
	* Returns ship image at the given heading
	*
	*/
	public BufferedImage getImage( int heading )
	{
		// A destroyed ship shows an explosion frame and a jumped ship a jump frame, both picked by
		// heading and never rotated or cached. Otherwise the tinted icon is rotated and cached per
		// heading.
		if( ship.isDestroyed() )
		{
			// Exploding
			switch( heading )
			{
				case 1:
					return Explosion1;
				case 2:
					return Explosion2;
				case 3:
					return Explosion3;
				case 4:
					return Explosion4;
				case 5:
					return Explosion5;
				case 6:
					return Explosion6;
				case 7:
					return Explosion7;
				case 8:
					return Explosion8;
				case 9:
					return Explosion9;
				case 10:
					return Explosion10;
				case 11:
					return Explosion11;
				case 12:
					return Explosion12;
			}
			
			return Explosion;
		}
		
		if( ship.hasJumped() )
		{
			// Jumping
			switch (heading)
			{
				// Headings h and h+6 share a frame, so 6, 12 and any heading outside 1 to 12 fall
				// through to Jump6.
				case 7:
				case 1:
					return Jump1;
				case 2:
				case 8:
					return Jump2;
				case 3:
				case 9:
					return Jump3;
				case 10:
				case 4:
					return Jump4;
				case 11:
				case 5:
					return Jump5;
				default:
					return Jump6;
			}
		}
	
		// Computed before the heading is brought into range, which gives an equivalent rotation
		// because getHeadingInDegrees changes only by multiples of 360 when the heading shifts by
		// 12. Heading 12 gives 90 degrees and no rotation, and heading 3 gives 0 degrees and a
		// 90-degree rotation, so the source icon is drawn as facing heading 12; in Java2D, with y
		// pointing down, positive angles turn clockwise on screen.
		double angle = 90 - getHeadingInDegrees(heading);

		//keep the range 1->12
		for(;heading <= 0;)
			heading += 12;
		for(;heading > 12;)
			heading -= 12;
		
		// A cache hit skips the transform. Icon never changes after construction, so each heading
		// is rotated at most once per adapter.
		if( this.cachedImages[heading] != null )
			return this.cachedImages[heading];


		// Rotates about the centre of the unrotated icon.
		AffineTransform trans = AffineTransform.getRotateInstance( Math.toRadians(angle),
			Icon.getWidth() / 2.0,
			Icon.getHeight() / 2.0);

		double w = Icon.getWidth();
		double wPrime = 0;

		double h = Icon.getHeight();
		double hPrime = 0;

		// The output is a square whose side is the icon's diagonal, large enough to hold the icon
		// at any angle; for example, a 30×40 icon gets a 50×50 canvas.
		wPrime = hPrime = Math.sqrt(w*w + h*h);

		// preConcatenate applies this shift after the rotation, which moves the icon centre from
		// (w/2, h/2) to the canvas centre; for a 30×40 icon the shift is (10, 5).
		trans.preConcatenate(AffineTransform.getTranslateInstance(wPrime/2 - w/2,
			hPrime/2 - h/2));

		AffineTransformOp op = new AffineTransformOp(trans,
			AffineTransformOp.TYPE_BILINEAR);

		// Made with the icon's own image type. AffineTransformOp.filter writes into it and returns
		// it, and the result goes into the cache.
		BufferedImage TranslatedIcon = new BufferedImage((int)wPrime, (int)hPrime, Icon.getType() );

		this.cachedImages[heading] =  op.filter(Icon, TranslatedIcon);
			
		return this.cachedImages[heading];
	}

	public double getHeadingInDegrees()
	{
		return getHeadingInDegrees( ship.getHeading() );
	}

	/**
	 * Converts the 1 to 12 clock-face heading into a mathematical angle, with 0 at heading 3 and
	 * angles rising counterclockwise: (3 - h) × 30, with 360 added once if the result is negative.
	 * For example, heading 1 gives 60 and heading 6 gives -90 + 360 = 270.
	 */
	public double getHeadingInDegrees( int heading )
	{
		double a = ((3- (double) heading) * 30.0);

		if( a < 0 ) a+= 360;

		return a;
	}

	/**
	 * Offsets in degrees added to the heading angle, indexed like the F to A arc constants (0 fore
	 * through 5 aft).
	 */
	public static final int[] arcAngles = {-30,
											30,
											-90,
											 90,
											 -150,
											 -210};
	
	/**
	 * Example: at heading 12 (90 degrees), arc 0 starts at 60 and getArcAngle gives 90. The
	 * results are not wrapped, so they can fall outside 0 to 360.
	 */
	public double getArcStart(int arc)
	{
		return getHeadingInDegrees() + arcAngles[arc];
	}

	public double getArcAngle(int arc)
	{
		return getHeadingInDegrees() + arcAngles[arc] + 30;
	}

	public double getArcStart(int heading, int arc)
	{
		return getHeadingInDegrees(heading) + arcAngles[arc];
	}

	public double getArcAngle( int heading, int arc)
	{
		return getHeadingInDegrees(heading) + arcAngles[arc] + 30;
	}

	/**
	 * Radius of the range circle for each of the six arcs, 0 meaning none. SetArcRange,
	 * ClearArcRange and clearDisplay write it.
	 */
	private double[] arcRange = {0, 0, 0, 0, 0, 0};

	public double getArcRange(int i)
	{
		return arcRange[i];
	}

	public void setArcRange(int i, double r)
	{
		arcRange[i] = r;
	}
		
	private ArrayList rangeList;
	public ArrayList getRangeList()
	{
		return rangeList;
	}

	/**
	 * Arc indices used by all the plain weapon tables.
	 */
	public static final int F = 0;
	public static final int FP = 1;
	public static final int FS = 2;
	public static final int AP = 3;
	public static final int AS = 4;
	public static final int A = 5;

	/**
	* Number of beam dice available in each of the 6 arcs
	* at each range band, plain and rolled.
	*/
	private int beamRange[][] = new int[6][6];
	/**
	 * Mirror of beamRange with port and starboard swapped: fore starboard counts go to slot 1
	 * (FP), fore port to 2 (FS), aft starboard to 3 (AP) and aft port to 4 (AS).
	 */
	private int rolledBeamRange[][] = new int[6][6];
	/**
	 * Set on the first fillBeamRange call, and nothing in this class clears it, so later calls
	 * keep the tables as first computed.
	 */
	private boolean beamRangeFilled = false;
	/**
	 * Chooses by plottedRoll, so resetPlotPosition must run first for the current orders to apply.
	 * The returned array is the field itself, so a caller that writes to it changes this adapter's
	 * table.
	 */
	public int[][] getBeamRange()
	{
		if( !plottedRoll )
			return beamRange;
		else
			return rolledBeamRange;
	}

	/**
	 * Each operational beam battery of rating R adds R - r dice to range band r, for r from 0 to
	 * R-1, in every arc it covers; for example, a rating-3 battery covering fore adds 3, 2 and 1
	 * to fore bands 0, 1 and 2. A ship that cannot fire keeps an all-zero plain table.
	 */
	public void fillBeamRange()
	{
		if( beamRangeFilled )
			return;

		beamRangeFilled = true;
		// Only the plain table is zeroed here. Because this body runs once, the rolled table still
		// holds its initial zeros.
		for(int i = 0; i < 6; i++)
			for (int j = 0; j < 6; j++)
				beamRange[i][j] = 0;
		
		
		if( !this.ship.canFire() )
			return;

		ArrayList Weapons = ship.getWeaponSystems();
		for( Iterator iterator = Weapons.iterator(); iterator.hasNext(); )
		{
			Weapon w = (Weapon)iterator.next();
			//
			//	Beams
			//
			if( w instanceof BeamBattery )
			{
				BeamBattery beam = (BeamBattery)w;
				if( beam.isOperational() )
				{
					int rating = beam.getRating();
					
					for( int r = 0; r < rating; r++ )
					{
						if( beam.fireForeArc() )
						{
							beamRange[F][r] += (rating - r);
							rolledBeamRange[0][r] += (rating - r);
						}
						if( beam.fireForeStarboardArc() )
						{
							beamRange[FS][r] += (rating - r);
							rolledBeamRange[1][r] += (rating - r);
						}
						if( beam.fireAftStarboardArc() )
						{
							beamRange[AS][r] += (rating - r);
							rolledBeamRange[3][r] += (rating - r);
						}
						if( beam.fireForePortArc() )
						{
							beamRange[FP][r] += (rating - r);
							rolledBeamRange[2][r] += (rating - r);
						}
						if( beam.fireAftPortArc() )
						{
							beamRange[AP][r] += (rating - r);
							rolledBeamRange[4][r] += (rating - r);
						}
						if( beam.fireAftArc() )
						{
							beamRange[A][r] += (rating - r);
							rolledBeamRange[5][r] += (rating - r);
						}
					}
				}
			}
		}
	}

	public class SetArcBeam implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// 1 is ARCBEAM.
			arcOption = 1;
		}
	}

	public class TogglePlotEnvelope implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Toggles through the setter, so toggling on a destroyed or jumped ship always leaves
			// the overlay off.
			setShowPlotEnvelope( !getShowPlotEnvelope() );
		}
	}

	public class ToggleGhostPlot implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			setShowGhostPlot( !getShowGhostPlot() );
		}
	}

	public class ToggleGhostTrail implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			setShowGhostTrail( !getShowGhostTrail() );
		}
	}

	public class ToggleLockOns implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			setShowLockOns( !getShowLockOns() );
		}
	}

	private int pulseTorpedoRange[][] = new int[6][6];
	private int rolledPulseTorpedoRange[][] = new int[6][6];
	private boolean pulseTorpedoRangeFilled = false;
	/**
	 * Same selection rule as getBeamRange: the mirrored table when the plotted orders leave the
	 * ship rolled.
	 */
	public int[][] getPulseTorpedoRange()
	{
		if( !plottedRoll )
			return pulseTorpedoRange;
		else
			return rolledPulseTorpedoRange;
	}

	/**
	 * Each operational pulse torpedo adds one launcher to bands 0 to 4 of every arc it covers, so
	 * a fore-only torpedo adds 1 to each fore band from 0 to 4; band 5 stays 0.
	 */
	public void fillPulseTorpedoRange()
	{
		if( pulseTorpedoRangeFilled )
			return;

		pulseTorpedoRangeFilled = true;
		for(int i = 0; i < 6; i++)
			for (int j = 0; j < 6; j++)
				pulseTorpedoRange[i][j] = 0;
		
		if( !this.ship.canFire() )
			return;

		ArrayList Weapons = ship.getWeaponSystems();
		for( Iterator iterator = Weapons.iterator(); iterator.hasNext(); )
		{
			Weapon w = (Weapon)iterator.next();
			//
			//	PulseTorpedos
			//
			if( w instanceof PulseTorpedo )
			{
				PulseTorpedo torp = (PulseTorpedo)w;
				if( torp.isOperational() )
				{
					for( int r = 0; r < 5; r++ )
					{
						if( torp.fireForeArc() )
						{
							pulseTorpedoRange[F][r]++;
							rolledPulseTorpedoRange[0][r]++;
						}
						if( torp.fireForeStarboardArc() )
						{
							pulseTorpedoRange[FS][r]++;
							rolledPulseTorpedoRange[1][r]++;
						}
						if( torp.fireAftStarboardArc() )
						{
							pulseTorpedoRange[AS][r]++;
							rolledPulseTorpedoRange[3][r]++;
						}
						if( torp.fireForePortArc() )
						{
							pulseTorpedoRange[FP][r]++;
							rolledPulseTorpedoRange[2][r]++;
						}
						if( torp.fireAftPortArc() )
						{
							pulseTorpedoRange[AP][r]++;
							rolledPulseTorpedoRange[4][r]++;
						}
						if( torp.fireAftArc() )
						{
							pulseTorpedoRange[A][r]++;
							rolledPulseTorpedoRange[5][r]++;
						}
					}
				}
			}
		}
	}

	public class SetArcPTorp implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// 2 is ARCPTORP.
			arcOption = 2;
		}
	}

	private int graserRange[][] = new int[6][6];
	private int rolledGraserRange[][] = new int[6][6];
	private boolean graserRangeFilled = false;
	public int[][] getGraserRange()
	{
		if( !plottedRoll )
			return graserRange;
		else
			return rolledGraserRange;
	}

	/**
	 * Same count as fillBeamRange: a rating-R graser adds R - r to band r in every arc it covers;
	 * for example, rating 2 adds 2 to band 0 and 1 to band 1.
	 */
	public void fillGraserRange()
	{
		if( graserRangeFilled )
			return;

		graserRangeFilled = true;
		for(int i = 0; i < 6; i++)
			for (int j = 0; j < 6; j++)
				graserRange[i][j] = 0;
		
		
		if( !this.ship.canFire() )
			return;

		ArrayList Weapons = ship.getWeaponSystems();
		for( Iterator iterator = Weapons.iterator(); iterator.hasNext(); )
		{
			Weapon w = (Weapon)iterator.next();
			//
			//	Grasers
			//
			if( w instanceof Graser )
			{
				Graser graser = (Graser)w;
				if( graser.isOperational() )
				{
					int rating = graser.getRating();
					
					for( int r = 0; r < rating; r++ )
					{
						if( graser.fireForeArc() )
						{
							graserRange[F][r] += (rating - r);
							rolledGraserRange[0][r] += (rating - r);
						}
						if( graser.fireForeStarboardArc() )
						{
							graserRange[FS][r] += (rating - r);
							rolledGraserRange[1][r] += (rating - r);
						}
						if( graser.fireAftStarboardArc() )
						{
							graserRange[AS][r] += (rating - r);
							rolledGraserRange[3][r] += (rating - r);
						}
						if( graser.fireForePortArc() )
						{
							graserRange[FP][r] += (rating - r);
							rolledGraserRange[2][r] += (rating - r);
						}
						if( graser.fireAftPortArc() )
						{
							graserRange[AP][r] += (rating - r);
							rolledGraserRange[4][r] += (rating - r);
						}
						if( graser.fireAftArc() )
						{
							graserRange[A][r] += (rating - r);
							rolledGraserRange[5][r] += (rating - r);
						}
					}
				}
			}
		}
	}

	public class SetArcGraser implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// 16 is ARCGRASER.
			arcOption = 16;
		}
	}

	/**
	 * One band and no rolled copy, so getAntiMatterTorpedoRange returns this table whatever
	 * plottedRoll is.
	 */
	private int antiMatterTorpedoRange[][] = new int[6][1];
	private boolean antiMatterTorpedoRangeFilled = false;
	public int[][] getAntiMatterTorpedoRange()
	{
			return antiMatterTorpedoRange;
	}

	/**
	 * Counts each launcher that is operational and not expended once, in band 0 of the fore, fore
	 * starboard and fore port arcs, without asking the launcher which arcs it covers.
	 */
	public void fillAntiMatterTorpedoRange()
	{
		if( antiMatterTorpedoRangeFilled )
			return;

		antiMatterTorpedoRangeFilled = true;
		for(int i = 0; i < 6; i++)
			for (int j = 0; j < 1; j++)
				antiMatterTorpedoRange[i][j] = 0;
		
		if( !this.ship.canFire() )
			return;

		ArrayList Weapons = ship.getWeaponSystems();
		for( Iterator iterator = Weapons.iterator(); iterator.hasNext(); )
		{
			Weapon w = (Weapon)iterator.next();
			//
			//	AntiMatterTorpedos
			//
			if( w instanceof AntiMatterTorpedoLauncher )
			{
				AntiMatterTorpedoLauncher amtl = (AntiMatterTorpedoLauncher)w;
				if( amtl.isOperational() && !amtl.isExpended() )
				{
					antiMatterTorpedoRange[F][0]++;
					antiMatterTorpedoRange[FS][0]++;
					antiMatterTorpedoRange[FP][0]++;
				}
			}
		}
	}
	
	public class SetArcAntiMatter implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// 17 is ARCAMT.
			arcOption = 17;
		}
	}
	public class SetArcPDefense implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// 13 is ARCPDEFENSE; there is no point defense table here, so the map works from the
			// ship itself.
			arcOption = 13;
		}
	}
	public class SetArcScattergun implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// 14 is ARCSCATTER.
			arcOption = 14;
		}
	}
	/**
	 * The only arc listener that checks the ship's state at click time instead of trusting the
	 * menu.
	 */
	public class SetArcSensor implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			
			//Destroyed or jumped ships show no sensor arcs
			if( ship.isDestroyed() || ship.hasJumped() )
				arcOption = -1;
			else
				arcOption = 15;
		}
	}

	private int kGunRange[][] = new int[6][6];
	private int rolledKGunRange[][] = new int[6][6];
	private boolean kGunRangeFilled = false;
	/**
	* Number of kinetic guns available in each of the 6 arcs
	* at each range band, plain and rolled.
	*/
	public int[][] getKGunRange()
	{
		if( !plottedRoll )
			return kGunRange;
		else
			return rolledKGunRange;
	}

	/**
	 * Zeros both the plain and the rolled table, then each operational kinetic gun adds 1 to bands
	 * 0 to 4 of every arc it covers.
	 */
	public void fillKGunRange()
	{
		if( kGunRangeFilled )
			return;

		kGunRangeFilled = true;
		for(int i = 0; i < 6; i++)
			for (int j = 0; j < 6; j++)
			{
				kGunRange[i][j] = 0;
				rolledKGunRange[i][j] = 0;
			}
		
		if( !this.ship.canFire() )
			return;

		ArrayList Weapons = ship.getWeaponSystems();
		for( Iterator iterator = Weapons.iterator(); iterator.hasNext(); )
		{
			Weapon w = (Weapon)iterator.next();
			//
			//	Kinetic guns
			//
			if( w instanceof KineticGun )
			{
				KineticGun kGun = (KineticGun)w;
				if( kGun.isOperational() )
				{
					for( int r = 0; r < 5; r++ )
					{
						if( kGun.fireForeArc() )
						{
							kGunRange[F][r]++;
							rolledKGunRange[0][r]++;
						}
						if( kGun.fireForeStarboardArc() )
						{
							kGunRange[FS][r]++;
							rolledKGunRange[1][r]++;
						}
						if( kGun.fireAftStarboardArc() )
						{
							kGunRange[AS][r]++;
							rolledKGunRange[3][r]++;
						}
						if( kGun.fireForePortArc() )
						{
							kGunRange[FP][r]++;
							rolledKGunRange[2][r]++;
						}
						if( kGun.fireAftPortArc() )
						{
							kGunRange[AP][r]++;
							rolledKGunRange[4][r]++;
						}
						if( kGun.fireAftArc() )
						{
							kGunRange[A][r]++;
							rolledKGunRange[5][r]++;
						}
					}
				}
			}
		}
	}

	public class SetArcKGun implements ActionListener
	{		public void actionPerformed(ActionEvent e)
		{
			// 9 is ARCKGUN.
			arcOption = 9;
		}
	}

	private int salvoMissileRange[][] = new int[6][2];
	private int rolledSalvoMissileRange[][] = new int[6][2];
	private boolean salvoMissileRangeFilled = false;
	public int[][] getSalvoMissileRange()
	{
		if( !plottedRoll )
			return salvoMissileRange;
		else
			return rolledSalvoMissileRange;
	}

	/**
	 * Two bands: band 0 counts launchers able to fire standard salvos and band 1 those able to
	 * fire extended-range salvos. A first pass scans operational magazines for stock, and a second
	 * pass counts launchers and racks against it.
	 */
	public void fillSalvoMissileRange()
	{
		if( salvoMissileRangeFilled )
			return;

		salvoMissileRangeFilled = true;
		for(int i = 0; i < 6; i++)
			for (int j = 0; j < 2; j++)
				salvoMissileRange[i][j] = 0;
		
		if( !this.ship.canFire() )
			return;

		boolean hasStandardSalvos = false;
		boolean hasExtendedSalvos = false;
		ArrayList Weapons = ship.getWeaponSystems();
		for( Iterator iterator = Weapons.iterator(); iterator.hasNext(); )
		{
			Weapon w = (Weapon)iterator.next();
			if( w instanceof SalvoMissileMagazine )
			{
				SalvoMissileMagazine smm = (SalvoMissileMagazine)w;
				if( smm.isOperational() )
				{
					if( smm.isOneAvailable("Standard Salvo") )
						hasStandardSalvos = true;
					// Extended-range stock also enables band 0, so a launcher fed only extended
					// salvos still counts at the shorter band.
					if( smm.isOneAvailable("Extended Range Salvo") )
					{
						hasStandardSalvos = true;
						hasExtendedSalvos = true;
					}
				}
			}			}
		// Fetched again for the second pass, with a new iterator.
		Weapons = ship.getWeaponSystems();
		for( Iterator iterator = Weapons.iterator(); iterator.hasNext(); )
		{
			Weapon w = (Weapon)iterator.next();
			//
			//	Missiles
			//
			if( w instanceof SalvoMissileLauncher )
			{
				SalvoMissileLauncher sml = (SalvoMissileLauncher)w;
				// Launchers count only when some operational magazine holds suitable salvos; for
				// example, with only standard stock, a fore launcher adds 1 to fore band 0 and
				// nothing to band 1.
				if( sml.isOperational() && hasStandardSalvos)
				{
					if( sml.fireForeArc() )
					{
							salvoMissileRange[F][0]++;
							rolledSalvoMissileRange[0][0]++;
					}
					if( sml.fireForeStarboardArc() )
					{
							salvoMissileRange[FS][0]++;
							rolledSalvoMissileRange[1][0]++;
					}
					if( sml.fireAftStarboardArc() )
					{
							salvoMissileRange[AS][0]++;
							rolledSalvoMissileRange[3][0]++;
					}
					if( sml.fireForePortArc() )
					{
							salvoMissileRange[FP][0]++;
							rolledSalvoMissileRange[2][0]++;
					}
					if( sml.fireAftPortArc() )
					{
							salvoMissileRange[AP][0]++;
							rolledSalvoMissileRange[4][0]++;
					}
					if( sml.fireAftArc() )
					{
							salvoMissileRange[A][0]++;
							rolledSalvoMissileRange[5][0]++;
					}
				}
				if( sml.isOperational() && hasExtendedSalvos )
				{
					if( sml.fireForeArc() )
					{
							salvoMissileRange[F][1]++;
							rolledSalvoMissileRange[0][1]++;
					}
					if( sml.fireForeStarboardArc() )
					{
							salvoMissileRange[FS][1]++;
							rolledSalvoMissileRange[1][1]++;
					}
					if( sml.fireAftStarboardArc() )
					{
							salvoMissileRange[AS][1]++;
							rolledSalvoMissileRange[3][1]++;
					}
					if( sml.fireForePortArc() )
					{
							salvoMissileRange[FP][1]++;
							rolledSalvoMissileRange[2][1]++;
					}
					if( sml.fireAftPortArc() )
					{
							salvoMissileRange[AP][1]++;
							rolledSalvoMissileRange[4][1]++;
					}
					if( sml.fireAftArc() )
					{
							salvoMissileRange[A][1]++;
							rolledSalvoMissileRange[5][1]++;
					}
				}
			}
			// Racks count without any magazine: every operational rack adds to band 0, and a rack
			// whose type is "Extended Range Salvo" also adds to band 1.
			if( w instanceof SalvoMissileRack )
			{
				SalvoMissileRack smr = (SalvoMissileRack)w;
				if( smr.isOperational() )
				{
					if( smr.fireForeArc() )
					{
							salvoMissileRange[F][0]++;
							rolledSalvoMissileRange[0][0]++;
					}
					if( smr.fireForeStarboardArc() )
					{
							salvoMissileRange[FS][0]++;
							rolledSalvoMissileRange[1][0]++;
					}
					if( smr.fireAftStarboardArc() )
					{
							salvoMissileRange[AS][0]++;
							rolledSalvoMissileRange[3][0]++;
					}
					if( smr.fireForePortArc() )
					{
							salvoMissileRange[FP][0]++;
							rolledSalvoMissileRange[2][0]++;
					}
					if( smr.fireAftPortArc() )
					{
							salvoMissileRange[AP][0]++;
							rolledSalvoMissileRange[4][0]++;
					}
					if( smr.fireAftArc() )
					{
							salvoMissileRange[A][0]++;
							rolledSalvoMissileRange[5][0]++;
					}
					if( smr.getType().equals("Extended Range Salvo") )
					{
						if( smr.fireForeArc() )
						{
								salvoMissileRange[F][1]++;
								rolledSalvoMissileRange[0][1]++;
						}
						if( smr.fireForeStarboardArc() )
						{
								salvoMissileRange[FS][1]++;
								rolledSalvoMissileRange[1][1]++;
						}
						if( smr.fireAftStarboardArc() )
						{
								salvoMissileRange[AS][1]++;
								rolledSalvoMissileRange[3][1]++;
						}
						if( smr.fireForePortArc() )
						{
								salvoMissileRange[FP][1]++;
								rolledSalvoMissileRange[2][1]++;
						}
						if( smr.fireAftPortArc() )
						{
								salvoMissileRange[AP][1]++;
								rolledSalvoMissileRange[4][1]++;
						}
						if( smr.fireAftArc() )
						{
								salvoMissileRange[A][1]++;
								rolledSalvoMissileRange[5][1]++;
						}
					}
				}
			}
		}
	}

	public class SetArcSalvo implements ActionListener
	{		public void actionPerformed(ActionEvent e)
		{
			// 10 is ARCSALVO.
			arcOption = 10;
		}
	}

	private int plasmaBoltRange[][] = new int[6][1];
	private int rolledPlasmaBoltRange[][] = new int[6][1];
	private boolean plasmaBoltRangeFilled = false;
	public int[][] getPlasmaBoltRange()
	{
		if( !plottedRoll )
			return plasmaBoltRange;
		else
			return rolledPlasmaBoltRange;
	}

	/**
	 * Each operational launcher counts once, in the only band, for every arc it covers.
	 */
	public void fillPlasmaBoltRange()
	{
		if( plasmaBoltRangeFilled )
			return;

		plasmaBoltRangeFilled = true;
		for(int i = 0; i < 6; i++)
			for (int j = 0; j < 1; j++)
				plasmaBoltRange[i][j] = 0;
		
		if( !this.ship.canFire() )
			return;

		ArrayList Weapons = ship.getWeaponSystems();
		for( Iterator iterator = Weapons.iterator(); iterator.hasNext(); )
		{
			Weapon w = (Weapon)iterator.next();
			//
			//	Plasma
			//
			if( w instanceof PlasmaBoltLauncher )
			{
				PlasmaBoltLauncher pbl = (PlasmaBoltLauncher)w;
				if( pbl.isOperational() )
				{
					if( pbl.fireForeArc() )
					{
							plasmaBoltRange[F][0]++;
							rolledPlasmaBoltRange[0][0]++;
					}
					if( pbl.fireForeStarboardArc() )
					{
							plasmaBoltRange[FS][0]++;
							rolledPlasmaBoltRange[1][0]++;
					}
					if( pbl.fireAftStarboardArc() )
					{
							plasmaBoltRange[AS][0]++;
							rolledPlasmaBoltRange[3][0]++;
					}
					if( pbl.fireForePortArc() )
					{
							plasmaBoltRange[FP][0]++;
							rolledPlasmaBoltRange[2][0]++;
					}
					if( pbl.fireAftPortArc() )
					{
							plasmaBoltRange[AP][0]++;
							rolledPlasmaBoltRange[4][0]++;
					}
					if( pbl.fireAftArc() )
					{
							plasmaBoltRange[A][0]++;
							rolledPlasmaBoltRange[5][0]++;
					}
				}
			}
		}
	}
	
	public class SetArcPlasma implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// 11 is ARCPLASMA.
			arcOption = 11;
		}
	}

	private int pulserRange[][] = new int[6][3];
	private int rolledPulserRange[][] = new int[6][3];
	private boolean pulserRangeFilled = false;
	public int[][] getPulserRange()
	{
		if( !plottedRoll )
			return pulserRange;
		else
			return rolledPulserRange;
	}
	
	/**
	 * The weight depends on the pulser's range mode: 'C' adds 6 to band 0, 'M' adds 2 to bands 0
	 * and 1, and 'L' adds 1 to bands 0, 1 and 2. Any other mode character adds nothing.
	 */
	public void fillPulserRange()
	{
		if( pulserRangeFilled )
			return;

		pulserRangeFilled = true;
		for(int i = 0; i < 6; i++)
			for (int j = 0; j < 3; j++)
				pulserRange[i][j] = 0;
		
		if( !this.ship.canFire() )
			return;

		ArrayList Weapons = ship.getWeaponSystems();
		for( Iterator iterator = Weapons.iterator(); iterator.hasNext(); )
		{
			Weapon w = (Weapon)iterator.next();
			//
			//	Pulser
			//
			if( w instanceof Pulser )
			{
				Pulser p = (Pulser)w;
				if( p.isOperational() )
				{
					char mode = p.getRangeMode();
					if( mode == 'C' )
					{
						if( p.fireForeArc() )
						{
								pulserRange[F][0] += 6;
								rolledPulserRange[0][0] += 6;
						}
						if( p.fireForeStarboardArc() )
						{
								pulserRange[FS][0] += 6;
								rolledPulserRange[1][0] += 6;
						}
						if( p.fireAftStarboardArc() )
						{
								pulserRange[AS][0] += 6;
								rolledPulserRange[3][0] += 6;
						}
						if( p.fireForePortArc() )
						{						pulserRange[FP][0] += 6;
								rolledPulserRange[2][0] += 6;
						}
						if( p.fireAftPortArc() )
						{
								pulserRange[AP][0] += 6;
								rolledPulserRange[4][0] += 6;
						}
						if( p.fireAftArc() )
						{
								pulserRange[A][0] += 6;
								rolledPulserRange[5][0] += 6;
						}
					}
					if( mode == 'M' )
					{
						for(int n = 0; n < 2; n++)
						{
							if( p.fireForeArc() )
							{
									pulserRange[F][n] += 2;
									rolledPulserRange[0][n] += 2;
							}
							if( p.fireForeStarboardArc() )
							{
									pulserRange[FS][n] += 2;
									rolledPulserRange[1][n] += 2;
							}
							if( p.fireAftStarboardArc() )
							{
									pulserRange[AS][n] += 2;
									rolledPulserRange[3][n] += 2;
							}
							if( p.fireForePortArc() )
							{
									pulserRange[FP][n] += 2;
									rolledPulserRange[2][n] += 2;
							}
							if( p.fireAftPortArc() )
							{
									pulserRange[AP][n] += 2;
									rolledPulserRange[4][n] += 2;
							}
							if( p.fireAftArc() )
							{
									pulserRange[A][n] += 2;
									rolledPulserRange[5][n] += 2;
							}
						}
					}
					if( mode == 'L' )
					{
						for(int n = 0; n < 3; n++)
						{
							if( p.fireForeArc() )
							{
									pulserRange[F][n]++;
									rolledPulserRange[0][n]++;
							}
							if( p.fireForeStarboardArc() )
							{
									pulserRange[FS][n]++;
									rolledPulserRange[1][n]++;
							}
							if( p.fireAftStarboardArc() )
							{
									pulserRange[AS][n]++;
									rolledPulserRange[3][n]++;
							}
							if( p.fireForePortArc() )
							{
									pulserRange[FP][n]++;
									rolledPulserRange[2][n]++;
							}
							if( p.fireAftPortArc() )
							{
									pulserRange[AP][n]++;
									rolledPulserRange[4][n]++;
							}
							if( p.fireAftArc() )
							{
									pulserRange[A][n]++;
									rolledPulserRange[5][n]++;
							}
						}
					}
				}
			}
		}
	}
	
	public class SetArcPulser implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// 12 is ARCPULSER.
			arcOption = 12;
		}
	}

	private int submunitionPackRange[][] = new int[6][6];
	private int rolledSubmunitionPackRange[][] = new int[6][6];
	private boolean submunitionPackRangeFilled = false;
	public int[][] getSubmunitionPackRange()
	{
		if( !plottedRoll )
			return submunitionPackRange;
		else
			return rolledSubmunitionPackRange;
	}

	/**
	 * Each operational pack adds 3, 2 and 1 to bands 0, 1 and 2 of every arc it covers; bands 3 to
	 * 5 stay 0.
	 */
	public void fillSubmunitionPackRange()
	{
		if( submunitionPackRangeFilled )
			return;

		submunitionPackRangeFilled = true;
		for(int i = 0; i < 6; i++)
			for (int j = 0; j < 6; j++)
				submunitionPackRange[i][j] = 0;
		
		if( !this.ship.canFire() )
			return;

		ArrayList Weapons = ship.getWeaponSystems();
		for( Iterator iterator = Weapons.iterator(); iterator.hasNext(); )
		{
			Weapon w = (Weapon)iterator.next();
			//
			//	Subpacks
			//
			if( w instanceof SubmunitionPack )
			{
				SubmunitionPack spack = (SubmunitionPack)w;
				if( spack.isOperational() )
				{
					for( int r = 0; r < 3; r++ )
					{
						if( spack.fireForeArc() )
						{
								submunitionPackRange[F][r] += (3 - r);
								rolledSubmunitionPackRange[0][r] += (3 - r);
						}
						if( spack.fireForeStarboardArc() )
						{
								submunitionPackRange[FS][r] += (3 - r);
								rolledSubmunitionPackRange[1][r] += (3 - r);
						}
						if( spack.fireAftStarboardArc() )
						{
								submunitionPackRange[AS][r] += (3 - r);
								rolledSubmunitionPackRange[3][r] += (3 - r);
						}
						if( spack.fireForePortArc() )
						{
								submunitionPackRange[FP][r] += (3 - r);
								rolledSubmunitionPackRange[2][r] += (3 - r);
						}
						if( spack.fireAftPortArc() )
						{
								submunitionPackRange[AP][r] += (3 - r);
								rolledSubmunitionPackRange[4][r] += (3 - r);
						}
						if( spack.fireAftArc() )
						{
								submunitionPackRange[A][r] += (3 - r);
								rolledSubmunitionPackRange[5][r] += (3 - r);
						}
					}
				}
			}
		}
	}

	public class SetArcSPack implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// 3 is ARCSPACK.
			arcOption = 3;
		}
	}

	public class SetArcRange implements ActionListener
	{
		/**
		 * An arc of -1 means all six arcs.
		 */
		double range;
		int arc;
		/**
		 * The destroyed/jumped check runs when getMenu builds the item, so the radius is fixed
		 * then; a ship destroyed after the menu was built still gets the stored radius when the
		 * item is clicked.
		 */
		public SetArcRange(int a, double r)
		{
			//Destroyed or jumped ships can't fire
			//hence range = 0
			if( ship.isDestroyed() || ship.hasJumped() )
				r = 0;
			range = r;
			arc = a;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Switches the overlay to range circles (ARCRANGE) before storing the radius.
			arcOption = 0;
			if( arc != -1 )
			{
				setArcRange(arc, range);
			}
			else
			{
				for( int i1 = 0; i1 < 6; i1++ )
				{
					setArcRange(i1, range);
				}
			}
		}
	}

	public ActionListener getPlotListener(JTextField t)
	{
		// The listener is bound to the given field so it can recolour it after each order
		// submission.
		return new PlotListener(t);
	}

	public class PlotListener implements ActionListener
	{
		private JTextField pe;
		PlotListener()
		{
			pe = null;
		}

		PlotListener(JTextField t)
		{
			pe = t;
		}

		/**
		 * Applies the whole action command as the ship's new orders and recomputes the plotted
		 * position. It then recolours the field, repaints the map if one is attached, and passes
		 * focus to the field's grandparent container.
		 */
		public void actionPerformed(ActionEvent e)
		{
			ship.setOrders(e.getActionCommand());
			resetPlotPosition();
			// Colour precedence: gray for a disabled field overrides both the illegal-orders
			// colour from preferences and white for valid orders.
			if(pe != null)
			{
				if( !ship.areOrdersValid() )
				{
					String prop,illegalTriple;
					Color illegalColor;
					prop = "Illegal Orders Color";
					illegalTriple = Preferences.getPreferences().getProperty(prop);
					illegalColor = Preferences.parseColor(illegalTriple);
					pe.setBackground(illegalColor);
				}	
				else
				{
					pe.setBackground(Color.white);
				}
				if( !pe.isEnabled() )
					pe.setBackground(Color.gray);
			}
			if( map != null )
				map.repaint();
			pe.getParent().getParent().requestFocus();
		}
	}

	public DocumentListener getPlotDocListener(JTextField t)
	{
		return new PlotDocListener(t);
	}

	public class PlotDocListener implements DocumentListener
	{
		private JTextField pe;
		PlotDocListener()
		{
			pe = null;
		}

		PlotDocListener(JTextField t)
		{
			pe = t;
		}

		/**
		 * Re-parses the whole document text as orders on every insertion, so the plotted position
		 * and the field colour follow each keystroke.
		 */
		public void insertUpdate(DocumentEvent e) 
		{
			int len = e.getDocument().getLength(); 
			try
			{
				String s = e.getDocument().getText(0, len);
				ship.setOrders(s);
			}
			catch(Exception ed)
			{
				// A failed read leaves the previous orders in place; the plot is still recomputed
				// and the field still recoloured.
				System.out.println("Plot entry box error");
			}

			resetPlotPosition();

			if(pe != null)
			{
				if( !ship.areOrdersValid() )
				{
					String prop,illegalTriple;
					Color illegalColor;
					prop = "Illegal Orders Color";
					illegalTriple = Preferences.getPreferences().getProperty(prop);
					illegalColor = Preferences.parseColor(illegalTriple);
					pe.setBackground(illegalColor);
				}	
				else
				{
					pe.setBackground(Color.white);
				}
				if( !pe.isEnabled() )
					pe.setBackground(Color.gray);
			}
			if( map != null )
				map.repaint();

		}

		/**
		 * Same steps as insertUpdate, for deletions, so removing characters replans the ship too.
		 */
		public void removeUpdate(DocumentEvent e)
		{
			int len = e.getDocument().getLength(); 
			try
			{
				String s = e.getDocument().getText(0, len);
				ship.setOrders(s);
			}
			catch(Exception ed)
			{
				System.out.println("Plot entry box error");
			}

			resetPlotPosition();

			if(pe != null)
			{
				if( !ship.areOrdersValid() )
				{
					String prop,illegalTriple;
					Color illegalColor;
					prop = "Illegal Orders Color";
					illegalTriple = Preferences.getPreferences().getProperty(prop);
					illegalColor = Preferences.parseColor(illegalTriple);
					pe.setBackground(illegalColor);
				}	
				else
				{
					pe.setBackground(Color.white);
				}
				if( !pe.isEnabled() )
					pe.setBackground(Color.gray);
			}
			if( map != null )
				map.repaint();

		}

		/**
		 * Attribute-only changes do not alter the order text, so nothing is recomputed.
		 */
		public void changedUpdate(DocumentEvent e)
		{
		}


	}

	/**
	 * Resets everything the menu can switch on: range-circle mode with every radius 0, and all
	 * four overlays hidden. The weapon tables stay as they were filled.
	 */
	public void clearDisplay()
	{
		arcOption = 0;
		for( int i1 = 0; i1 < 6; i1++ )
		{
				setArcRange(i1, 0);
		}

		hidePlotEnvelope();
		hideGhostPlot();
		hideGhostTrail();
		hideLockOns();
	}
	
	public class ClearAll implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			ShipGUIAdapter.this.clearDisplay();
		}
	}
	
	/**
	 * Reference to map GUI control (set if appropriate)
	 */
	private StarMap map = null;
	/**
	 * Both plot listeners repaint the attached map after orders change; with no map set, they skip
	 * the repaint.
	 */
	public void setStarMap(StarMap m)
	{
		map = m;
	}

	/**
	 * Zeros every radius but leaves arcOption unchanged, unlike clearDisplay.
	 */
	public class ClearArcRange implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			for( int i1 = 0; i1 < 6; i1++ )
			{
				setArcRange(i1, 0);
			}
		}
	}
}
