package soltedor.gui.ssd;

import soltedor.std.CoreCommandBridge;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * A display of a {@link CoreCommandBridge}.  20x20 pixels.
 */
public class CoreCommandBridgeWidget extends SystemWidget
{
    /**
    * Constructs a mutable CoreCommandBridgeWidget for a
    * new CoreCommandBridge.
    */
    public CoreCommandBridgeWidget()
    {
        this(new CoreCommandBridge(), true);
    }
    /**
     * Constructs a CoreCommandBridgeWidget for <i>ccb</i>.
     * @param ccb The {@link CoreCommandBridge} for which this is a widget.
     */
    public CoreCommandBridgeWidget(CoreCommandBridge ccb)
    {
        this(ccb, false);
    }
    public CoreCommandBridgeWidget(CoreCommandBridge ccb, boolean mutable)
    {
        super(ccb, mutable);
        setPreferredSize(CORE_BRIDGE_SIZE);
        setMinimumSize(CORE_BRIDGE_SIZE);
        setMaximumSize(CORE_BRIDGE_SIZE);
        setSize(CORE_BRIDGE_SIZE);
        // no context menu options
        removeMouseListener(this);
    }

    /**
     * Paints this widget.
     * @param graphics the content pane
     */
    public void paint(Graphics graphics)
    {
        Graphics2D g = (Graphics2D)graphics;
        g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
        g.setColor(SSDDrawingTools.getSystemColor(theSystem));
        g.fill(rect);
        g.setColor(Color.white);
        g.draw(ellipse);
        for(int i = 0; i < lines.length; i++)
            g.draw(lines[i]);
        // The status mark is drawn last, so it sits on top of the symbol.
        SSDDrawingTools.indicateStatus(g, this);
    }

    private static final Dimension CORE_BRIDGE_SIZE = new Dimension(20,20);
    /**
     * The bridge is a filled 20x20 square in the system colour. A white circle sits near the top,
     * with three horizontal lines below it.
     */
    private static final Rectangle2D rect =
        new Rectangle2D.Double(0, 0, 20, 20);
    private static final Ellipse2D ellipse =
        new Ellipse2D.Double(7, 2, 7, 7);
    private static final Line2D[] lines = new Line2D.Double[]
      {
            new Line2D.Double(2, 9, 18, 9),
            new Line2D.Double(2, 12, 18, 12),
            new Line2D.Double(2, 15, 18, 15)
     };
}
