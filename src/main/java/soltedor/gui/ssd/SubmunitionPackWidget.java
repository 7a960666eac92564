/*
 * Draws a submunition pack as a circle with a filled triangle standing out from it. The triangle
 * is turned toward the lowest fire-arc flag set on the weapon, and the tooltip lists the arcs.
 */
package soltedor.gui.ssd;

import soltedor.std.SubmunitionPack;
import soltedor.std.Weapon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

/**
 * Widget to render the submunition pack.
 */
public class SubmunitionPackWidget extends SystemWidget {
	private static final long serialVersionUID = 1L;		
	
	public SubmunitionPackWidget() {
		this(new SubmunitionPack(), true);
	}
	
	public SubmunitionPackWidget(SubmunitionPack smp) {
		this(smp, false);
	}

	public SubmunitionPackWidget(SubmunitionPack smp, boolean mutable) {
		super(smp, mutable);		
		
		setPreferredSize(SMP_SIZE);
		setMinimumSize(SMP_SIZE);
		setMaximumSize(SMP_SIZE);
		setSize(SMP_SIZE);
		setToolTipText(getToolTip());
	}	
	
	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
		AffineTransform lastTransform = g.getTransform();
		
		// The arc flags start at bit 21, as in the other weapon widgets.
		int fireArcs = ((Weapon) theSystem).getArcs() >> 21;
		g.setColor(Color.white);
		g.fill(ellipse);
		g.setColor(SSDDrawingTools.getSystemColor(theSystem));
		g.draw(ellipse);

		// If this system is pointing in a valid direction, rotate into that position
		for(int i=0; i<6; i++) 
			if(((fireArcs >> i) & 0x01) != 0){				
				// Only the lowest set bit counts because of the break. The turn is (i-3)*-60
				// degrees about the circle centre, so bit 3 leaves the triangle at the top and bit
				// 0 turns it by 180 degrees to the bottom. With no bits set, the triangle stays at
				// the top.
				g.rotate((i-3)*-60*Math.PI/180, 17, 15);
				break;			
			}
		g.fill(triPath);

		g.setTransform(lastTransform);
		SSDDrawingTools.indicateStatus(g, this);
	}	
	
	private String getToolTip() {
		SubmunitionPack sm = (SubmunitionPack) theSystem;
		return "Submunition Pack "+sm.getArcsString();
	}
	
	private static final Dimension SMP_SIZE = new Dimension(34,34);
	
	/**
	 * Centre (17,15) with radius 7.5, which is the pivot used in paint and the apex of triPath.
	 */
	private static final Ellipse2D ellipse = new Ellipse2D.Double(9.5,7.5,15,15);
    private static final GeneralPath triPath = new GeneralPath();
	static{
		triPath.reset();
		triPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
		// Base runs along the top edge from x 9.5 to 24.5, the width of the circle, and the apex
		// sits at the circle centre.
		triPath.moveTo(9.5f,0);
		triPath.lineTo(17,15);
		triPath.lineTo(24.5f,0);
		triPath.closePath();
	}
}
