package soltedor.gui.ssd;

import soltedor.std.NeedleBeam;
import soltedor.std.Weapon;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

/**
 * Widget that draws a needle beam as a filled disc with a thick needle pointing along its first
 * enabled fire arc.
 */
public class NeedleBeamWidget extends SystemWidget {
    /**
     * Constructs a new NeedleBeamWidget.
     */
    public NeedleBeamWidget() {
	this(new NeedleBeam(), true);
    } // NeedleBeamWidget()

    /**
     * Constructs a new NeedleBeamWidget.
     */
    public NeedleBeamWidget(NeedleBeam mkp) {
	this(mkp, false);
    } // NeedleBeamWidget


    public NeedleBeamWidget(NeedleBeam mkp, boolean mutable) {
	super(mkp, mutable);

	setPreferredSize(NEEDLEBEAM_SIZE);
	setMinimumSize(NEEDLEBEAM_SIZE);
	setMaximumSize(NEEDLEBEAM_SIZE);
	setSize(NEEDLEBEAM_SIZE);
	setToolTipText(getToolTip());
    } // NeedleBeamWidget()

    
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

	// Assume the NeedleBeam is forward-facing unless otherwise noted.
	boolean isForwardFacing = true;

	int fireArcs = ((Weapon)theSystem).getArcs();

	// Shift the fireArcs bits.
	fireArcs >>= 21;

	// Find the first fire arc, starting with FORE and going
	// around the hex.
	int i;
	// When no arc bit is set, i ends at 6, which rotates a full turn and gives the same drawing as
	// FORE.
	for (i = 0; i < 6; i ++) {
	    if ((((fireArcs >> i) & 1) != 0)) {
		break;
	    } // if
	} // for

	// Shift the origin.  Must be aft facing only.
	if (i >= 2 && i <= 4) {
	    // For arcs 2 to 4 the needle points upward, so the disc is moved down by 25 pixels to
	    // leave room for it above; 25 + 10 fits the 36-pixel height.
	    g.translate(10, 25);
	} else {
	    g.translate(10, 10);
	}

	// Draw the body.
	g.setColor(SSDDrawingTools.getSystemColor(theSystem));
        g.fill(bodyEllipse);

	// Everything else needs to be rotated.
	Stroke lastStroke = g.getStroke();
	g.setStroke(needleStroke);
	// Rotates -60 degrees per arc index, matching the MKP widget's stepping order.
	g.rotate(i * -60 * Math.PI/180);
	g.draw(needleLine);

	// Put things back the way they were.
	g.setStroke(lastStroke);
	// The stroke and transform are restored before status drawing so indicateStatus sees the
	// caller's state.
	g.setTransform(lastTransform);
	    
	SSDDrawingTools.indicateStatus(g, this);
    } // paint()

    /**
     * Returns a tool tip string to report on the status of the NeedleBeam.
     *
     * @return A tool tip string for the NeedleBeam.
     */
    private String getToolTip() {
        NeedleBeam theBeam = (NeedleBeam)theSystem;
	return "Needle Beam " + theBeam.getArcsString();
    } // getToolTip()

    // Minimum dimensions of the Needle Beam widget.
    private static final Dimension NEEDLEBEAM_SIZE = new Dimension(21, 36);

    // The Needle.
    private static final Line2D needleLine = new Line2D.Double(0d,0d,0d,20d);

    // The Ellipse.
    private static final Ellipse2D bodyEllipse = new Ellipse2D.Double(-10, -10, 20, 20);

    // The Stroke.
    private static final BasicStroke needleStroke = new BasicStroke(5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
}
