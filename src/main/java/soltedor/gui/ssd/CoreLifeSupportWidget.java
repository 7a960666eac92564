package soltedor.gui.ssd;

import soltedor.std.CoreLifeSupport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A display of a {@link soltedor.std.CoreLifeSupport}. 20x20 pixels.
 */
public class CoreLifeSupportWidget extends SystemWidget
{
   /**
    * Constructs a mutable CoreLifeSupportWidget for a new
    * CoreLifeSupport.
    */
   public CoreLifeSupportWidget()
   {
      this(new CoreLifeSupport(), true);
   }
   
   /**
    * Constructs a CoreLifeSupportWidget for <i>cls</i>.
    * 
    * @param cls
    *           The {@link CoreLifeSupport} for which this is a widget.
    */
   public CoreLifeSupportWidget(CoreLifeSupport cls)
   {
      this(cls, false);
   }
   
   public CoreLifeSupportWidget(CoreLifeSupport cls, boolean mutable)
   {
      super(cls, mutable);
      setPreferredSize(CORE_LIFE_SIZE);
      setMinimumSize(CORE_LIFE_SIZE);
      setMaximumSize(CORE_LIFE_SIZE);
      setSize(CORE_LIFE_SIZE);
      // no context menu options
      removeMouseListener(this);
   }
   
   /**
    * Paints this widget.
    * 
    * @param graphics
    *           the content pane
    */
   public void paint(Graphics graphics)
   {
      Graphics2D g = (Graphics2D) graphics;
      g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
      
      g.setColor(SSDDrawingTools.getSystemColor(theSystem));
      g.fill(rect);
      
      g.setColor(Color.white);
      g.draw(ellipse1);
      g.fill(ellipse2);
      g.fill(path);
      
      // The status mark is drawn after the symbol so it stays visible.
      SSDDrawingTools.indicateStatus(g, this);
   }
   
   private static final Dimension CORE_LIFE_SIZE = new Dimension(20, 20);
   private static final Rectangle2D rect = new Rectangle2D.Double(0, 0, 20, 20);
   /**
    * An outlined ring fills the 20x20 square with 2 pixels of margin. ellipse2 is a 2x2 dot
    * centred at (10,6).
    */
   private static final Ellipse2D ellipse1 = new Ellipse2D.Double(2, 2, 16, 16);
   private static final Ellipse2D ellipse2 = new Ellipse2D.Double(9, 5, 2, 2);
   /**
    * The path is a white wedge, a wide top edge at y 8 narrowing to a point at (10,18). It is
    * built once in a static block and shared by all instances.
    */
   private static final GeneralPath path = new GeneralPath();
   static {
      path.reset();
      path.setWindingRule(GeneralPath.WIND_NON_ZERO);
      path.moveTo(3f, 8f);
      path.lineTo(17f, 8f);
      path.lineTo(11f, 10f);
      path.lineTo(10f, 18f);
      path.lineTo(9f, 10f);
      path.closePath();
   }
}
