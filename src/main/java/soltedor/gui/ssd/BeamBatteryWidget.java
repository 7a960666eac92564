package soltedor.gui.ssd;

import soltedor.gui.util.IntegerInputDialog;
import soltedor.std.BeamBattery;
import soltedor.std.Weapon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

/**
 * A graphical representation of a Beam Battery
 *
 */
public class BeamBatteryWidget extends SystemWidget {

    /**
     * Create a new beam battery widget for the specified beam battery
     *
     * @param bb the beam battery that this widget represents
     */
    public BeamBatteryWidget(BeamBattery bb) {
	this(bb, false);
    }
    
    /**
     * Create a new beam battery widget for a class 1, all arcs beam battery
     */
    public BeamBatteryWidget() {
	// The no-argument form builds an editable class 1 battery that covers all arcs.
	this(new BeamBattery(1, Weapon.ALL_ARCS), true);
    }
    
    /**
     * Create a new beam battery widget for the specified beam battery
     *
     * @param bb the beam battery that this widget represents
     * @param mutable whether the widget can be edited
     */
    public BeamBatteryWidget(BeamBattery bb, boolean mutable) {
	super(bb, mutable);
	initialiseBeamMenuItems();
	setMinimumSize(BEAM_BATTERY_SIZE);
	setMaximumSize(BEAM_BATTERY_SIZE);
	setPreferredSize(BEAM_BATTERY_SIZE);
	setSize(BEAM_BATTERY_SIZE);
	setToolTipText(getToolTip());
    }

    /**
     * Paints the widget
     *
     * @param graphics graphics context in which to paint
     */
    public void paint(Graphics graphics) {
	Graphics2D g = (Graphics2D)graphics;

	// The six arc flags are expected to start at bit 21 of the arcs value; bit i marks the sector
	// drawn at step i.
	int fireArcs = ((Weapon)theSystem).getArcs() >> 21;
	AffineTransform lastTransform = g.getTransform();
	g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
	// Moves the origin to the centre of the 34 by 34 widget so the sectors and circle can be drawn
	// around 0,0.
	g.translate(17,17);
	for(int i=0; i<6; i++) {
	    if((fireArcs >> i & 1) != 0) {
		g.setColor(Color.white);
	    }
	    else {
		// Arcs the weapon cannot fire into are shaded a lighter system colour; arcs it can fire
		// into are white.
		g.setColor(SSDDrawingTools.getSystemColor(theSystem).brighter());
	    }
	    g.fill(arc);
	    g.setColor(SSDDrawingTools.getSystemColor(theSystem));
	    g.draw(arc);
	    // Each turn is 60 degrees, so six steps cover the full circle.
	    g.rotate(-Math.PI/3.0);
	}
	g.setColor(Color.white);
	g.fill(ellipse);
	g.setColor(SSDDrawingTools.getSystemColor(theSystem));
	g.draw(ellipse);

	String strength = Integer.toString(((BeamBattery)theSystem).getRating());
	FontMetrics fm = g.getFontMetrics(g.getFont());
	// Centres the rating text on the circle both across and down.
	g.drawString(strength, - fm.stringWidth(strength)/2, fm.getAscent()/2-1);

	g.setTransform(lastTransform);
	SSDDrawingTools.indicateStatus(g, this);
    }

    /**
     * Mouse Events
     *
     * @param me the triggering event
     */
    public void mouseClicked(MouseEvent me) {
	super.mouseClicked(me);
	
	int x = me.getX();
	int y = me.getY();
	int mods = me.getModifiers();
	BeamBattery theBB = (BeamBattery)theSystem;
	
	// Shift-click flips one arc using XOR, so a second click turns it back off; a click the
	// superclass has already consumed is ignored.
	if((mods & MouseEvent.SHIFT_MASK) != 0 && !me.isConsumed()) {
	    // These pie areas sit in widget coordinates (origin at the top-left) and are checked in
	    // order, so only one arc changes per click.
	    if(FRONT_ARC_AREA.contains(x,y)) {
		theBB.setArcs(theBB.getArcs() ^ Weapon.FORE_ARC);
	    }
	    else if(FRONT_STARBOARD_ARC_AREA.contains(x,y)) {
		theBB.setArcs(theBB.getArcs() ^ Weapon.FORE_STARBOARD_ARC);
	    }
	    else if(AFT_STARBOARD_ARC_AREA.contains(x,y)) {
		theBB.setArcs(theBB.getArcs() ^ Weapon.AFT_STARBOARD_ARC);
	    }
	    else if(AFT_ARC_AREA.contains(x,y)) {
		theBB.setArcs(theBB.getArcs() ^ Weapon.AFT_ARC);
	    }
	    else if(AFT_PORT_ARC_AREA.contains(x,y)) {
		theBB.setArcs(theBB.getArcs() ^ Weapon.AFT_PORT_ARC);
	    }
	    else if (FRONT_PORT_ARC_AREA.contains(x,y)) {
		theBB.setArcs(theBB.getArcs() ^ Weapon.FORE_PORT_ARC);
	    }
	}

	setToolTipText(getToolTip());
	repaint();
    }

