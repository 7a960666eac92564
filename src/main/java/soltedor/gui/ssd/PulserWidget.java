package soltedor.gui.ssd;

import soltedor.gui.util.Hexagon;
import soltedor.std.Pulser;
import soltedor.std.Weapon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

/**
* The PulserWidget class provides a <code>SystemWidget</code> to display a 
* <code>Pulser</code> <code>ShipSystem</code> with
* interactive features such as adjusting the range modes of the pulser.
*
* @see soltedor.std.Pulser
* @see SystemWidget
*/
public class PulserWidget extends SystemWidget {
   //==================================================================
   // CONSTRUCTORS
   //==================================================================


   /**
    * Constructs a non-mutable <code>PulserWidget</code> for the given
    * <code>Pulser</code>.
    *
    * @param p the <code>Pulser</code> being displayed
    * @throws NullPointerException if p is <code>null</code>
    * @see soltedor.std.Pulser
    */
   public PulserWidget(Pulser p) {
      this(p,false);
   }


   /**
    * Constructs a mutable <code>PulserWidget</code> with a default
    * <code>Pulser</code>.
    *
    * @see soltedor.std.Pulser
    */
   public PulserWidget() {
      this(new Pulser(Weapon.ALL_ARCS,'-'), true);
   }


   /**
    * Constructs a <code>PulserWidget</code> for displaying the given
    * <code>Pulser</code>. Allows specification if widget should
    * be mutable.
    *
    * @param p the <code>Pulser</code> being displayed
    * @param mutable  if <code>true</code> widget is mutable
    * @throws NullPointerException if p is <code>null</code>
    * @see soltedor.std.Pulser
    */
   public PulserWidget(Pulser p, boolean mutable) {
      super(p, mutable);

      initialisePulserMenuItems();
      // set the size
      setMinimumSize(PULSER_SIZE);
      setMaximumSize(PULSER_SIZE);
      setPreferredSize(PULSER_SIZE);
      setSize(PULSER_SIZE);
      setToolTipText(getToolTip());
   }



   //==================================================================
   // OVERRIDDEN SystemWidget METHODS
   //==================================================================

   /**
    * Called to render this widget.
    * @param graphics the <code>Graphics</code> object to use for rendering
    */
   public void paint(Graphics graphics) {
      Graphics2D g = (Graphics2D)graphics;
      // Arc bits start at bit 21, so shifting them down leaves fire arc i in bit i for the star
      // points.
      int fireArcs = ((Weapon) theSystem).getArcs()>>21;
   
      // store original configuration for later restoration
      AffineTransform lastTransform = g.getTransform();
   
   
      // translate to center of glyph
      g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
      // (22,22) is the centre of the 44x44 widget; the star points and the hexagon are built
      // around the origin.
      g.translate(22,22);
   
      // render each point of the star field
      for(int i = 0; i < 6; i++) {
         // fill with white if the point's arc is active
         if(((fireArcs >> i) & 1) != 0)
            g.setColor(Color.white);
         else
            g.setColor(SSDDrawingTools.getSystemColor(theSystem).brighter());
      
         // points[i] has to line up with bit i of fireArcs: 0 is the bottom point (aft with y
         // down), then the order runs anticlockwise as seen on screen.
         g.fill(points[i]);
        
         g.setColor(SSDDrawingTools.getSystemColor(theSystem));
         g.draw(points[i]);
      }
   
      // now fill and draw the center and center string
      g.setColor(Color.white);
      g.fill(center);
      
      g.setColor(SSDDrawingTools.getSystemColor(theSystem));
      // The range mode is a char, so prefixing with an empty string turns it into a one-letter
      // label.
      String strength = ""+((Pulser)theSystem).getRangeMode();
      FontMetrics fm = g.getFontMetrics(g.getFont());
      // Centred by taking half the text width and half the ascent; the extra -1 pulls the glyph up
      // by one pixel.
      g.drawString(strength, -fm.stringWidth(strength)/2, fm.getAscent()/2 - 1);
   
   
      // restore (youch!)
      g.setTransform(lastTransform);
   
      // sign with system status
      SSDDrawingTools.indicateStatus(g, this);
   }



   /**
    * Called when a mouse button is pressed and released and this widget
    * is engaged.
    *
    * @param me The mouse event to process
    */
   public void mouseClicked(MouseEvent me) {
      super.mouseClicked(me);
      int x = me.getX();
      int y = me.getY();
      int mods = me.getModifiers();
      Pulser thePulser = (Pulser)theSystem;
   
   
      // if shift-click do something
      if((mods & MouseEvent.SHIFT_MASK) != 0 && !me.isConsumed()) {
         // modify pulser arcs
         if(FRONT_ARC_AREA.contains(x,y))
            thePulser.setArcs(thePulser.getArcs() ^ Weapon.FORE_ARC);
         else if(FRONT_STARBOARD_ARC_AREA.contains(x,y))
            thePulser.setArcs(thePulser.getArcs() ^ Weapon.FORE_STARBOARD_ARC);
         else if(AFT_STARBOARD_ARC_AREA.contains(x,y))
            thePulser.setArcs(thePulser.getArcs() ^ Weapon.AFT_STARBOARD_ARC);
         else if(AFT_ARC_AREA.contains(x,y))
            thePulser.setArcs(thePulser.getArcs() ^ Weapon.AFT_ARC);
         else if(AFT_PORT_ARC_AREA.contains(x,y))
            thePulser.setArcs(thePulser.getArcs() ^ Weapon.AFT_PORT_ARC);
         else if(FRONT_PORT_ARC_AREA.contains(x,y))
            thePulser.setArcs(thePulser.getArcs() ^ Weapon.FORE_PORT_ARC);
      }
   
   
      // update tool tip
      setToolTipText(getToolTip());
      repaint();
   }



