/*
 * Wraps one SpaceObject for display on the map. The constructor chooses an icon by the object's
 * kind, trying image paths from most specific down to a generic ship icon; for heavenly bodies it
 * loads a set of zoom-specific images instead. getImage then gives the map either a body image
 * picked by scale or the icon rotated to the object's clock-style heading, and it caches one
 * rotated image per heading. The menu from getMenu toggles the display flags through inner
 * listeners, clearDisplay resets them, and adapters sort by the wrapped object's id.
 */
package soltedor.gui;

import soltedor.gui.util.ImageUtilities;
import soltedor.std.AntiMatterTorpedo;
import soltedor.std.FighterGroup;
import soltedor.std.GameEngine;
import soltedor.std.HeavenlyBody;
import soltedor.std.Missile;
import soltedor.std.MissileSalvo;
import soltedor.std.NovaCannonBolt;
import soltedor.std.PlasmaBolt;
import soltedor.std.SpaceObject;
import soltedor.std.WaveGunBolt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The GUI Adapter class connects a "base" object to the GUI framework.
 * It handles the "generic" display tasks for the objects in .std
 */
public class SpaceObjectGUIAdapter implements GUIAdapter, Comparable {
    /**
     * Shared by every adapter: each new adapter sets its rank from minimumRank and ignores the
     * value passed to the constructor.
     */
    public static int minimumRank=0;
    public static int maximumRank=0;

    public static final int ARCNONE = -1;
    public static final int ARCRANGE = 0;
    public static final int ARCSENSOR = 15;

    public static final int CLEARDISPLAY = 1;

    public static final int LOCKONS = 2;
    public static final int ENVELOPE = 3;

    /**
     * These values index scaledIcons in the same order getBodyImage uses: SCALE_80 is slot 0, used
     * when scale is at least 80, and SCALE_0_2 is slot 7, used when scale is below 1.
     */
    public static final int SCALE_80 = 0;
    public static final int SCALE_40 = 1;
    public static final int SCALE_20 = 2;
    public static final int SCALE_10 = 3;
    public static final int SCALE_5 = 4;
    public static final int SCALE_2_5 = 5;
    public static final int SCALE_1 = 6;
    public static final int SCALE_0_2 = 7;
    /**
     * The object from .std that this adapter displays.
     */
    private SpaceObject spaceObject;
    /**
     * This is just a reference to the engine that is running the game at the moment.
     */
    private GameEngine engine;
    /**
     * This is where the object's image is stored. It is loaded in the constructor.
     */
    private BufferedImage Icon = null;
    /**
     * Filled only for HeavenlyBody objects. Slot 7 holds the same image as slot 6, and any slot is
     * null if its file failed to load.
     */
    private BufferedImage[] scaledIcons;
    /**
     * This is the option that the user has selected for arc. Default is ARCRANGE.
     */
    private int arcOption = 0;
    /**
     * These fields determine what should show up in addition to the icon.
     */
    private boolean showCombatRangeBand = false;
    private boolean showMoveRangeBand = false;
    private boolean showSensorRangeBand = false;
    private boolean showLockOns = false;

    /**
     * Rotated icons indexed by heading after getImage folds it into 1..12, so slot 0 is never
     * filled. The array is never cleared, so each heading is rotated at most once per adapter.
     */
    private BufferedImage[] cachedImages = new BufferedImage[13];