    /**
     * Action Events
     *
     * @param ae the triggering event
     */
    public void actionPerformed(ActionEvent ae) {
	BeamBattery theBB = (BeamBattery)theSystem;
	String ac = ae.getActionCommand();
	if(ac.equals("more")) {
	    int newRating = IntegerInputDialog.showIntegerInputDialog(JOptionPane.getFrameForComponent(this), theBB.getRating());
	    if(newRating >= 0) {
		// The dialog's number goes through setValue, the same path the numbered menu items use.
		theBB.setValue("rating", Integer.toString(newRating));
	    }
	}
	else {
	    try {
		// Commands that are not numbers raise NumberFormatException and are handed to the
		// superclass menu handling.
		theBB.setValue("rating", ac);
	    }
	    catch (NumberFormatException nfe) {
		super.actionPerformed(ae);
		repaint();
		return;
	    }
	}
	setToolTipText(getToolTip());
	repaint();
    }

    /**
     * Add beam specific items to the popup menu
     */
    private void initialiseBeamMenuItems() {
	if(mutable) {
	    popup.addSeparator();

	    ButtonGroup bg = new ButtonGroup();
	    
	    // Ratings 1 to 4 are in a button group with More Sizes, so only one is ever selected; 1
	    // starts out selected.
	    for(int i=1; i<=4; i++) {
		JRadioButtonMenuItem mi = new JRadioButtonMenuItem(Integer.toString(i), i==1);
		mi.setActionCommand(Integer.toString(i));
		mi.addActionListener(this);
		bg.add(mi);
		popup.add(mi);
	    }
	    JRadioButtonMenuItem mi = new JRadioButtonMenuItem("More Sizes...", false);
	    mi.setActionCommand("more");
	    mi.addActionListener(this);
	    bg.add(mi);
	    popup.add(mi);
	}
    }

    /**
     * Returns a description of the beam battery for display as a tool tip
     * string.
     *
     * @return a String containing a description of the beam battery
     */
    private String getToolTip() {
	BeamBattery theBB = (BeamBattery)theSystem;
	return "Class " + theBB.getRating() + " Beam " + theBB.getArcsString();
    }

    /**
     * The size of a BeamBatteryWidget
     */
    private static final Dimension BEAM_BATTERY_SIZE = new Dimension(34,34);

    /**
     * Shapes (areas, actually) that represent areas on the beam battery widget that,
     * when clicked on, activate the indicated firing arc
     */
    private static final Arc2D FRONT_ARC_AREA = new Arc2D.Double(2,2,32,32,60,60,Arc2D.PIE);
    private static final Arc2D FRONT_STARBOARD_ARC_AREA = new Arc2D.Double(2,2,32,32,0,60,Arc2D.PIE);
    private static final Arc2D AFT_STARBOARD_ARC_AREA = new Arc2D.Double(2,2,32,32,300,60,Arc2D.PIE);
    private static final Arc2D AFT_ARC_AREA = new Arc2D.Double(2,2,32,32,240,60,Arc2D.PIE);
    private static final Arc2D AFT_PORT_ARC_AREA = new Arc2D.Double(2,2,32,32,180,60,Arc2D.PIE);
    private static final Arc2D FRONT_PORT_ARC_AREA = new Arc2D.Double(2,2,32,32,120,60,Arc2D.PIE);

    /**
     * The Arc2D that represents a firing arc sector
     */
    private static final Arc2D arc = new Arc2D.Double(-15,-15,30,30,240,60,Arc2D.PIE);

    /**
     * The Ellipse2D that forms the circle in the center of the beam widget
     */
    private static final Ellipse2D ellipse = new Ellipse2D.Double(-10,-10,20,20);

    /**
     * The Serial Version UID
     */
    private static final long serialVersionUID = 1L;
}
