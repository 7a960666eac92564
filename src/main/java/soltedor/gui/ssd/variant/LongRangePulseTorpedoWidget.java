package soltedor.gui.ssd.variant;

import soltedor.gui.ssd.SSDDrawingTools;
import soltedor.gui.ssd.SystemWidget;
import soltedor.std.Weapon;
import soltedor.std.variant.LongRangePulseTorpedo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * GUI display for {@link soltedor.std.variant.LongRangePulseTorpedo}. A bold
 * 'L' is drawn on the dark block to identify the torpedo type.
 */
public class LongRangePulseTorpedoWidget extends SystemWidget {

	private static final long serialVersionUID = 1L;

  /**
   * Sets up a PT widget which represents the given LongRangePulseTorpedo
   * and has no popup menu.
   *
   * @param pt the PT object to represent.
   */
  public LongRangePulseTorpedoWidget(LongRangePulseTorpedo pt) {
    this(pt, false);
  }

  /**
   * Sets up a new PT widget representing a LongRangePulseTorpedo with
   * default settings.
   */
  public LongRangePulseTorpedoWidget() {
    this(new LongRangePulseTorpedo(), true);
  }

  /**
   * Sets up a new PT widget using the provided parameters.
   *
   * @param pt the PT object to represent.
   * @param mutability whether this widget should provide a popup menu.
   */
  public LongRangePulseTorpedoWidget(LongRangePulseTorpedo pt,
      boolean mutability) {
    super(pt, mutability);

    initialisePTMenuItems();
    // Minimum, maximum, preferred and current size are all 41x71, so a layout manager cannot
    // stretch or shrink a glyph drawn at fixed pixel positions.
    setMinimumSize(PULSE_TORP_BASE_SIZE);
    setMaximumSize(PULSE_TORP_BASE_SIZE);
    setPreferredSize(PULSE_TORP_BASE_SIZE);
    setSize(PULSE_TORP_BASE_SIZE);
    // The tooltip includes the current arcs, so it is set again after every click and menu action.
    setToolTipText(getToolTip());
  }

  /**
   * Paints the system box for this PT, including any acquired arcs
   * and status indications. A letter 'L' is shown in the center for
   * identification.
   *
   * @param graphics the context in which to draw.
   */
  public void paint(Graphics graphics) {
    Graphics2D g = (Graphics2D)graphics;
    AffineTransform lastTransform, originalTransform;
    int fireArcs = ((Weapon)theSystem).getArcs();
    boolean isRearFacing = false;

    // line up with sbs but do not modify boundary
    originalTransform = g.getTransform();
    g.translate(GLYPH_OFFSET.x, GLYPH_OFFSET.y);
    // This is saved after the offset, so each rotation loop returns to the glyph origin rather
    // than the component origin.
    lastTransform = g.getTransform();
    g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

    // for mutable ones, draw the arcs outline
    if (mutable) {
      for (int i = 0; i < 6; i++) {
        g.setColor(Color.lightGray);
        g.draw(arc);
        // Each step turns a further 60 degrees counterclockwise on screen about (18,18), the
        // centre of the arc ring; six steps make a full circle.
        g.rotate(-Math.PI/3, 18, 18);
      }
      // This resets to the saved transform instead of relying on six float rotations adding up to
      // exactly one turn.
      g.setTransform(lastTransform);
    }

    // unless the PT fires aft, its acquired arcs are filled in white
    // beneath the blocks; a fore-only PT shows no arcs
    if ((fireArcs & Weapon.AFT_ARC) != 0) {
      // Only the bottom (aft) sector meets the blocks: it spans about y=30..36 where the blocks
      // cover y=13..53. When it is set, all arcs are drawn after the blocks so it is not hidden.
      // The side sectors stay at x<=12 or x>=24, clear of the blocks at x=13..23.
      isRearFacing = true;
    }
    if (!isRearFacing &&
         (fireArcs & Weapon.ALL_ARCS) != Weapon.FORE_ARC) {
      for (int i = 0; i < 6; i++) {
        // Bit 21+i selects the sector drawn at step i. Step 0 is the bottom 240-300 degree sector,
        // and each later step is the next sector counterclockwise.
        if (((fireArcs >> (i + 21)) & 0x01) != 0) {
          g.setColor(Color.white);
          g.fill(arc);
          g.setColor(SSDDrawingTools.getSystemColor(theSystem));
          g.draw(arc);
        }

          // rotate and try next arc
        g.rotate(-Math.PI/3, 18, 18);
      }

      // reset position
      g.setTransform(lastTransform);
    }

    // draw the white block first and then the dark one
    g.setColor(Color.white);
    g.fill(whiteBlock);
    g.setColor(SSDDrawingTools.getSystemColor(theSystem));
    g.draw(whiteBlock);
    // The dark block sits directly above the white one, sharing the edge at y=33.
    g.fill(darkBlock);
    g.draw(darkBlock);

    // letter to identify the torpedo type
    Font old = g.getFont();
    g.setFont(old.deriveFont(Font.BOLD));
    g.setColor(Color.white);
    // A baseline of y=28 keeps the letter inside the dark block, which spans y=13..33.
    g.drawString("L", 16, 28);
    // Restoring the font means status marks and later painting use the caller's font.
    g.setFont(old);

    // if firing aft, draw the arcs over everything
    if (isRearFacing) {
      for (int i = 0; i < 6; i++) {
        if (((fireArcs >> (i + 21)) & 0x01) != 0) {
          g.setColor(Color.white);
          g.fill(arc);
          g.setColor(SSDDrawingTools.getSystemColor(theSystem));
          g.draw(arc);
        }

          // rotate and try next arc
        g.rotate(-Math.PI/3, 18, 18);
      }
    }

    // This also discards the rotations left by the aft loop, which does not reset to lastTransform
    // itself.
    g.setTransform(originalTransform); // for any further painting
    // Status is drawn in unshifted component coordinates, after the glyph offset is removed.
    SSDDrawingTools.indicateStatus(g, this);
  }

