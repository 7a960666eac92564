package soltedor.gui.ssd;

import soltedor.std.PulseTorpedo;
import soltedor.std.Weapon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
* The PulseTorpedoWidget class provides a <code>SystemWidget</code> that
* is used to display a <code>PulseTorpedo</code> 
* <code>ShipSystem</code>.  Interaction is possible in assigning the fire
* arcs.
* 
* @see SystemWidget
* @see soltedor.std.PulseTorpedo
*/
public class PulseTorpedoWidget extends SystemWidget {
   //==================================================================
   // CONSTRUCTORS
   //==================================================================


   /**
    * Creates a <code>PulseTorpedoWidget</code> for the given 
    * <code>PulseTorpedo</code> that is not editable.
    * 
    * @param pt the pulse torpedo to represent
    * @throws NullPointerException if <code>pt</code> is <code>null</code>
    * @see soltedor.std.PulseTorpedo
    */
   public PulseTorpedoWidget(PulseTorpedo pt) {
      this(pt, false);
   }
   
   

   /**
    * Creates a <code>PulseTorpedoWidget</code> with a default 
    * <code>PulseTorpedo</code> as its <code>ShipSystem</code>.
    */
   public PulseTorpedoWidget() {
      this(new PulseTorpedo(), true);
   }



   /**
    * Creates a <code>PulseTorpedoWidget</code> for the given 
    * <code>PulseTorpedo</code> and specifies if it should be mutable.
    * 
    * @param pt the pulse torpedo to represent
    * @param mutable  if <code>true</code> the widget will be user editable
    * @throws NullPointerException if <code>pt</code> is <code>null</code>
    * @see soltedor.std.PulseTorpedo
    */
   public PulseTorpedoWidget(PulseTorpedo pt, boolean mutable) {
      super(pt, mutable);

      initialisePTMenuItems();
      // set the size
      setMinimumSize(PULSE_TORP_BASE_SIZE);
      setMaximumSize(PULSE_TORP_BASE_SIZE);
      setPreferredSize(PULSE_TORP_BASE_SIZE);
      setSize(PULSE_TORP_BASE_SIZE);
      setToolTipText(getToolTip());
   }



   //==================================================================
   // OVERRIDDEN SystemWidget METHODS
   //==================================================================


   /** 
    * Called to render this widget.
    * 
    * @param graphics the <code>Graphics</code> object to use
    */
   public void paint(Graphics graphics) {
      Graphics2D g = (Graphics2D)graphics;
      int fireArcs =((Weapon) theSystem).getArcs();
      
      // store the original transform
      AffineTransform originalTransform = g.getTransform();
   
      // center in the glyph
      g.translate(GLYPH_OFFSET.x,GLYPH_OFFSET.y);
   
      // store the transform for later
      AffineTransform lastTransform = g.getTransform();
   
   
      // set rendering hints for antalialiasing
      g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
   
   
      boolean isRearFacing = false;
   
   
      // draw the background arcs marking the possible arcs of the weapon
      if(mutable) {
         // Each pass rotates a further 60 degrees about (18,18), the centre of the 36x36 arc box,
         // so the six passes trace every possible arc once and leave the transform back where it
         // began.
         for(int i = 0; i < 6; i++) {
            g.setColor(Color.lightGray);
            g.draw(arc);
            g.rotate(-(Math.PI/3), 18, 18);
         }
      
         // clean up transformations
         g.setTransform(lastTransform);
      }
   
   
      // if the aft arc is active the arcs are drawn over the base
      if((fireArcs & Weapon.AFT_ARC) != 0) {
         // An aft arc would sit under the base, so the arcs are held back and drawn after the base
         // to stay visible.
         isRearFacing = true;
      }
   
      // unless rear facing is set draw any active arcs now
      if(!isRearFacing && (fireArcs & Weapon.ALL_ARCS) != Weapon.FORE_ARC) {   
         for(int i = 0; i < 6; i++) {
            // Arc bits are taken from bit 21 upward, one per 60 degree step; bit 21 lines up with
            // the unrotated shape, which points aft, and each step of i follows the rotation
            // below.
            if(((fireArcs >> (i+21)) & 1) != 0) {
               g.setColor(Color.white);
               g.fill(arc);
               g.setColor(SSDDrawingTools.getSystemColor(theSystem));
               g.draw(arc);
            }
            g.rotate(-(Math.PI/3), 18, 18);
         }
         
         // clean up transformations
         g.setTransform(lastTransform);
      }     
   
      // draw the PT base
      g.setColor(Color.white);
      // The white block is filled before the dark block is drawn, so the dark top half of the base
      // covers the shared edge at y=33.
      g.fill(whiteBlock);
   
      g.setColor(SSDDrawingTools.getSystemColor(theSystem));   
      g.draw(whiteBlock);
      g.fill(darkBlock);
      g.draw(darkBlock);
   
      // if rear facing, draw any active arcs now
      if(isRearFacing) {
         // Same bit order and rotation as the loop above; the transform is reset by the
         // setTransform after this block.
         for(int i = 0; i < 6; i++) {
            if(((fireArcs >> (i+21)) & 1) != 0) {
               g.setColor(Color.white);
               g.fill(arc);
               g.setColor(SSDDrawingTools.getSystemColor(theSystem));
               g.draw(arc);
            }
            g.rotate(-(Math.PI/3), 18, 18);
         }
      }     
   
      // clean up transformations for next system to be drawn
      g.setTransform(originalTransform);
   
      // sign with system status
      SSDDrawingTools.indicateStatus(g, this);
   }
   
   
   
