package soltedor.gui.ssd.variant;

import soltedor.gui.ssd.SSDDrawingTools;
import soltedor.gui.ssd.SystemWidget;
import soltedor.std.StealthGenerator;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * GUI display for {@link soltedor.std.StealthGenerator}. It is drawn as a
 * filled hexagon with two open arcs above it, all in the system colour.
 */
public class StealthGeneratorWidget extends SystemWidget {

	private static final long serialVersionUID = 1L;

  /**
   * Sets up a StealthGenerator widget which represents the given
   * system and contains no menu items in its popup.
   *
   * @param sc the StealthGenerator object to represent.
   */
  public StealthGeneratorWidget(StealthGenerator sc) {
    this(sc, false);
  }

  /**
   * Sets up a new StealthGenerator widget representing a StealthGenerator
   * system with default settings.
   */
  public StealthGeneratorWidget() {
    this(new StealthGenerator(), true);
  }

  /**
   * Sets up a StealthGenerator widget using the provided parameters.
   *
   * @param sc the StealthGenerator system to represent.
   * @param mutability whether the widget should have a popup menu.
   */
  public StealthGeneratorWidget(StealthGenerator sc, boolean mutability) {
    super(sc, mutability);

    // All four sizes are 14x22, so layouts keep the widget at the size the glyph is drawn for.
    setMinimumSize(SCREEN_SIZE);
    setMaximumSize(SCREEN_SIZE);
    setPreferredSize(SCREEN_SIZE);
    setSize(SCREEN_SIZE);
    setToolTipText("StealthGenerator");
  }

  /**
   * Paints the system box for this StealthGenerator: a filled hexagon
   * base with two arcs above it.
   *
   * @param graphics the context in which to draw.
   */
  public void paint(Graphics graphics) {
    Graphics2D g = (Graphics2D)graphics;
    // This is saved before the offset and restored at the end, leaving the caller's transform
    // unchanged.
    AffineTransform lastT = g.getTransform();

    // offset the glyph by 2 pixels in both directions
    g.translate(2, 2);
    g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

    g.setColor(SSDDrawingTools.getSystemColor(theSystem));
    g.fill(hexagon);
    g.draw(botArc);
    // Both arcs are centred at (5,13), with radii 8 and 11, and span 70-110 degrees, 20 degrees
    // either side of straight up. The outer one peaks at y=2, or y=4 after the offset.
    g.draw(topArc);
    // This is called while the 2-pixel offset is still in effect, so status marks share the
    // glyph's coordinates.
    SSDDrawingTools.indicateStatus(g, this);

    g.setTransform(lastT);
  }

  /**
   * The size of the area this widget occupies.
   */
  private static final Dimension SCREEN_SIZE = new Dimension(14,22);

  /**
   * The outer, larger open arc above the hexagon.
   */
  private static final Arc2D topArc = new Arc2D.Double(-6,2,22,22,70,40,
      Arc2D.OPEN);

  /**
   * The inner, smaller open arc above the hexagon.
   */
  private static final Arc2D botArc = new Arc2D.Double(-3,5,16,16,70,40,
      Arc2D.OPEN);

  /**
   * The filled hexagonal base of the glyph.
   */
  private static final GeneralPath hexagon = new GeneralPath();
  static {
    hexagon.reset();
    // The vertices span x 0..11 and y 8..18; after the 2-pixel offset the hexagon lies at 2..13 by
    // 10..20, inside the 14x22 widget.
    hexagon.moveTo(3,8);
    hexagon.lineTo(8,8);
    hexagon.lineTo(11,13);
    hexagon.lineTo(8,18);
    hexagon.lineTo(3,18);
    hexagon.lineTo(0,13);
    hexagon.closePath();
  }
}
