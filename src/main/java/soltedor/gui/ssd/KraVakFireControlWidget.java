/*
 * Draws a fire-control system as a small white hexagon with a system-coloured outline and a filled
 * dot, shifted 2 pixels in from the widget corner. The shapes are static and shared by all
 * instances, and the constructors only pass the system and its mutable flag to the fire-control
 * superclass.
 */
package soltedor.gui.ssd;

import soltedor.gui.util.Hexagon;
import soltedor.std.KraVakFireControl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

/**
 * A GUI widget that represents a {@link soltedor.std.KraVakFireControl}.
 */
public class KraVakFireControlWidget extends FireControlWidget

{

    //////////  Public Methods //////////////////////////////////////

    /**
     * Constructs an immutable KraVakFireControlWidget for the given
     * fire control system.
     */

    public KraVakFireControlWidget(KraVakFireControl fc)
    {
        // Passes mutable false, making this widget read-only.
        super(fc, false);
    }

    /**
     * Constructs a default KraVakFireControlWidget.
     */

    public KraVakFireControlWidget()
    {
        super();
    }

    public KraVakFireControlWidget(KraVakFireControl fc, boolean mutable)
    {
        super(fc, mutable);
    }

    /**
     * Draws the widget within the provided Graphics.
     */

    public void paint(Graphics graphics)
    {
        Graphics2D g = (Graphics2D)graphics;
        AffineTransform lastT = g.getTransform();

        // The shift offsets both shapes from the widget edge; the status mark is also drawn in
        // these shifted coordinates.
        g.translate(2, 2);
        g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

        g.setColor(Color.white);
        g.fill(path);
        g.setColor(SSDDrawingTools.getSystemColor(theSystem));
        g.draw(path);
        // The dot is filled in the outline colour, so it appears solid against the white hexagon.
        g.fill(ellipse);
        SSDDrawingTools.indicateStatus(g, this);
        g.setTransform(lastT);
    }

    ////////  Private Data  /////////////////////////////////////////

    private static final Shape path;
    /**
     * Centred on (5,5), the same point given as the hexagon's first two arguments.
     */
    private static final Ellipse2D ellipse = new Ellipse2D.Double(2.5,2.5,5.0,5.0);

    private static final float yDiff = (5.0f*(float)(Math.sqrt(3.0))/2);

    static
    {
        path = new Hexagon(5.0,5.0,5.0);
    }
}
