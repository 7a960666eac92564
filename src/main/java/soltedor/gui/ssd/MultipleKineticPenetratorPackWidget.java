package soltedor.gui.ssd;

import soltedor.std.MultipleKineticPenetratorPack;
import soltedor.std.Weapon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Widget that draws an MKP as a hexagon with a triangle pointing along its first enabled fire arc.
 */
public class MultipleKineticPenetratorPackWidget extends SystemWidget {
    /**
     * Constructs a new MultipleKineticPenetratorPackWidget.
     */
    public MultipleKineticPenetratorPackWidget() {
	// The no-argument form builds its own default MKP and is editable; the one-argument form below
	// wraps an existing MKP read-only.
	this(new MultipleKineticPenetratorPack(), true);
    } // MultipleKineticPenetratorPackWidget()

    /**
     * Constructs a new MultipleKineticPenetratorPackWidget.
     */
    public MultipleKineticPenetratorPackWidget(MultipleKineticPenetratorPack mkp) {
	this(mkp, false);
    } // MultipleKineticPenetratorPackWidget


    public MultipleKineticPenetratorPackWidget(MultipleKineticPenetratorPack mkp, boolean mutable) {
	super(mkp, mutable);

	// All four sizes are set to the same value so layout managers can neither grow nor shrink the
	// widget.
	setPreferredSize(MKP_SIZE);
	setMinimumSize(MKP_SIZE);
	setMaximumSize(MKP_SIZE);
	setSize(MKP_SIZE);
	setToolTipText(getToolTip());
    } // MultipleKineticPenetratorPackWidget()

    
    /**
     * Invoked by Swing to draw a component.  This method is invoked
     * by Swing when the component needs to be redrawn.
     *
     * @param graphics The specified <code>Graphics</code> window.
     */
    public void paint(Graphics graphics) {
	Graphics2D g = (Graphics2D)graphics;

	// Turn on antialiasing.
	g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

	// Save the current transformation matrix.
	AffineTransform lastTransform = g.getTransform();

	// Assume the MKP is forward-facing unless otherwise noted.
	boolean isForwardFacing = true;

	// Any aft bit counts as aft-facing, even when fore bits are set too.
	int fireArcs = ((Weapon)theSystem).getArcs();
	
	// Figure which way the system is facing.
	if ((fireArcs & Weapon.AFT_ARCS) != 0) {
	    // Aft-facing shifts the drawing up by 10 pixels; forward-facing keeps the extra 10 so the
	    // triangle has room above the hexagon within the 31-pixel height.
	    isForwardFacing = false;
	}

	// Shift the origin.
	g.translate(10, 10 + (isForwardFacing ? 10 : 0));

	// Draw the hexagon.
	g.setColor(Color.white);
        g.fill(hexPath);
	g.setColor(SSDDrawingTools.getSystemColor(theSystem));
	g.draw(hexPath);

	// Shift the fireArcs bits.
	fireArcs >>= 21;

	// Rotate around the hex, starting with FORE and being sensitive
	// to any FORE STARBOARD or FORE PORT arc.
	for (int i = 0; i < 6; i ++) {
	    // Bit i of the shifted arcs is the i-th arc counterclockwise from FORE; each miss rotates
	    // 60 degrees. With no arc bits set, the loop makes six turns, a full circle, so the
	    // triangle ends at the FORE position.
	    if ((((fireArcs >> i) & 1) != 0)) {
		break;
	    } else {
		g.rotate(-Math.PI/3);
	    }
	} // for

	// Draw the facing triangle.
	g.fill(triPath);
	// Filling and stroking with the system colour keeps the triangle's outline the same width as
	// the hexagon's.
	g.draw(triPath);

	// Restore the previous transformation matrix.
	g.setTransform(lastTransform);
	    
	// Status is drawn after the transform is restored, so it uses the widget's own coordinates.
	SSDDrawingTools.indicateStatus(g, this);
    } // paint()
    
    /**
     * Returns a tool tip string to report on the status of the MKP.
     *
     * @return A tool tip string for the MKP.
     */
    private String getToolTip() {
        MultipleKineticPenetratorPack mkp = (MultipleKineticPenetratorPack)theSystem;
	return "Multiple Kinetic Penetrator Pack " + mkp.getArcsString();
    } // getToolTip()

    // Minimum dimensions of the MKP widget.
    private static final Dimension MKP_SIZE = new Dimension(21, 31);

    // The hexagon that draws the MKP launcher.
    private static final GeneralPath hexPath;
    
    // The little triangle that shows the MKP's FACING.
    private static final GeneralPath triPath;

    // Half the height of the hexagon.
    private static float h = (float)(10.0 * Math.sqrt(3.0) / 2.0);
    
    static {
	// Draw the hexagon.
	hexPath = new GeneralPath();
	// The hexagon has a circumradius of 10 centred on the origin; h is 10*sqrt(3)/2, about 8.66,
	// the distance to the flat top and bottom edges.
	hexPath.reset();
	hexPath.moveTo(-5f, h);
	hexPath.lineTo(5f, h);
	hexPath.lineTo(10f, 0f);
	hexPath.lineTo(5f, -h);
	hexPath.lineTo(-5f, -h);
	hexPath.lineTo(-10f, 0f);
	hexPath.closePath();

	// Draw the little triangle.
	triPath = new GeneralPath();
	triPath.reset();
	// The apex sits at the hex centre and the base is 20 pixels up, so with no rotation the
	// triangle points up from the centre.
	triPath.moveTo(0f, 0f);
	triPath.lineTo(-5f, -20f);
	triPath.lineTo(5f, -20f);
	triPath.closePath();
    }
    
}