    /**
     * Creates the adapter and loads the icon for the given object.
     * @param e the engine running the game
     * @param so the object to display
     * @param initialRank not used; the rank starts at minimumRank
     */
    public SpaceObjectGUIAdapter(GameEngine e, SpaceObject so, int initialRank) {
		spaceObject = so;
        engine = e;
        rank = minimumRank;

	Icon = null;
		scaledIcons = new BufferedImage[8]; //In case space object is a planet... 
		String BasePath = "Images/ShipIcons/";
		String BodyPath = "Images/Bodies/";
		String Path = null;
		String objectRace = null;

	int i;
	for (i=0;i<13;i++){
	    cachedImages[i] = null;
	}
	// A component handed to every ImageUtilities.getImage call below; it is not shown on screen
	// here.
	JButton b=new JButton();

	String iconPath=so.getIconFamily();
	        objectRace = so.getRace();
	        if ((objectRace != null) && (objectRace.equals("Kra'Vak"))) objectRace = "Kravak"; //Folder name for this race
	
	// Each branch tries paths in order and stops at the first that loads: the icon family folder
	// when getIconFamily is non-null, then the variant/race folder, then Generic folders. Example:
	// a salvo with no family, variant V and race R tries ShipIcons/V/R/SM.gif, then
	// Generic/R/SM.gif, then Generic/SM.gif. If all of these fail, the block at the end loads the
	// generic ship icon.
	if (so instanceof MissileSalvo) {
	    if(iconPath!=null){
	        Path= BasePath + iconPath + "/SM.gif";
	        Icon=ImageUtilities.getImage(Path,b);
	    }
	    if (Icon == null) {
	        Path = BasePath+engine.getOptions().getVariant()+"/"+objectRace+"/SM.gif";
	        Icon = ImageUtilities.getImage(Path,b);
	    }
	    if (Icon == null) {
	        Path = BasePath+"Generic/"+objectRace+"/SM.gif";
	        Icon = ImageUtilities.getImage(Path,b);
	    }
	    if (Icon == null) {
	        Path = BasePath + "Generic/SM.gif";
	        Icon = ImageUtilities.getImage(Path,b);
	    }
	} else if ((so instanceof PlasmaBolt) || (so instanceof WaveGunBolt) || (so instanceof NovaCannonBolt)) {
	    if(iconPath!=null){
	        Path= BasePath + iconPath + "/PB.gif";
	        Icon=ImageUtilities.getImage(Path,b);
	    }
	    if (Icon == null) {
	        Path = BasePath+engine.getOptions().getVariant()+"/"+objectRace+"/PB.gif";
	        Icon = ImageUtilities.getImage(Path,b);
	    }
	    if (Icon == null) {
	        Path = BasePath + "Generic/PB.gif";
	        Icon = ImageUtilities.getImage(Path,b);
	    }
	} else if (so instanceof Missile) {
	    if(iconPath!=null){
	        Path= BasePath + iconPath + "/Missile.gif";
	        Icon=ImageUtilities.getImage(Path,b);
	    }
	    if (Icon == null) {
	        Path = BasePath+engine.getOptions().getVariant()+"/"+objectRace+"/Missile.gif";
	        Icon = ImageUtilities.getImage(Path,b);
	    }
	    if (Icon == null) {
	        Path = BasePath + "Generic/Missile.gif";
	        Icon = ImageUtilities.getImage(Path,b);
	    }
	} else if (so instanceof AntiMatterTorpedo) {
	    if(iconPath!=null){
	        Path= BasePath + iconPath + "/AMT.gif";
	        Icon=ImageUtilities.getImage(Path,b);
	    }
	    if (Icon == null) {
	        Path = BasePath+engine.getOptions().getVariant()+"/"+objectRace+"/AMT.gif";
	        Icon = ImageUtilities.getImage(Path,b);
	    }
	    if (Icon == null) {
	        Path = BasePath + "Generic/AMT.gif";
	        Icon = ImageUtilities.getImage(Path,b);
	    }
	} else if (so instanceof FighterGroup) {
	    FighterGroup fg = (FighterGroup)so;
	    String prefix = "F";
	    if (fg.isAnAttackFighter()) {
		prefix = "A";
	    }
	    if (fg.isAnInterceptor()) {
		prefix = "I";
	    }
	    if (fg.isAHeavyFighter()) {
		prefix = "H";
	    }
	    if (fg.isATorpedoFighter()) {
		prefix = "T";
	    }

		if(iconPath!=null){
		Path= BasePath+iconPath+"/"+prefix+fg.getCount()+".gif";
		Icon=ImageUtilities.getImage(Path,b);
	    }
	    if (Icon == null) {
		Path = BasePath+engine.getOptions().getVariant()+"/"+objectRace+"/"+prefix+fg.getCount()+".gif";
		Icon = ImageUtilities.getImage(Path,b);
	    }
	    if (Icon == null) {
		// If there is no image for the type prefix, the plain fighter image with the same count is
		// tried, first in the variant/race folder and then in Generic.
		Path = BasePath+engine.getOptions().getVariant()+"/"+objectRace+"/F"+fg.getCount()+".gif";
		Icon = ImageUtilities.getImage(Path,b);
	    }
	    if (Icon == null) {
		Path = BasePath + "Generic/F" + fg.getCount() + ".gif";
		Icon = ImageUtilities.getImage(Path,b);
	    }
	}
	else if (so instanceof HeavenlyBody){

	    // Bodies build paths from iconPath alone, e.g. family X gives Images/Bodies/X/X_80.gif.
	    // Unlike the other branches, there is no null check on iconPath.
	    Path= BodyPath+iconPath+"/"+iconPath+"_80.gif";
	    scaledIcons[0] = ImageUtilities.getImage(Path,b); //Maximum size at 80:1 zoom
	    Path= BodyPath+iconPath+"/"+iconPath+"_40.gif";
	    scaledIcons[1] = ImageUtilities.getImage(Path,b);
	    Path= BodyPath+iconPath+"/"+iconPath+"_20.gif";
	    scaledIcons[2] = ImageUtilities.getImage(Path,b);
	    Path= BodyPath+iconPath+"/"+iconPath+"_10.gif";
	    scaledIcons[3] = ImageUtilities.getImage(Path,b);
	    Path= BodyPath+iconPath+"/"+iconPath+"_5.gif";
	    scaledIcons[4] = ImageUtilities.getImage(Path,b);
	    Path= BodyPath+iconPath+"/"+iconPath+"_2_5.gif";
	    scaledIcons[5] = ImageUtilities.getImage(Path,b);
	    Path= BodyPath+iconPath+"/"+iconPath+"_1.gif";
	    scaledIcons[6] = ImageUtilities.getImage(Path,b); //Minimum size at 1:1 zoom
	    scaledIcons[7] = scaledIcons[6]; //Load 0.2:1 to the same as 1:1
	    // If the 10:1 image failed to load, Icon stays null and the generic ship icon below takes
	    // its place.
	    Icon = scaledIcons[3]; //Image for default icon on scoreboard is at 10:1 zoom

	}
	if (Icon == null) {
	    //Fall back to the generic ship icon.
	    Path = BasePath + "Generic/GenericShipIcon.gif";
	    Icon = ImageUtilities.getImage(Path,b);
	}

	if (Icon != null) {
	    Icon.getRGB(0,0);
	}
    }

