package soltedor.gui.ssd;

import soltedor.std.FireControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * A display of a {@link FireControl}. 14x14 pixels.<br>
 * The {@link Graphics} object is translated (2,2) while the bulk of this
 * widget is drawn.
 */
public class FireControlWidget extends SystemWidget
{
    /**
     * Constructs a FireControlWidget for <i>fc</i>.
     * @param fc The {@link FireControl} for which this is a widget. 
     */
    public FireControlWidget(FireControl fc)
    {
        this(fc, false);
                
    }
    /**
     * Constructs a mutable FireControlWidget for a new FireControl.
     */
    public FireControlWidget()
    {
        this(new FireControl(), true);
    }
    public FireControlWidget(FireControl fc, boolean mutable)
    {
        super(fc, mutable);
        setMinimumSize(FC_SIZE);
        setMaximumSize(FC_SIZE);
        setPreferredSize(FC_SIZE);
        setSize(FC_SIZE);
        setToolTipText("Fire Control");
    }

    public void paint(Graphics graphics)
    {
        Graphics2D g = (Graphics2D)graphics;
        AffineTransform lastT = g.getTransform();
        // Shifting by (2,2) keeps a margin so the 10x10 box and its outline fit inside the 14x14
        // widget.
        g.translate(2,2);
        
        g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
        g.setColor(Color.white);
        g.fill(rect);
        g.setColor(SSDDrawingTools.getSystemColor(theSystem));
        g.draw(rect);
        g.fill(ellipse);
        // The status mark is drawn while still translated, so it lines up with the shifted box and
        // not with the widget's corner.
        SSDDrawingTools.indicateStatus(g, this);
        // The original transform is restored so the translate does not carry into later painting
        // with this Graphics.
        g.setTransform(lastT);
    }

    private static final Dimension FC_SIZE = new Dimension(14, 14);
    private static final Rectangle2D.Double rect =
        new Rectangle2D.Double(0, 0, 10, 10);
    /**
     * A 6x6 dot at 2.5 is centred at 5.5, near the middle of the 10x10 box.
     */
    private static final Ellipse2D.Double ellipse =
        new Ellipse2D.Double(2.5, 2.5, 6, 6);
}