   /**
    * Called when a mouse button is pressed and released and this widget 
    * is engaged. Uses <code>getArcs()</code> and <code>setArcs()</code> 
    * to toggle.
    * 
    * @param me the mouse event to process
    */
   public void mouseClicked(MouseEvent me) {
      super.mouseClicked(me);
      int x = me.getX();
      int y = me.getY();
      int mods = me.getModifiers();
      PulseTorpedo thePT = (PulseTorpedo)theSystem;
      
      // Toggle fire arcs on shift-click
      if((mods & MouseEvent.SHIFT_MASK) != 0 && !me.isConsumed()) {
   
         // Each shift-click flips one arc bit with XOR, so clicking the same sector twice restores
         // it; sectors are checked in order and only the first match flips.
         if(FRONT_ARC_AREA.contains(x,y))
            thePT.setArcs(thePT.getArcs() ^ Weapon.FORE_ARC);
         else if(FRONT_STARBOARD_ARC_AREA.contains(x,y))
            thePT.setArcs(thePT.getArcs() ^ Weapon.FORE_STARBOARD_ARC);
         else if(AFT_STARBOARD_ARC_AREA.contains(x,y))
            thePT.setArcs(thePT.getArcs() ^ Weapon.AFT_STARBOARD_ARC);
         else if(AFT_ARC_AREA.contains(x,y))
            thePT.setArcs(thePT.getArcs() ^ Weapon.AFT_ARC);
         else if(AFT_PORT_ARC_AREA.contains(x,y))
            thePT.setArcs(thePT.getArcs() ^ Weapon.AFT_PORT_ARC);
         else if(FRONT_PORT_ARC_AREA.contains(x,y))
            thePT.setArcs(thePT.getArcs() ^ Weapon.FORE_PORT_ARC);
      }
   
      // update tool tip
      setToolTipText(getToolTip());
      // The tool tip and repaint are refreshed on every click, shift-click or not, since the super
      // class may also have changed state.
      repaint();
   }
   
   
   
   /**
    * Called when a menu item from a popup is selected.
    * 
    * @param ae the menu event
    */
   public void actionPerformed(ActionEvent ae) {
      super.actionPerformed(ae);
   
      setToolTipText(getToolTip());
      repaint();
   }
   
   
   
   //==================================================================
   // PRIVATE METHODS
   //==================================================================

   /**
    * Initialises the pop up menu for this widget.
    */
   private void initialisePTMenuItems() {
      // the system is editable via a popup menu
      if(mutable) {
         popup.addSeparator();
      }
   }


   /**
    * Gets the tool tip for this pulse torp.
    * @return the string for the tool tip
    */
   private String getToolTip() {
      PulseTorpedo pt = (PulseTorpedo)theSystem;
      
      return new StringBuffer().append("Pulse Torpedo ").
         append(pt.getArcsString()).toString();
   }






   //==================================================================
   // CLASS CONSTANTS
   //==================================================================

   private final static Dimension PULSE_TORP_BASE_SIZE = new Dimension(41,71);
   
   // arc areas for pulse torp
   private final static Arc2D FRONT_PORT_ARC_AREA = 
      new Arc2D.Double(0,0,36,36,120,60,Arc2D.PIE);
   /**
    * Arc2D angles run counter-clockwise from 3 o'clock with y down the screen, so 60 to 120
    * degrees is the top sector, taken here as fore.
    */
   private final static Arc2D FRONT_ARC_AREA = 
      new Arc2D.Double(0,0,36,36,60,60,Arc2D.PIE);
   private final static Arc2D FRONT_STARBOARD_ARC_AREA =
      new Arc2D.Double(0,0,36,36,0,60,Arc2D.PIE);
   private final static Arc2D AFT_STARBOARD_ARC_AREA =
      new Arc2D.Double(0,0,36,36,300,60,Arc2D.PIE);
   private final static Arc2D AFT_ARC_AREA =
      new Arc2D.Double(0,0,36,36,240,60,Arc2D.PIE);
   private final static Arc2D AFT_PORT_ARC_AREA =
      new Arc2D.Double(0,0,36,36,180,60,Arc2D.PIE);
   
   // the center part
   private final static Rectangle2D CENTER_AREA =
      new Rectangle2D.Double(13,13,10,40);
   

   /**
    * Shared by every instance; it is only read while painting and never changed after the static
    * block.
    */
   private final static GeneralPath arc;
   
   // a 60 degree ring segment between radius 12 and radius 18,
   // pointing aft; rotated to draw the other arcs
   static {
      arc = new GeneralPath();
      arc.reset();   
      // Start point is the lower left end of the outer arc: x = 18 - 18*cos 60 = 9, y = 18 +
      // 18*sin 60, about 33.6.
      arc.moveTo(9,(float)(18*(1+Math.sqrt(3)/2)));
      arc.append(new Arc2D.Float(0,0,36,36,240,60,Arc2D.OPEN), true);
      // Inner radius 12: x = 18 + 12*cos 60 = 24, y = 18 + 12*sin 60, about 28.4, the right end of
      // the inner arc.
      arc.lineTo(24, (float)(18 + 12*Math.sqrt(3)/2));
      // Drawn with a negative extent, from 300 back to 240 degrees, so the inner edge runs the
      // opposite way to the outer and the outline closes as one ring segment.
      arc.append(new Arc2D.Float(6,6,24,24,300,-60,Arc2D.OPEN),true);
      arc.closePath();
   }
   
   
   // the blocks forming the base
   private final static Rectangle2D whiteBlock = new Rectangle2D.Double(13,33,10,20);
   /**
    * The dark block is the top half of the base, 13..33 in y; the white block below it covers
    * 33..53.
    */
   private final static Rectangle2D darkBlock = new Rectangle2D.Double(13,13,10,20);
   
}
