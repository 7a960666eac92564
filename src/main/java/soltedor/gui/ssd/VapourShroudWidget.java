package soltedor.gui.ssd;

import soltedor.std.VapourShroud;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

/**
 * Graphical representation of a <code>VapourShroud</code>.
 *
 * @see SystemWidget
 */
public class VapourShroudWidget extends SystemWidget {

	private static final long serialVersionUID = 1L;

	public VapourShroudWidget(VapourShroud s) {
		this(s, false);
	}

	public VapourShroudWidget() {
		this(new VapourShroud(), true);
	}

	public VapourShroudWidget(VapourShroud s, boolean m) {
		super(s, m);

		setMinimumSize(VS_SIZE);
		setMaximumSize(VS_SIZE);
		setPreferredSize(VS_SIZE);
		setSize(VS_SIZE);

		setToolTipText("Vapour Shroud");
	}

	/**
	 * Draws the <code>VapourShroudWidget</code>.
	 * <p>
	 * This method considers its <code>Graphics</code> argument to be a <code>Graphics2D</code> object.  For this reason,<br>
	 * <code>graphics</code> is cast to <code>Graphics2D</code> regardless of the type actually passed.
	 *
	 * @param graphics The associated <code>Graphics</code> object, which is cast to a <code>Graphics2D</code> object
	 */
	public void paint(Graphics graphics) {
		// Ship systems are stored by centre; the factory converts back to a top-left location with
		// the same half-size offset.
		Graphics2D g = (Graphics2D) graphics;

		AffineTransform orgTransform = g.getTransform();

		g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

		g.setColor(SSDDrawingTools.getSystemColor(theSystem));

		// Two pixels of margin inside the 34 pixel widget; the 30 pixel drawing area spans 2 to
		// 32.
		g.translate(2, 2);

		g.fill(circle);

		// Eight dots, each rotated 45 degrees about the drawing centre (15, 15), ring the central
		// circle.
		for (int i = 0; i < 8; i++) {
			g.fill(dot);
			g.rotate(Math.PI / 4.0, 15, 15);
		}

		// Restores the transform so the status overlay is drawn in untranslated widget
		// coordinates.
		g.setTransform(orgTransform);

		SSDDrawingTools.indicateStatus(g, this);
	}

	/* Widget size */
	private static final Dimension	VS_SIZE	= new Dimension(34, 34);

	/* Component shape */
	private static final Ellipse2D	circle	= new Ellipse2D.Double(7.5, 7.5, 15.0, 15.0);
	private static final Ellipse2D	dot		= new Ellipse2D.Double(12.5, 0, 5.0, 5.0);
}
