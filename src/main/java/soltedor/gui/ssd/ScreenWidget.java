/*
 * Draws a screen in a 14x22 component as a filled circle with two thin concentric arcs above it,
 * all in the system colour.
 */
package soltedor.gui.ssd;

import soltedor.std.Screen;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

public class ScreenWidget extends SystemWidget {
	public ScreenWidget(Screen s) {
		this(s, false);
	}
	
	public ScreenWidget() {
		this(new Screen(), true);
	}
	
	public ScreenWidget(Screen s, boolean mutable) {
		super(s, mutable);
		setMinimumSize(SCREEN_SIZE);
		setMaximumSize(SCREEN_SIZE);
		setPreferredSize(SCREEN_SIZE);
		setSize(SCREEN_SIZE);
		setToolTipText("Screen");
	}

	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;

		AffineTransform lastT = g.getTransform();
		// The (2,2) shift gives a margin, and indicateStatus also runs under it because the
		// transform is restored only afterwards.
		g.translate(2, 2);
		g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);				
		g.setColor(SSDDrawingTools.getSystemColor(theSystem));
		g.fill(circle);
		g.draw(botArc);
		g.draw(topArc);
		SSDDrawingTools.indicateStatus(g, this);
		g.setTransform(lastT);		
	}

	private final static Dimension SCREEN_SIZE = new Dimension(14, 22);
	private final static Ellipse2D circle = new Ellipse2D.Double(0, 8, 10, 10);
	/**
	 * Both arcs, like the circle, are centred on (5,13), with radii 11 and 8, and span 70 to 110
	 * degrees, a 40-degree band straight above the circle.
	 */
	private final static Arc2D topArc = new Arc2D.Double(-6, 2, 22, 22, 70, 40, Arc2D.OPEN);
	private final static Arc2D botArc = new Arc2D.Double(-3, 5, 16, 16, 70, 40, Arc2D.OPEN);
}
