/*
 * Draws a scattergun as a 25-pixel hexagon of six triangles around (12,12), filled alternately
 * white and in the system colour, all outlined in the system colour. It has no input handling of
 * its own.
 */
package soltedor.gui.ssd;

import soltedor.std.Scattergun;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class ScattergunWidget extends SystemWidget {
	public ScattergunWidget(Scattergun sg) {
		this(sg, false);
	}
	
	public ScattergunWidget() {
		this(new Scattergun(),true);
	}

	public ScattergunWidget(Scattergun s, boolean mutable) {
		super(s, mutable);
		setMinimumSize(SG_SIZE);
		setMaximumSize(SG_SIZE);
		setPreferredSize(SG_SIZE);
		setSize(SG_SIZE);
		setToolTipText(getToolTip());
	}

	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;
		
		g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
		
		AffineTransform lastTransform = g.getTransform();
		
		// Each pass rotates the triangle by a further -60 degrees about the centre. Even passes
		// are white and odd passes are filled, giving three shaded triangles.
		for (int i = 0; i < 6; i++) {
			if (i % 2 == 0) 
				g.setColor(Color.white);
			else			
				g.setColor(SSDDrawingTools.getSystemColor(theSystem));			
			g.fill(tri);
			g.setColor(SSDDrawingTools.getSystemColor(theSystem));
			g.draw(tri);
			g.rotate(-Math.PI / 3.0, HALF_WIDTH, HALF_HEIGHT);
		}
		
		g.setTransform(lastTransform);
		SSDDrawingTools.indicateStatus(g, this);
	}

	private String getToolTip() {
		Scattergun sg = (Scattergun) theSystem;
		return "Scattergun";
	}
	
	private final static Dimension SG_SIZE = new Dimension(25, 25);
	private final static float HALF_WIDTH = 12f;
	private final static float HALF_HEIGHT = 12f;
	private final static GeneralPath tri = new GeneralPath();
	static {
		// Apex at the centre, base 12 wide at y 22.392, a height of 10.392, which is about
		// 6*sqrt(3). The triangle is therefore equilateral, and six of them close the hexagon.
		tri.reset();
		tri.moveTo(HALF_WIDTH,HALF_HEIGHT);
		tri.lineTo(HALF_WIDTH-6f,22.392f);
		tri.lineTo(HALF_WIDTH+6f,22.392f);
		tri.closePath();
		
	}
}
