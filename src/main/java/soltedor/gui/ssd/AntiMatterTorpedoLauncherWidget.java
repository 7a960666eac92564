package soltedor.gui.ssd;

import soltedor.std.AntiMatterTorpedoLauncher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * A graphical representation of a Anti Matter Torpedo Launcher
 *
 */
public class AntiMatterTorpedoLauncherWidget extends SystemWidget {

    
    /**
     * Create a new Anti Matter Torpedo Launcher widget displaying the default
     * AntiMatter Torpedo Launcher
     */
    public AntiMatterTorpedoLauncherWidget() {
	// The no-argument form builds an editable widget around a fresh launcher, as used when a new
	// system is being placed.
	this(new AntiMatterTorpedoLauncher(), true);
    }
    
    /**
     * Create a new Anti Matter Torpedo Launcher widget
     *
     * @param amtl the AMTL that this widget represents
     */
    public AntiMatterTorpedoLauncherWidget(AntiMatterTorpedoLauncher amtl) {
	// A widget made from an existing launcher is read-only.
	this(amtl, false);
    }

    /**
     * Create a new Anti Matter Torpedo Launcher widget
     *
     * @param amtl the AMTL that this widget represents
     * @param mutable whether the widget can be edited
     */
    public AntiMatterTorpedoLauncherWidget(AntiMatterTorpedoLauncher amtl, boolean mutable) {
	super(amtl, mutable);
	// Runs after super so that the popup and mutable flag set up by SystemWidget are already in
	// place.
	initialiseAMTLMenuItems();
	// Minimum, maximum, preferred and current size are all pinned to one value so layouts cannot
	// stretch the glyph.
	setMinimumSize(AMTL_BASE_SIZE);
	setMaximumSize(AMTL_BASE_SIZE);
	setPreferredSize(AMTL_BASE_SIZE);
	setSize(AMTL_BASE_SIZE);
	setToolTipText(getToolTip());
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    public void paint(Graphics graphics) {
	Graphics2D g = (Graphics2D)graphics;
	AffineTransform originalTransform = g.getTransform();
	// The glyph paths are drawn relative to GLYPH_OFFSET; the transform saved above is restored
	// before the status overlay is drawn.
	g.translate(GLYPH_OFFSET.x, GLYPH_OFFSET.y);
	g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

	g.setColor(SSDDrawingTools.getSystemColor(theSystem));
	// Fins are drawn and filled before the body so the white body covers where they overlap it.
	g.draw(topFin);
	g.draw(bottomFin);
	g.fill(topFin);
	g.fill(bottomFin);
	// The body is filled white first and outlined afterwards so the outline stays visible on top
	// of the fill.
	g.setColor(Color.white);
	g.fill(body);
	g.setColor(SSDDrawingTools.getSystemColor(theSystem));
	g.draw(body);

	// Restoring the transform first makes indicateStatus draw in the widget's own coordinates, not
	// the offset glyph's.
	g.setTransform(originalTransform);
	SSDDrawingTools.indicateStatus(g, this);
    }
    
    /**
     * Mouse Events
     *
     * @param me the triggering event
     */
    public void mouseClicked(MouseEvent me) {
	super.mouseClicked(me);
	// The tooltip is refreshed after the superclass handles the click, since that click may have
	// changed the system.
	setToolTipText(getToolTip());
	repaint();
    }

    /**
     * Action Events
     *
     * @param ae the triggering event
     */
    public void actionPerformed(ActionEvent ae) {
	super.actionPerformed(ae);
	setToolTipText(getToolTip());
	repaint();
    }
    
    /**
     * Add AMTL specific items to the popup menu
     */
    private void initialiseAMTLMenuItems() {
	if(mutable) {
	    // Only editable widgets have launcher entries, so read-only widgets keep the popup
	    // unchanged.
	    popup.addSeparator();
	}
    }
    
    /**
     * Returns a description of the Anti Matter Torpedo Launcher for display
     * as a tool tip string.
     *
     * @return a String containing a description of the
     * Anti Matter Torpedo Launcher
     */
    private String getToolTip() {
	return "AntiMatter Torpedo Launcher";
    }
    
    /**
     * The base size of an AMTL widget
     */
    private static final Dimension AMTL_BASE_SIZE = new Dimension(41, 71);
    
    /**
     * The GeneralPath defining the body of a AMTL
     */
    private static final GeneralPath body = new GeneralPath();
    static {
	body.reset();
	// Nose point at the top; the hull runs from y 13 down to y 41 between x 14 and x 20, centred
	// on x 17.
	body.moveTo(17, 9);
	body.lineTo(20, 13);
	body.lineTo(20, 41);
	body.lineTo(14, 41);
	body.lineTo(14, 13);
	body.closePath();
    };
    
    /**
     * The GeneralPath defining the top fin of a AMTL
     */
    private static final GeneralPath topFin = new GeneralPath();
    static {
	topFin.reset();
	topFin.moveTo(17, 15);
	topFin.lineTo(24, 24);
	topFin.lineTo(10, 24);
	topFin.closePath();
    };

    /**
     * The GeneralPath defining the bottom fin of a AMTL
     */
    private static final GeneralPath bottomFin = new GeneralPath();
    static {
	bottomFin.reset();
	bottomFin.moveTo(17, 29);
	bottomFin.lineTo(28, 40);
	bottomFin.lineTo(6, 40);
	bottomFin.closePath();
    };
    
    /**
     * The Serial Version UID
     */
    private static final long serialVersionUID = 1L;
}
