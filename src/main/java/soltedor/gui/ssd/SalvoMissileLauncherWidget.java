/*
 * Draws a salvo missile launcher as a 31 by 31 icon: a circle holding a missile shape, surrounded
 * by up to six 60-degree sectors that show which firing arcs are on. The arc flags live in the
 * launcher's arc bit field; paint reads them, and a shift-click on a sector toggles the matching
 * flag. After each click or menu action the tooltip, which lists the arcs, is rebuilt and the
 * widget repainted.
 */
package soltedor.gui.ssd;

import soltedor.std.SalvoMissileLauncher;
import soltedor.std.Weapon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

public class SalvoMissileLauncherWidget extends SystemWidget
{
	public SalvoMissileLauncherWidget(SalvoMissileLauncher sml)
	{
		this(sml, false);
	}

	public SalvoMissileLauncherWidget()
	{
		this(new SalvoMissileLauncher(), true);
	}	
	
	public SalvoMissileLauncherWidget(SalvoMissileLauncher sml, boolean mutable)
	{
		super(sml, mutable);

		initialiseSMLMenuItems();

		setMinimumSize(SML_SIZE);
		setMaximumSize(SML_SIZE);
		setPreferredSize(SML_SIZE);
		setSize(SML_SIZE);
		setToolTipText(getToolTip());
	}

	public void paint(Graphics graphics)
	{
		Graphics2D g = (Graphics2D)graphics;
		int fireArcs = ((Weapon)theSystem).getArcs();
		fireArcs = fireArcs >> 21;	// Firing arc bits start at bit 21
		AffineTransform lastTransform = g.getTransform();
		
		g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
		
		// Draw the firing arcs around the center
		for(int i = 0; i < 6; i++)
		{
			// One pie shape is reused: it starts on the bottom sector, 240 to 300 degrees, and the
			// view turns 60 degrees counterclockwise about the center after each bit, so bit i
			// fills the sector starting at 240 plus 60i degrees, e.g. bit 2 fills 0 to 60, the
			// area mouseClicked treats as fore starboard. Six turns make a full circle, so the
			// circle and missile drawn next come out upright.
			if(((fireArcs>>i) & 0x01) != 0)
			{
				g.setColor(Color.white);
				g.fill(arc);
				g.setColor(SSDDrawingTools.getSystemColor(theSystem));
				g.draw(arc);
			}
			g.rotate(-Math.PI/3.0d, 15, 15);
		}

		// Draw the center ellipse
		g.setColor(Color.white);
		g.fill(ellipse);
		g.setColor(SSDDrawingTools.getSystemColor(theSystem));
		g.draw(ellipse);

		// Draw the outline and fill in the missile icon
		g.draw(missileIcon);
		g.fill(missileIcon);		
		
		// Restored before the status overlay so that it draws in unrotated widget coordinates.
		g.setTransform(lastTransform);
		SSDDrawingTools.indicateStatus(g, this);
	}

	public void mouseClicked(MouseEvent me)
	{
		super.mouseClicked(me);
		
		int x = me.getX(),
			y = me.getY(),
			mods = me.getModifiers();
			
		SalvoMissileLauncher theSML = (SalvoMissileLauncher)theSystem;

		// Only shift-clicks the base handler has not consumed toggle an arc. Each sector reaches
		// to the center, so a click inside the central circle still toggles the sector it falls
		// in, while a click outside the 30 px circle changes nothing; XOR flips only that one
		// flag.
		if(((mods & MouseEvent.SHIFT_MASK) != 0) && !me.isConsumed())
		{

			if(FRONT_ARC_AREA.contains(x, y))
				theSML.setArcs(theSML.getArcs() ^ Weapon.FORE_ARC);
			else if(FRONT_STARBOARD_ARC_AREA.contains(x, y))
				theSML.setArcs(theSML.getArcs() ^ Weapon.FORE_STARBOARD_ARC);
			else if(AFT_STARBOARD_ARC_AREA.contains(x, y))
				theSML.setArcs(theSML.getArcs() ^ Weapon.AFT_STARBOARD_ARC);
			else if(AFT_ARC_AREA.contains(x, y))
				theSML.setArcs(theSML.getArcs() ^ Weapon.AFT_ARC);
			else if(AFT_PORT_ARC_AREA.contains(x, y))
				theSML.setArcs(theSML.getArcs() ^ Weapon.AFT_PORT_ARC);
			else if(FRONT_PORT_ARC_AREA.contains(x, y))
				theSML.setArcs(theSML.getArcs() ^ Weapon.FORE_PORT_ARC);
		}
		// Rebuilt on every click, whether or not an arc changed.
		setToolTipText(getToolTip());
		repaint();
	}

	public void actionPerformed(ActionEvent ae)
	{
		super.actionPerformed(ae);
		
		setToolTipText(getToolTip());
		repaint();
	}

	private void initialiseSMLMenuItems()
	{
		if(!mutable)
			return;
	}

	private String getToolTip()
	{
		SalvoMissileLauncher sml = (SalvoMissileLauncher)theSystem;
		String tip = "Salvo Missile Launcher " + sml.getArcsString();
		return tip; 
	}	
	
	private static final Dimension SML_SIZE = new Dimension(31,31);

	private static final Arc2D FRONT_ARC_AREA			= new Arc2D.Double( 0,  0, 30, 30,  60,  60, Arc2D.PIE);
	private static final Arc2D FRONT_STARBOARD_ARC_AREA	= new Arc2D.Double( 0,  0, 30, 30,   0,  60, Arc2D.PIE);
	private static final Arc2D AFT_STARBOARD_ARC_AREA	= new Arc2D.Double( 0,  0, 30, 30, 300,  60, Arc2D.PIE);
	private static final Arc2D AFT_ARC_AREA				= new Arc2D.Double( 0,  0, 30, 30, 240,  60, Arc2D.PIE);
	private static final Arc2D AFT_PORT_ARC_AREA		= new Arc2D.Double( 0,  0, 30, 30, 180,  60, Arc2D.PIE);
	private static final Arc2D FRONT_PORT_ARC_AREA		= new Arc2D.Double( 0,  0, 30, 30, 120,  60, Arc2D.PIE);
	private static final Ellipse2D CENTER_AREA			= new Ellipse2D.Double(5, 5, 20, 20);
	
	private static final Arc2D arc = new Arc2D.Double( 0,  0, 30, 30, 240,  60, Arc2D.PIE);
	private static final Ellipse2D ellipse = new Ellipse2D.Double(5, 5, 20, 20);
	/**
	 * Arrowhead pointing up, tip at (15, 7) with a notch at (15, 19) between its base corners, set
	 * inside the circle centered at (15, 15).
	 */
	private static final GeneralPath missileIcon = new GeneralPath();	

	static
	{
		missileIcon.reset();
		missileIcon.moveTo(15f,  7f);
		missileIcon.lineTo(10f, 22f);
		missileIcon.lineTo(15f, 19f);
		missileIcon.lineTo(20f, 22f);
		missileIcon.closePath();
	}
}