    private int rank;
    public int getRank() {
	return rank;
    }
    public void setRank(int r) {
	rank = r;
    }
    public int getId() {
	return spaceObject.getId();
    }

    public int getArcOption() {
	return arcOption;
    }

    public void setShowArcOption(int arc) {
	arcOption = arc;
    }


    public String toString() {
	return getSpaceObject().toString();
    }

    /**
     * Orders by getId alone, so in a TreeSet two adapters whose objects share an id compare equal
     * and only one is kept. A non-GUIAdapter argument throws ClassCastException from the cast.
     */
    public int compareTo(Object o) {
	GUIAdapter s = (GUIAdapter)o;
	return (getId() < s.getId()) ? -1 : ((getId() == s.getId()) ? 0 : 1);
    }
    public boolean getShowRangeBand() {
	return showCombatRangeBand;
    }
    public void setShowRangeBand(boolean show) {
	showCombatRangeBand = show;
    }
    public void showRangeBand() {
	setShowRangeBand(true);
    }
    public void hideRangeBand() {
	setShowRangeBand(false);
    }

    public boolean getShowMoveRangeBand() {
	return showMoveRangeBand;
    }
    public void setShowMoveRangeBand(boolean show) {
	showMoveRangeBand = show;
    }
    public void showMoveRangeBand() {
	setShowMoveRangeBand(true);
    }
    public void hideMoveRangeBand() {
	setShowMoveRangeBand(false);
    }

