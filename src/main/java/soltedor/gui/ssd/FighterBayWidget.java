package soltedor.gui.ssd;

import soltedor.std.FighterBay;
import soltedor.std.FighterGroup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * A display of a {@link soltedor.std.FighterBay}. 30x40 pixels.
 */
public class FighterBayWidget extends SystemWidget
{
   /**
    * Constructs a mutable FighterBayWidget for a new FighterBay.
    */
   public FighterBayWidget()
   {
      this(new FighterBay(), true);
   }
   
   /**
    * Constructs a FighterBayWidget for <i>fighterBay</i>.
    * 
    * @param fighterBay
    *           The {@link FighterBay} for which this is a widget.
    */
   public FighterBayWidget(FighterBay fighterBay)
   {
      this(fighterBay, false);
   }
   
   public FighterBayWidget(FighterBay fighterBay, boolean mutable)
   {
      super(fighterBay, mutable);
      setPreferredSize(FIGHTER_BAY_SIZE);
      setMinimumSize(FIGHTER_BAY_SIZE);
      setMaximumSize(FIGHTER_BAY_SIZE);
      setSize(FIGHTER_BAY_SIZE);
      setToolTipText("Fighter Bay");
   }
   
   public void paint(Graphics graphics)
   {
      Graphics2D g = (Graphics2D) graphics;
      g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
      
      g.setColor(Color.white);
      g.fill(path);
      g.setColor(SSDDrawingTools.getSystemColor(theSystem));
      g.draw(path);
      FighterGroup group = ((FighterBay) theSystem).getLandedFighterGroup();
      // Nothing is drawn when no fighter group is landed. The label is the first letter of the
      // group type followed by the count, for example "H6".
      if (group != null) {
         String label = group.getType().toString().substring(0, 1) + Integer.toString(group.getCount());
         FontMetrics fm = g.getFontMetrics(g.getFont());
         // draw at (15 - stringWidth/2, 25 + ascent/2 - 1) to center string
         // horizontally in triangle, with bottom half of string on line y = 25
         g.drawString(label, 15 - (fm.stringWidth(label) / 2), 25 + (fm.getAscent() / 2) - 1);
      }
      SSDDrawingTools.indicateStatus(g, this);
   }
   
   /**
    * The triangle runs from y 0 to 39 and x 0 to 30. Its right corner lies on the widget's last
    * column plus one, so that edge of the stroke may be clipped.
    */
   private static final Dimension FIGHTER_BAY_SIZE = new Dimension(30, 40);
   private static final GeneralPath path = new GeneralPath();
   static {
      path.reset();
      path.moveTo(15, 0f);
      path.lineTo(0, 39f);
      path.lineTo(30, 39f);
      path.closePath();
   }
}