   /**
    * Called when a menu item from a popup is selected.
    *
    * @param ae the menu event
    */
   public void actionPerformed(ActionEvent ae) {
      Pulser thePulser = (Pulser)theSystem;
      String ac = ae.getActionCommand();
   
   
      // range mode change; other commands go to the super class
      try {
         // setValue is tried on every action command; when it throws, the command is taken to
         // belong to the super class menu and passed on, leaving the tool tip as it was.
         thePulser.setValue("mode", ac);
      } catch (Exception e) {
         super.actionPerformed(ae);
         repaint();
         return;
      }
   
      // update tool tip
      setToolTipText(getToolTip());
      repaint();
   }




   //==================================================================
   // PRIVATE METHODS
   //==================================================================
   
   /**
    * Creates the popup menu for the pulser.
    */
   private void initialisePulserMenuItems() {
      JRadioButtonMenuItem mi;
      Pulser thePulser = (Pulser)theSystem;
      char rangeMode = thePulser.getRangeMode();
   
      // the system is editable via a popup menu
      if(mutable) {
         popup.addSeparator();
         
         // The button group keeps the four range modes exclusive, and the one matching the current
         // mode starts selected.
         ButtonGroup bg = new ButtonGroup();
         
         // off mode
         mi = new JRadioButtonMenuItem("-",
            (rangeMode == '-'));
         // Each action command is the mode character itself, which actionPerformed passes straight
         // to setValue("mode", ...).
         mi.setActionCommand("-");
         mi.addActionListener(this);
         bg.add(mi);
         popup.add(mi);
      
         // close mode
         mi = new JRadioButtonMenuItem("C",
            (rangeMode == 'C'));
         mi.setActionCommand("C");
         mi.addActionListener(this);
         bg.add(mi);
         popup.add(mi);
      
         // medium mode
         mi = new JRadioButtonMenuItem("M",
            (rangeMode == 'M'));
         mi.setActionCommand("M");
         mi.addActionListener(this);
         bg.add(mi);
         popup.add(mi);
      
         // long mode
         mi = new JRadioButtonMenuItem("L",
            (rangeMode == 'L'));
         mi.setActionCommand("L");
         mi.addActionListener(this);
         bg.add(mi);
         popup.add(mi);
      }
   }

   /**
    * Gets the tool tip for this pulser.
    * @return the string for the tool tip
    */
   private String getToolTip() {
      Pulser thePulser = (Pulser)theSystem;
      
      return new StringBuffer().append("Pulser [").
         append(thePulser.getRangeMode()).append("] ").
         append(thePulser.getArcsString()).toString();
   }


   //==================================================================
   // CLASS CONSTANTS
   //==================================================================

   private static final Dimension PULSER_SIZE = new Dimension(44,44);

   /**
    * The 40x40 hit box sits at the widget origin, while painting is centred on (22,22), so clicks
    * are measured against a circle centred on (20,20).
    */
   private static final Arc2D FRONT_ARC_AREA =
      new Arc2D.Double(0,0,40,40,60,60,Arc2D.PIE);
   private static final Arc2D FRONT_STARBOARD_ARC_AREA =
      new Arc2D.Double(0,0,40,40,0,60,Arc2D.PIE);
   private static final Arc2D AFT_STARBOARD_ARC_AREA =
      new Arc2D.Double(0,0,40,40,300,60,Arc2D.PIE);
   private static final Arc2D AFT_ARC_AREA =
      new Arc2D.Double(0,0,40,40,240,60,Arc2D.PIE);
   private static final Arc2D AFT_PORT_ARC_AREA =
      new Arc2D.Double(0,0,40,40,180,60,Arc2D.PIE);
   private static final Arc2D FRONT_PORT_ARC_AREA =
      new Arc2D.Double(0,0,40,40,120,60,Arc2D.PIE);

   private static final Ellipse2D CENTER_AREA =
      new Ellipse2D.Double(10,10,20,20);

   private static final GeneralPath[] points;
   private static final Hexagon center;
  
   static {
      // generate the points
      float sine30 = (float)Math.sin(Math.PI/6);
      // sin 30 = 0.5 and sin 60 is about 0.866; for example 20*sine60 is about 17.3, the x of the
      // outer corners of the side points.
      float sine60 = (float)Math.sin(Math.PI/3);
      
      points = new GeneralPath[6];
      for(int i = 0; i < 6; i++)
         points[i] = new GeneralPath();
      
      // Each point is a triangle on one side of the central hexagon of radius 10, with its tip 20
      // from the centre.
      points[0].moveTo(-10*sine30,10);
      points[0].lineTo(10*sine30,10);
      points[0].lineTo(0,20);
      points[0].closePath();
      
      points[1].moveTo(10*sine30,10);
      points[1].lineTo(20*sine60,10);
      points[1].lineTo(10,0);
      points[1].closePath();
      
      points[2].moveTo(10*sine30,-10);
      points[2].lineTo(20*sine60,-10);
      points[2].lineTo(10,0);
      points[2].closePath();
      
      points[3].moveTo(-10*sine30,-10);
      points[3].lineTo(10*sine30,-10);
      points[3].lineTo(0,-20);
      points[3].closePath();
      
      points[4].moveTo(-10,0);
      points[4].lineTo(-20*sine60,-10);
      points[4].lineTo(-10*sine30,-10);
      points[4].closePath();
      
      points[5].moveTo(-10*sine30,10);
      points[5].lineTo(-20*sine60,10);
      points[5].lineTo(-10,0);
      points[5].closePath();
      
      // Radius 10 at the origin, the same inner radius the star points are built on.
      center = new Hexagon(10.0, 0.0, 0.0);
   }
}