  /**
   * Called by superclass when user clicks on mouse in this widget.
   *
   * @param me object containing information about the event that happened.
   */
  public void mouseClicked(MouseEvent me) {
    super.mouseClicked(me);

    int x = me.getX();
    int y = me.getY();
    int mods = me.getModifiers();
    LongRangePulseTorpedo thePT = (LongRangePulseTorpedo)theSystem;

    // a shift-click toggles the arc under the pointer
    if ((mods & InputEvent.SHIFT_MASK) != 0 && !me.isConsumed()) {
      // Each area is a 60-degree pie of radius 18 around (18,18). The first match wins, and XOR
      // flips only that arc's bit, so a second click restores it. Clicks outside all six pies
      // change nothing.
      if (FRONT_ARC_AREA.contains(x, y)) {
        thePT.setArcs(thePT.getArcs() ^ Weapon.FORE_ARC);
      } else if (FRONT_STARBOARD_ARC_AREA.contains(x, y)) {
        thePT.setArcs(thePT.getArcs() ^ Weapon.FORE_STARBOARD_ARC);
      } else if (AFT_STARBOARD_ARC_AREA.contains(x, y)) {
        thePT.setArcs(thePT.getArcs() ^ Weapon.AFT_STARBOARD_ARC);
      } else if (AFT_ARC_AREA.contains(x, y)) {
        thePT.setArcs(thePT.getArcs() ^ Weapon.AFT_ARC);
      } else if (AFT_PORT_ARC_AREA.contains(x, y)) {
        thePT.setArcs(thePT.getArcs() ^ Weapon.AFT_PORT_ARC);
      } else if (FRONT_PORT_ARC_AREA.contains(x, y)) {
        thePT.setArcs(thePT.getArcs() ^ Weapon.FORE_PORT_ARC);
      }
    }

    // This refreshes whether or not a bit changed, so tooltip and drawing always match the model.
    setToolTipText(getToolTip());
    repaint();
  }

  /**
   * Called by superclass when menu items are toggled. This widget has
   * no modes of its own, so it only refreshes the tooltip and display.
   *
   * @param ae object containing information about the event that happened.
   */
  public void actionPerformed(ActionEvent ae) {
    super.actionPerformed(ae);

    setToolTipText(getToolTip());
    repaint();
  }

  /**
   * Adds a separator to the popup menu. If this widget is immutable,
   * nothing is added.
   */
  private void initialisePTMenuItems() {
    if (mutable) {
      popup.addSeparator();
    }
  }

  /**
   * Composes an informational tooltip for this PT.
   *
   * @return the tooltip string.
   */
  private String getToolTip() {
    LongRangePulseTorpedo pt = (LongRangePulseTorpedo)theSystem;
    // Because the text comes from getArcsString(), it goes stale whenever the arcs change.
    return "Long Range Pulse Torpedo " + pt.getArcsString();
  }

  private static final Dimension PULSE_TORP_BASE_SIZE =
      new Dimension(41, 71);

  /**
   * Arc2D angles start at 0 pointing right and grow counterclockwise on screen, so 60-120 is the
   * top (fore) sector and 240-300 the bottom (aft).
   */
  private static final Arc2D FRONT_PORT_ARC_AREA =
      new Arc2D.Double(0, 0, 36, 36, 120, 60, Arc2D.PIE);
  private static final Arc2D FRONT_ARC_AREA =
      new Arc2D.Double(0, 0, 36, 36, 60, 60, Arc2D.PIE);
  private static final Arc2D FRONT_STARBOARD_ARC_AREA =
      new Arc2D.Double(0, 0, 36, 36, 0, 60, Arc2D.PIE);
  private static final Arc2D AFT_STARBOARD_ARC_AREA =
      new Arc2D.Double(0, 0, 36, 36, 300, 60, Arc2D.PIE);
  private static final Arc2D AFT_ARC_AREA =
      new Arc2D.Double(0, 0, 36, 36, 240, 60, Arc2D.PIE);
  private static final Arc2D AFT_PORT_ARC_AREA =
      new Arc2D.Double(0, 0, 36, 36, 180, 60, Arc2D.PIE);

  /**
   * Path of a single arc segment, built once and rotated into each of
   * the six arc positions when painting.
   */
  private static final GeneralPath arc = new GeneralPath();
  static {
    arc.reset();
    // The path starts at the outer circle's 240-degree point: (18-9, 18+18*sqrt(3)/2) = (9,
    // 33.59).
    arc.moveTo(9,(float)(18*(1.0+Math.sqrt(3)/2)));
    arc.append(new Arc2D.Float(0,0,36,36,240,60,Arc2D.OPEN), true);
    // This is the inner radius 12 at 300 degrees: (18+6, 18+10.39) = (24, 28.39), giving a ring
    // segment 6 pixels thick.
    arc.lineTo(24,(float)(18+12*Math.sqrt(3)/2));
    // The negative extent runs the inner arc back from 300 to 240 degrees, so the outline closes
    // without crossing itself.
    arc.append(new Arc2D.Float(6,6,24,24,300,-60,Arc2D.OPEN), true);
    arc.closePath();
  }

  private static final Rectangle2D whiteBlock =
      new Rectangle2D.Double(13, 33, 10, 20);
  private static final Rectangle2D darkBlock =
      new Rectangle2D.Double(13, 13, 10, 20);
}
