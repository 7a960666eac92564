package soltedor.gui.ssd;

import soltedor.std.NovaCannon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

/**
 * A GUI widget for the Nova Cannon.
 *
 * @see soltedor.std.NovaCannon
 */
public class NovaCannonWidget extends SystemWidget {
    /**
     * The default widget wraps a new Nova Cannon and is editable.
     */
    public NovaCannonWidget() {
    	this(new NovaCannon(), true);
        }

        // Constructs a new NovaCannonWidget with the supplied Nova Cannon.
        public NovaCannonWidget(NovaCannon nc) {
    	this(nc, false);
        }
    
    	/**
    	 * The Nova Cannon has no arcs or rating, so the tooltip is fixed and never refreshed.
    	 */
    	public NovaCannonWidget(NovaCannon nc, boolean mutable) {
    	super(nc, mutable);

    	setMinimumSize(NOVA_CANNON_SIZE);
    	setMaximumSize(NOVA_CANNON_SIZE);
    	setPreferredSize(NOVA_CANNON_SIZE);
    	setSize(NOVA_CANNON_SIZE);
    	setToolTipText(getToolTip());
        }

    /**
     * Invoked by Swing to draw a component.  This method is invoked
     * by Swing when the component needs to be redrawn.
     *
     * @param graphics The specified <code>Graphics</code> window.
     */
    public void paint(Graphics graphics) {
	Graphics2D g = (Graphics2D)graphics;

	AffineTransform lastTransform = g.getTransform();

	// Turn on antialiasing.
	g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

	// Translate.
	g.translate(20, 20);
	
	// Three circles of shrinking size (20, 14, 8) stack downward with small overlaps, from y -15
	// down to 16 after the 20,20 translate.
	Ellipse2D ell1 = new Ellipse2D.Double(-10, -15, 20, 20);
	Ellipse2D ell2 = new Ellipse2D.Double(-7, -2, 14, 14);
	Ellipse2D ell3 = new Ellipse2D.Double(-4, 8, 8, 8);

	// Draw the circles.
	g.setColor(Color.white);
	// Each circle is filled white before the next is drawn, so the lower circle covers the
	// overlapping part of the one above it.
	g.fill(ell1);
	g.setColor(SSDDrawingTools.getSystemColor(theSystem));
	g.draw(ell1);

	g.setColor(Color.white);
	g.fill(ell2);
	g.setColor(SSDDrawingTools.getSystemColor(theSystem));
	g.draw(ell2);

	g.setColor(Color.white);
	g.fill(ell3);
	g.setColor(SSDDrawingTools.getSystemColor(theSystem));
	g.draw(ell3);

	g.setTransform(lastTransform);
	    
	SSDDrawingTools.indicateStatus(g, this);
    } // paint()

    // Handle a MouseClick event.
    public void mouseClicked(MouseEvent me) {
	// The repaint picks up any state the superclass changed on click.
	super.mouseClicked(me);
	repaint();
    } // mouseClicked()

    // Handle an ActionEvent.
    public void actionPerformed(ActionEvent ae) {
	// Forward the action to the superclass, then repaint.
	super.actionPerformed(ae);
	repaint();
    }

    /**
     * Returns a tool tip string to report on the status of the
     * Nova Cannon.
     *
     * @return A tool tip string for the Nova Cannon.
     */
    private String getToolTip() {
	return "Nova Cannon";
    } // getToolTip()

    // Minimum dimensions of the Nova Cannon widget.
    private static final Dimension NOVA_CANNON_SIZE = new Dimension(40,40);

} // NovaCannonWidget
