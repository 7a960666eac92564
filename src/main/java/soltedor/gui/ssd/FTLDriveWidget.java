package soltedor.gui.ssd;

import soltedor.std.FTLDrive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;

/**
 * A display of an {@link soltedor.std.FTLDrive}. 21x21 pixels.
 */
public class FTLDriveWidget extends SystemWidget
{

   /**
    * Constructs a mutable FTLDriveWidget for a new FTLDrive.
    */
   public FTLDriveWidget()
   {
      this(new FTLDrive(), true);
   }

   /**
    * Constructs an FTLDriveWidget for <i>ftl</i>.
    * 
    * @param ftl The {@link soltedor.std.FTLDrive} for which this is a widget.
    */
   public FTLDriveWidget(FTLDrive ftl)
   {
      this(ftl, false);
   }

   public FTLDriveWidget(FTLDrive ftl, boolean mutable)
   {
      super(ftl, mutable);
      setPreferredSize(FTL_SIZE);
      setMinimumSize(FTL_SIZE);
      setMaximumSize(FTL_SIZE);
      setSize(FTL_SIZE);
      // no context menu options
      removeMouseListener(this);
      // Both mouse and mouse-motion listeners are removed, so this widget takes no pointer input
      // of its own.
      removeMouseMotionListener(this);
      setToolTipText("FTL Drive");
   }

   public void paint(Graphics graphics)
   {
      Graphics2D g = (Graphics2D) graphics;
      g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

      g.setColor(Color.white);
      g.fill(rect);
      g.setColor(SSDDrawingTools.getSystemColor(theSystem));
      g.draw(rect);
      g.draw(quad1);
      g.draw(quad2);
      SSDDrawingTools.indicateStatus(g, this);
   }
   
   /**
    * The size is one pixel larger than the 20x20 square, so the right and bottom edges of the
    * outline are not clipped.
    */
   static final Dimension FTL_SIZE = new Dimension(21, 21);
   private static final Rectangle2D rect = new Rectangle2D.Double(0, 0, 20, 20);
   /**
    * Two quadratic curves meet at the centre (10,10). The first dips toward y 20 and the second
    * rises toward y 0, making an S across the middle.
    */
   private static final QuadCurve2D quad1 = new QuadCurve2D.Double(0, 10, 5,
         20, 10, 10);
   private static final QuadCurve2D quad2 = new QuadCurve2D.Double(10, 10, 15,
         0, 20, 10);
}