    public boolean getShowSensorRangeBand() {
	return showSensorRangeBand;
    }
    public void setShowSensorRangeBand(boolean show) {
	showSensorRangeBand = show;
    }
    public void showSensorRangeBand() {
	setShowSensorRangeBand(true);
    }
    public void hideSensorRangeBand() {
	setShowSensorRangeBand(false);
    }

    public boolean getShowLockOns() {
	return showLockOns;
    }
    public void setShowLockOns(boolean show) {
	showLockOns = show;
    }
    public void showLockOns() {
	setShowLockOns(true);
    }
    public void hideLockOns() {
	setShowLockOns(false);
    }

    public GameEngine getGameEngine() {
	return engine;
    }

    public SpaceObject getSpaceObject() {
	return spaceObject;
    }

    /**
     * A new menu is built on every call. Heavenly bodies get an empty menu with only their name.
     * Fighter groups get two extra items. Lock Ons is left out only for PlasmaBolt, not for the
     * other bolt types. Each item's listener flips one flag on this adapter.
     */
    public JMenu getMenu() {
	JMenuItem item;
	JMenu spaceObjectMenu = new JMenu(spaceObject.getName());

	if (spaceObject instanceof HeavenlyBody) {
	    return spaceObjectMenu;
	}

	item = new JMenuItem("Clear All Information");
	item.addActionListener(new ClearAll());
	spaceObjectMenu.add(item);

	if (spaceObject instanceof FighterGroup) {
	    // The Plot Envelope item flips the move range band flag through ToggleEnvelope.
	    item = new JMenuItem("Plot Envelope");
	    item.addActionListener(new ToggleEnvelope());
	    spaceObjectMenu.add(item);

	    item = new JMenuItem("Sensor");
	    item.addActionListener(new ToggleSensors());
	    spaceObjectMenu.add(item);
	}

	item = new JMenuItem("Range Band");
	item.addActionListener(new ToggleRangeBand());
	spaceObjectMenu.add(item);

	if (!(spaceObject instanceof PlasmaBolt)) {
	    item = new JMenuItem("Lock Ons");
	    item.addActionListener(new ToggleLockOns());
	    spaceObjectMenu.add(item);
	}

	return spaceObjectMenu;
    }

