package soltedor.gui.ssd;

import soltedor.std.PointDefense;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

/**
 * Point defense draws a fixed marker with no arcs or menu of its own.
 */
public class PointDefenseWidget extends SystemWidget {
    public PointDefenseWidget(PointDefense pd) {
	this(pd, false);
    } // PointDefenseWidget()

    public PointDefenseWidget() {
	this(new PointDefense(), true);
    } // PointDefenseWidget()

    public PointDefenseWidget(PointDefense pd, boolean mutable) {
	super(pd, mutable);

	setMinimumSize(PD_SIZE);
	setMaximumSize(PD_SIZE);
	setPreferredSize(PD_SIZE);
	setSize(PD_SIZE);
	setToolTipText("Point Defense");
    } // PointDefenseWidget()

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

	// The white fill goes first; the top and bottom quarter wedges are then painted over it in the
	// system colour, and the outline is drawn last so it stays on top.
	g.setColor(Color.white);
        g.fill(ellipse);
	g.setColor(SSDDrawingTools.getSystemColor(theSystem));
	g.fill(topArc);
	g.fill(botArc);
	g.draw(ellipse);
	    
	SSDDrawingTools.indicateStatus(g, this);
    } // paint()

    // Minimum dimensions of the PointDefense widget.
    private static final Dimension PD_SIZE = new Dimension(16, 16);

    // The outer circle.
    private static final Ellipse2D ellipse =
        new Ellipse2D.Double(0, 0, 15, 15);

    // The top and bottom quarters of the marker.
    private static final Arc2D topArc =
	new Arc2D.Double(0, 0, 15, 15, 45, 90, Arc2D.PIE);
    /**
     * 225 degrees plus 90 mirrors the top wedge (45 to 135) across the centre.
     */
    private static final Arc2D botArc =
	new Arc2D.Double(0, 0, 15, 15, 225, 90, Arc2D.PIE);
} // PointDefenseWidget
