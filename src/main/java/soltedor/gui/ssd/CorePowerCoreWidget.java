package soltedor.gui.ssd;

import soltedor.std.CorePowerCore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A display of a {@link soltedor.std.CorePowerCore}. 20x20 pixels.
 */
public class CorePowerCoreWidget extends SystemWidget
{
   /**
    * Constructs a mutable CorePowerCoreWidget for a new CorePowerCore.
    */
   public CorePowerCoreWidget()
   {
      this(new CorePowerCore(), true);
   }
   
   /**
    * Constructs a CorePowerCoreWidget for <i>cls</i>.
    * 
    * @param cls
    *           The {@link CorePowerCore} for which this is a widget.
    */
   public CorePowerCoreWidget(CorePowerCore cls)
   {
      this(cls, false);
   }
   
   public CorePowerCoreWidget(CorePowerCore cls, boolean mutable)
   {
      super(cls, mutable);
      setPreferredSize(CORE_POWER_SIZE);
      setMinimumSize(CORE_POWER_SIZE);
      setMaximumSize(CORE_POWER_SIZE);
      setSize(CORE_POWER_SIZE);
      // no context menu options
      removeMouseListener(this);
   }
   
   public void paint(Graphics graphics)
   {
      Graphics2D g = (Graphics2D) graphics;
      g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
      
      g.setColor(SSDDrawingTools.getSystemColor(theSystem));
      g.fill(rect);
      
      g.setColor(Color.white);
      g.fill(ellipse);
      
      // draw the path three times around the centre, rotating between each
      AffineTransform lastTransform = g.getTransform();
      // Moving the origin to the centre (10,10) makes the path, which is built around (0,0),
      // rotate about the middle of the square.
      g.translate(10, 10);
      // Graphics2D.rotate takes radians, not degrees, so these values are large angles in radians.
      // Each rotation adds to the one before.
      g.rotate(45.0);
      g.draw(path);
      g.rotate(15.0);
      g.draw(path);
      g.rotate(90.0);
      g.draw(path);
      // The transform is restored before the status mark so the mark is drawn in the widget's own
      // coordinates.
      g.setTransform(lastTransform);
      
      SSDDrawingTools.indicateStatus(g, this);
   }
   
   private static final Dimension CORE_POWER_SIZE = new Dimension(20, 20);
   private static final Rectangle2D rect = new Rectangle2D.Double(0, 0, 20, 20);
   private static final Ellipse2D ellipse = new Ellipse2D.Double(9, 9, 2, 2);
   private static final GeneralPath path = new GeneralPath();
   static {
      path.reset();
      // path of two ellipses
      path.append(new Ellipse2D.Float(-8, -3, 16, 6), false);
      path.append(new Ellipse2D.Float(-8.5f, -0f, 1f, 1f), false);
   }
}