    /**
     * The scale argument is used only for heavenly bodies, and the heading only for all other
     * objects.
     */
    public BufferedImage getImage(int heading, double scale) {

	if (spaceObject instanceof HeavenlyBody) {
	    // Determine zoom level of panel & return appropriate scaled image.
	    BufferedImage bImage = getBodyImage(scale);
    	    if (bImage == null){
    	        bImage = Icon; //If no scaled image was loaded successfully, return the single default icon.
            }
    	    return bImage;
	}


	// Because getHeadingInDegrees gives (3-heading)*30, the angle is 30 degrees per clock step.
	// Heading 3 gives 90-0=90 and heading 6 gives 90-270=-180. It is computed before the heading
	// is folded, and headings that differ by 12 produce the same rotation.
	double angle = 90.0 - getHeadingInDegrees(heading);
	// Folds the heading into 1..12 to index the cache: -1 becomes 11, 13 becomes 1, and 0 shares
	// slot 12, which has the same angle.
	while (heading <= 0) {
	    heading += 12;
	}
	while (heading > 12) {
	    heading -= 12;
	}

	if (cachedImages[heading] != null) {
	    return cachedImages[heading];
	}

	// Rotates about the icon's centre. From here on Icon must be non-null.
	AffineTransform trans = AffineTransform.getRotateInstance(Math.toRadians(angle),Icon.getWidth()/2.0,Icon.getHeight()/2.0);


	// Calculate how big the transformation is going to be
	double w = Icon.getWidth();
	double wPrime = 0;
	double h = Icon.getHeight();
	double hPrime = 0;

		// The output is a square whose side equals the icon's diagonal, so any rotation fits. For
		// example, a 30x40 icon gets a 50x50 canvas, and the (int) casts below truncate fractional
		// sizes.
		wPrime = hPrime = Math.sqrt(w*w + h*h);

	// Recenter
		trans.preConcatenate(AffineTransform.getTranslateInstance((wPrime/2.0)-(w/2.0),(hPrime/2.0)-(h/2.0)));



	AffineTransformOp op = new AffineTransformOp(trans,AffineTransformOp.TYPE_BILINEAR);


	BufferedImage TranslatedIcon = new BufferedImage((int)wPrime,(int)hPrime,Icon.getType());
	cachedImages[heading] = op.filter(Icon,TranslatedIcon);
	return cachedImages[heading];
    }

    /* Returns a scaled image of a planet based on zoom. Returns the minimum sized image if zoom is
      below 1:1.
     */
    private BufferedImage getBodyImage(double scale){

	// The thresholds are lower bounds checked from the largest down: scale 15 picks slot 3 (the
	// _10 image), and scale 0.5 picks slot 7, which holds the 1:1 image. The result can be null,
	// and getImage then falls back to Icon.
	BufferedImage returnImage = null;

        if (scale >= 80.0){
	    returnImage = scaledIcons[0];
	} else if (scale >= 40.0){
	    returnImage = scaledIcons[1];
	} else if (scale >= 20.0){
	    returnImage = scaledIcons[2];
	} else if (scale >= 10.0){
	    returnImage = scaledIcons[3];
	} else if (scale >= 5.0){
	    returnImage = scaledIcons[4];
	} else if (scale >= 2.5){
	    returnImage = scaledIcons[5];
	} else if (scale >= 1.0){
	    returnImage = scaledIcons[6];
	} else {
	    returnImage = scaledIcons[7];
	}

	return returnImage;
    }

    public double getHeadingInDegrees() {
	return getHeadingInDegrees(spaceObject.getHeading());
    }

    /**
     * Maps heading 3 to 0, 12 to 90 and 1 to 60. Heading 4 gives -30, which becomes 330 after the
     * single 360 is added.
     */
    public double getHeadingInDegrees(int heading) {
	// Map the clock-style heading onto an angle between 0 and 360 degrees.

	double a = (3-heading)*30.0;
	if (a < 0) {
	    a += 360;
	}
	return a;
    }

    public class ToggleEnvelope implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    setShowMoveRangeBand(!getShowMoveRangeBand());
	}
    }

    public class ToggleSensors implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    setShowSensorRangeBand(!getShowSensorRangeBand());
	}
    }
    public class ToggleRangeBand implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    setShowRangeBand(!getShowRangeBand());
	}
    }
    public class ToggleLockOns implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    setShowLockOns(!getShowLockOns());
	}
    }

    /**
     * Sets the arc back to ARCRANGE, which is the constructor's default of 0, and hides all four
     * overlays.
     */
    public void clearDisplay() {
	arcOption = ARCRANGE;
	hideRangeBand();
	hideMoveRangeBand();
	hideSensorRangeBand();
	hideLockOns();
    }

    public class ClearAll implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    clearDisplay();
	}
    }


    /**
     * The star map this object is displayed on.
     */
    private StarMap map = null;
    public void setStarMap(StarMap m) {
	map = m;
    }

}
