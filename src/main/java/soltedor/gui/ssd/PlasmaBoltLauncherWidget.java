package soltedor.gui.ssd;

import soltedor.gui.util.IntegerInputDialog;
import soltedor.std.PlasmaBoltLauncher;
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
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

/**
 * A GUI widget for the Plasma Bolt Launcher.
 *
 * @see soltedor.std.PlasmaBoltLauncher
 */
public class PlasmaBoltLauncherWidget extends SystemWidget {
    /**
     * Construct a new PlasmaBoltLauncherWidget with the supplied Plasma Bolt Launcher.
     */
    public PlasmaBoltLauncherWidget(PlasmaBoltLauncher pbl) {
	// The supplied launcher is shown read-only; the no-argument form below is editable.
	this(pbl, false);
    } // PlasmaBoltLauncherWidget()

    /**
     * Constructs a new PlasmaBoltLauncherWidget.
     */
    public PlasmaBoltLauncherWidget() {
	this(new PlasmaBoltLauncher(), true);
    } // PlasmaBoltLauncherWidget()

    public PlasmaBoltLauncherWidget(PlasmaBoltLauncher pbl, boolean mutable) {
	super(pbl, mutable);

	// Initialise Plasma Bolt Launcher specific menu items.
    	initialisePBLMenuItems();

	setMinimumSize(SML_SIZE);
	setMaximumSize(SML_SIZE);
	setPreferredSize(SML_SIZE);
	setSize(SML_SIZE);
	setToolTipText(getToolTip());
    } // PlasmaBoltLauncherWidget()

    /**
     * Invoked by Swing to draw a component.  This method is invoked
     * by Swing when the component needs to be redrawn.
     *
     * @param graphics The specified <code>Graphics</code> window.
     */
    public void paint(Graphics graphics) {
	Graphics2D g = (Graphics2D)graphics;
        
	// Bits 21 and up hold the six arcs; bit 0 after the shift is drawn at the arc shape's
	// 240-degree start, and each later bit is rotated 60 degrees clockwise on screen about the
	// widget centre (15,15).
	int fireArcs = ((Weapon)theSystem).getArcs() >> 21;
        
	AffineTransform lastTransform = g.getTransform();

	// Turn on antialiasing.
	g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

	// Draw each enabled fire arc, rotating 60 degrees per arc.
	for (int i = 0; i < 6; i ++) {
	    if (((fireArcs >> i) & 1) != 0) {
		g.setColor(Color.white);
		g.fill(arc);
		g.setColor(SSDDrawingTools.getSystemColor(theSystem));
		g.draw(arc);
	    } // if
	    g.rotate(-1 * Math.PI/3, 15, 15);
	} // for

	// Draw the center
	g.setColor(Color.white);
	g.fill(center);
	g.setColor(SSDDrawingTools.getSystemColor(theSystem));
	g.draw(center);

	// Draw the rating.
	String strength = Integer.toString(((PlasmaBoltLauncher)theSystem).getRating());
	FontMetrics fm = g.getFontMetrics(g.getFont());
	// The rating is centred on (15,15) using half the ascent; a multi-digit rating may spill over
	// the star.
	g.drawString(strength,
		     (15 - fm.stringWidth(strength)/2),
		     (15 + (fm.getAscent() / 2) - 1));

	// Revert to our previous transformation matrix.
	g.setTransform(lastTransform);

	SSDDrawingTools.indicateStatus(g, this);
    } // paint()

    // Handle a MouseClick event.
    public void mouseClicked(MouseEvent me) {
	super.mouseClicked(me);
            
	// Get the MouseEvent's information.
	int x = me.getX();
	int y = me.getY();
	int mods = me.getModifiers();
        
	PlasmaBoltLauncher pbl = (PlasmaBoltLauncher)theSystem;

	// If this MouseEvent has not been consumed yet and shift is
	// held, toggle the clicked arc on the PBL.
	if (((mods & MouseEvent.SHIFT_MASK) != 0) &&
	    !me.isConsumed()) {
	    // A shift-click toggles the arc under the pointer with XOR, so clicking the same wedge
	    // twice restores it. A point outside every wedge, such as a corner, changes nothing.
	    if (FRONT_ARC_AREA.contains(x,y)) {
		pbl.setArcs(pbl.getArcs() ^ Weapon.FORE_ARC);
	    } else if (FRONT_STARBOARD_ARC_AREA.contains(x,y)) {
		pbl.setArcs(pbl.getArcs() ^ Weapon.FORE_STARBOARD_ARC);
	    } else if (AFT_STARBOARD_ARC_AREA.contains(x,y)) {
		pbl.setArcs(pbl.getArcs() ^ Weapon.AFT_STARBOARD_ARC);
	    } else if (AFT_ARC_AREA.contains(x,y)) {
		pbl.setArcs(pbl.getArcs() ^ Weapon.AFT_ARC);
	    } else if (AFT_PORT_ARC_AREA.contains(x,y)) {
		pbl.setArcs(pbl.getArcs() ^ Weapon.AFT_PORT_ARC);
	    } else if (FRONT_PORT_ARC_AREA.contains(x,y)) {
		pbl.setArcs(pbl.getArcs() ^ Weapon.FORE_PORT_ARC);
	    } 
	} // if

	// The tooltip is rebuilt on every click because the arc list may have changed.
	setToolTipText(getToolTip());
	repaint();
    } // mouseClicked()

