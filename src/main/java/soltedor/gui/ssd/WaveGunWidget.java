/*
 * Draws a wave gun as a 40 by 50 downward-pointing triangle, filled white and outlined in the
 * system colour, with three filled circles of diameters 14, 10 and 6 stacked down its middle. The
 * status overlay from SSDDrawingTools is drawn last, over the shape. Dragging, the popup and
 * position editing come from SystemWidget, and the mutable flag passed to it decides whether they
 * are active.
 */
package soltedor.gui.ssd;

import soltedor.std.WaveGun;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

/**
 * Displays a wave gun.
 */
public class WaveGunWidget extends SystemWidget {

	private static final long serialVersionUID = 1L;

	public WaveGunWidget(WaveGun wg) {
		this(wg, false);
	}

	public WaveGunWidget() {
		this(new WaveGun(), true);
	}

	public WaveGunWidget(WaveGun wg, boolean mutable) {
		super(wg, mutable);

		setMinimumSize(WAVE_GUN_SIZE);
		setMaximumSize(WAVE_GUN_SIZE);
		setPreferredSize(WAVE_GUN_SIZE);
		setSize(WAVE_GUN_SIZE);

		setToolTipText(getToolTip());
	}

	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;

		AffineTransform lastTransform = g.getTransform();

		g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

		g.setColor(Color.white);
		g.fill(path);
		g.setColor(SSDDrawingTools.getSystemColor(theSystem));
		g.draw(path);

		// Puts the origin on the triangle's centre line (the top edge runs from 0 to 39, the apex
		// is at 19), so the circles can be placed with symmetric x offsets.
		g.translate(20, 17);

		// Three shrinking circles stacked down the triangle
		Ellipse2D ell1 = new Ellipse2D.Double(-7.0, -10.0, 14.0, 14.0);
		Ellipse2D ell2 = new Ellipse2D.Double(-5.0, 2.0, 10.0, 10.0);
		Ellipse2D ell3 = new Ellipse2D.Double(-3.0, 11.0, 6.0, 6.0);

		g.setColor(SSDDrawingTools.getSystemColor(theSystem));
		g.fill(ell1);
		g.fill(ell2);
		g.fill(ell3);

		// The transform is restored first so that the status overlay is drawn in plain widget
		// coordinates.
		g.setTransform(lastTransform);

		SSDDrawingTools.indicateStatus(g, this);
	}

	public void mouseClicked(MouseEvent me) {
		super.mouseClicked(me);

		repaint();
	}

	public void actionPerformed(ActionEvent ae) {
		super.actionPerformed(ae);
		repaint();
	}

	private String getToolTip() {
		return "Wave Gun";
	}

	/* Widget size */
	private static final Dimension WAVE_GUN_SIZE	= new Dimension(40, 50);

	/* Component shape */
	private static final GeneralPath path = new GeneralPath();
	static {
		// The path is static and shared by every instance; it is built once when the class loads.
		path.reset();
		path.moveTo(0.0f, 0.0f);
		path.lineTo(39.0f, 0.0f);
		path.lineTo(19.0f, 49.0f);

		path.closePath();
	}
}