    // Handle an ActionEvent.
    public void actionPerformed(ActionEvent ae) {
	PlasmaBoltLauncher pbl = (PlasmaBoltLauncher)theSystem;
	String ac = ae.getActionCommand();

	// "more" opens a dialog; a negative return is treated as cancel and leaves the rating
	// unchanged.
	if (ac.equals("more")) {
	    int newRating = IntegerInputDialog.showIntegerInputDialog(JOptionPane.getFrameForComponent(this),
								      pbl.getRating());
	    if (newRating >= 0) {
		pbl.setValue("rating", Integer.toString(newRating));
	    }
	// Otherwise treat the action command as a rating.
	} else {
	    // Any other command is tried as a rating. A non-numeric one, such as a superclass menu
	    // item, raises NumberFormatException and is handed to the superclass instead.
	    try {
		pbl.setValue("rating",
			     ac);
	    } // try()
	       
	    // The Action Command is not a number; pass it up to our superclass.
	    catch (NumberFormatException nfe) {
		super.actionPerformed(ae);
		repaint();
		return;
		}

	} // else

	setToolTipText(getToolTip());
	repaint();
    } // actionPerformed()

    /**
     * Initialise PBL specific menu items.
     */
    private void initialisePBLMenuItems() {
	// Rating items exist only for editable widgets. The initial selection is 1, which does not
	// check the launcher's current rating.
	if (mutable) {

	    popup.addSeparator();
	    
	    ButtonGroup bg = new ButtonGroup();
	    JRadioButtonMenuItem mi;
		
	    for (int i = 1; i <= 4; i ++) {
		mi = new JRadioButtonMenuItem(Integer.toString(i),
					    (i == 1));
		mi.setActionCommand(Integer.toString(i));
		mi.addActionListener(this);
		bg.add(mi);
		popup.add(mi);
	    } // for

	    mi = new JRadioButtonMenuItem("More Sizes...", false);
	    mi.setActionCommand("more");
	    mi.addActionListener(this);
	    bg.add(mi);
	    popup.add(mi);
	} // if
    } // initialisePBLMenuItems()

    /**
     * Returns a tool tip string to report on the status of this PBL.
     *
     * @return A tool tip string for this PBL.
     */
    private String getToolTip() {
	PlasmaBoltLauncher pbl = (PlasmaBoltLauncher)theSystem;
	return "Plasma Bolt Launcher " + pbl.getArcsString();
    } // getToolTip()

    // Minimum dimensions of the Plasma Bolt Launcher widget.
    private static final Dimension SML_SIZE = new Dimension(31, 31);

    // The area of the widget that defines each arc.
    private static final Arc2D FRONT_ARC_AREA =
	new Arc2D.Double(0, 0, 30, 30, 60, 60, Arc2D.PIE);
    private static final Arc2D FRONT_STARBOARD_ARC_AREA =
	new Arc2D.Double(0, 0, 30, 30, 0, 60, Arc2D.PIE);
    private static final Arc2D AFT_STARBOARD_ARC_AREA =
	new Arc2D.Double(0, 0, 30, 30, 300, 60, Arc2D.PIE);
    private static final Arc2D AFT_ARC_AREA =
	new Arc2D.Double(0, 0, 30, 30, 240, 60, Arc2D.PIE);
    private static final Arc2D AFT_PORT_ARC_AREA =
	new Arc2D.Double(0, 0, 30, 30, 180, 60, Arc2D.PIE);
    private static final Arc2D FRONT_PORT_ARC_AREA =
	new Arc2D.Double(0, 0, 30, 30, 120, 60, Arc2D.PIE);
    
    // The area of the widget that defines the center.
    private static final Ellipse2D CENTER_AREA =
	new Ellipse2D.Double(5, 5, 20, 20);

    // The arc shape drawn for each fire arc.
    private static final Arc2D arc =
	new Arc2D.Double(0, 0, 30, 30, 240, 60, Arc2D.PIE);

    // The center of the Plasma Bolt Launcher widget.
    private static final GeneralPath center;

    static {
        // Build up the center blob of the PBL.
        Point2D.Float p0 = new Point2D.Float(7f, 15f);
        // The star alternates outer points at radius 8 and inner points at radius 12 around
        // (15,15). The inner point is offset by 18 degrees so it sits between outer points 36
        // degrees apart.
        Point2D.Float p1 = new Point2D.Float(3f, 15f);

        // Rotate the outer point by PI / 10 so that it lies halfway
	// between two neighbouring inner points.
        AffineTransform rt =
	    AffineTransform.getRotateInstance(Math.PI / 10, 15, 15);
        rt.transform(p1, p1);

        // Now construct an AffineTransform from the same point to
        // rotate the previous segment 1/10 of the circle (2 * PI/10).
        rt = AffineTransform.getRotateInstance(2 * Math.PI / 10, 15, 15);

        center = new GeneralPath();
	center.moveTo(p0.x, p0.y);

        // Ten points with 36-degree steps close the full circle. The first lineTo repeats the
        // moveTo point, giving a zero-length segment.
        for (int i = 0; i < 10; ++i) {
	    // Draw this star point's two sides.
            center.lineTo(p0.x, p0.y); center.lineTo(p1.x, p1.y);

	    // Rotate both points around to the next star point.
            rt.transform(p0, p0); rt.transform(p1, p1);
        } // for

        // Draw the last bridge from the last point to the first.
	center.closePath();
    } // static()
} // PlasmaBoltLauncherWidget
