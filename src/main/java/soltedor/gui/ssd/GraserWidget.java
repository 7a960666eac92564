/*
 * Draws a graser weapon as a 31-pixel hexagonal badge and lets the user edit it. paint turns the
 * weapon's arc bit flags into six shaded pie sectors, then adds a centre disc, an arrow and the
 * rating number. When the widget is mutable, shift-clicks on a sector flip that arc's flag, and
 * popup items set the rating. Each edit writes straight into the shared Graser object, then
 * refreshes the tooltip and repaints.
 */
package soltedor.gui.ssd;

import soltedor.gui.util.IntegerInputDialog;
import soltedor.std.Graser;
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
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

public class GraserWidget extends SystemWidget
{
	
	public GraserWidget(Graser gr)
	{
		// A widget made from an existing graser is read-only.
		this(gr, false);
	}

	public GraserWidget()
	{
		// Builds a new Graser from 1 and Weapon.FORE_ARC and makes it editable.
		this(new Graser(1, Weapon.FORE_ARC), true);
	}

	public GraserWidget(Graser gr, boolean mutable)
	{
		super(gr, mutable);
		// Must run after super, because it adds items to the popup the superclass owns, and only
		// when mutable is true.
		initialiseGraserMenuItems();
		setMinimumSize(BEAM_BATTERY_SIZE);
		setMaximumSize(BEAM_BATTERY_SIZE);
		setPreferredSize(BEAM_BATTERY_SIZE);
		setSize(BEAM_BATTERY_SIZE);
		setToolTipText(getToolTip());
	}
	
	public void paint(Graphics graphics)
	{
		Graphics2D g=(Graphics2D)graphics;
		//shift the arc flags down to 6 contiguous bits
		int fireArcs=((Weapon)theSystem).getArcs()>>21;
		AffineTransform lastTransform=g.getTransform();
		g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
		// Moves the origin to the widget's centre, since the arc and ellipse shapes are centred on
		// (0,0).
		g.translate(15,15);
		// Bit i of fireArcs colours the sector reached after i further 60-degree rotations of the
		// base arc. Sectors whose bit is set are white, and the rest are a lighter system colour.
		for(int i=0; i < 6; i++)
		{
			//fill fire arcs if they intersect those of the weapon
			if(((fireArcs>>i)&1)!=0)
				g.setColor(Color.white);
			else
				g.setColor(SSDDrawingTools.getSystemColor(theSystem).brighter());
			g.fill(arc);
			g.setColor(SSDDrawingTools.getSystemColor(theSystem));
			g.draw(arc);
			g.rotate(-60*Math.PI/180);
		}
		//draw the centre disc
		g.setColor(Color.white);
		g.fill(ellipse);
		g.setColor(SSDDrawingTools.getSystemColor(theSystem));
		g.draw(ellipse);
		//draw a down arrow
		GeneralPath path=new GeneralPath();
		path.reset();
		path.moveTo(0,10);
		path.lineTo(-5,-9);
		path.lineTo(0,-10);
		path.lineTo(5,-9);
		path.closePath();
		g.setColor(SSDDrawingTools.getSystemColor(theSystem));
		g.fill(path);
		g.draw(path);
		//draw the battery rating
		String strength=Integer.toString(((Graser)theSystem).getRating());
		FontMetrics fm=g.getFontMetrics(g.getFont());
		g.setColor(Color.white);
		// Centres the text by half its width and puts the baseline at ascent/2-5. For example, an
		// ascent of 12 gives a baseline at y=1.
		g.drawString(strength,-fm.stringWidth(strength)/2, fm.getAscent()/2-5);
		// Restores the saved transform so indicateStatus draws in plain component coordinates,
		// undoing both the centring and the six rotations.
		g.setTransform(lastTransform);
		SSDDrawingTools.indicateStatus(g, this);
	}

	public void mouseClicked(MouseEvent me)
	{
		// The superclass handler runs first and may consume the event, which blocks the arc
		// toggle.
		super.mouseClicked(me);
		int x=me.getX();
		int y=me.getY();
		int mods=me.getModifiers();
		Graser theGR=(Graser)theSystem;
		if((mods&MouseEvent.SHIFT_MASK)!=0&&!me.isConsumed())
		{//shift held: toggle the clicked arc
			// The hit sectors use component coordinates inside the 30x30 box, so a click outside
			// the circle matches none. A point on a shared edge goes to the first sector tested.
			// XOR sets a clear flag and clears a set one.
			if(FRONT_ARC_AREA.contains(x, y))
				theGR.setArcs(theGR.getArcs()^Weapon.FORE_ARC);
			else if(FRONT_STARBOARD_ARC_AREA.contains(x, y))
				theGR.setArcs(theGR.getArcs()^Weapon.FORE_STARBOARD_ARC);
			else if(AFT_STARBOARD_ARC_AREA.contains(x, y))
				theGR.setArcs(theGR.getArcs()^Weapon.AFT_STARBOARD_ARC);
			else if(AFT_ARC_AREA.contains(x, y))
				theGR.setArcs(theGR.getArcs()^Weapon.AFT_ARC);
			else if(AFT_PORT_ARC_AREA.contains(x, y))
				theGR.setArcs(theGR.getArcs()^Weapon.AFT_PORT_ARC);
			else if(FRONT_PORT_ARC_AREA.contains(x, y))
				theGR.setArcs(theGR.getArcs()^Weapon.FORE_PORT_ARC);
		}
		setToolTipText(getToolTip());
		repaint();
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		Graser theGR=(Graser)theSystem;
		String ac=ae.getActionCommand();
		// The "more" item asks for any rating, starting from the current one. A negative result
		// leaves the rating as it is.
		if(ac.equals("more"))
		{
			int newRating=IntegerInputDialog.showIntegerInputDialog(
				JOptionPane.getFrameForComponent(this), theGR.getRating());
			if(newRating >= 0)
				theGR.setValue("rating",Integer.toString(newRating));
		}
		else
		{
			try
			{
				// The numbered items use the rating itself as their action command.
				theGR.setValue("rating",ac);
			}
			catch(NumberFormatException nfe)
			{
				// A command that setValue rejects with NumberFormatException is not a rating, so
				// it goes to the superclass handler, and the tooltip refresh below is skipped.
				super.actionPerformed(ae);
				repaint();
				return;
			}
		}			
		setToolTipText(getToolTip());
		repaint();
	}
	
	private void initialiseGraserMenuItems()
	{
		if(mutable)
		{
			popup.addSeparator();
			ButtonGroup bg=new ButtonGroup();
			JRadioButtonMenuItem mi;
			// Ratings 1 to 4 get their own radio items, and larger ones go through "More
			// Sizes...". One ButtonGroup keeps exactly one item checked.
			for(int i=1;i<=4;i++)
			{
				mi=new JRadioButtonMenuItem(Integer.toString(i),i==1);
				mi.setActionCommand(Integer.toString(i));
				mi.addActionListener(this);
				bg.add(mi);
				popup.add(mi);
			}
			mi=new JRadioButtonMenuItem("More Sizes...", false);
			mi.setActionCommand("more");
			mi.addActionListener(this);
			bg.add(mi);
			popup.add(mi);
		}
	}

	private String getToolTip()
	{
		Graser theGR=(Graser)theSystem;
		// For example, rating 2 gives "Class 2 Graser " followed by the arcs string.
		return(new StringBuffer().append("Class ").append(theGR.getRating()).append(
		  " Graser ").append(theGR.getArcsString()).toString());
	}

	private static final Dimension BEAM_BATTERY_SIZE=new Dimension(31,31);
	/**
	 * Each hit sector covers a 60-degree pie of the widget's circle, measured in Arc2D's
	 * counter-clockwise degrees.
	 */
	private static final Arc2D FRONT_ARC_AREA=new Arc2D.Double(0,0,30,30,60,60,
	  Arc2D.PIE);
	private static final Arc2D FRONT_STARBOARD_ARC_AREA=new Arc2D.Double(0,0,30,
	  30,0,60,Arc2D.PIE);
	private static final Arc2D AFT_STARBOARD_ARC_AREA=new Arc2D.Double(0,0,30,30,
	  300,60,Arc2D.PIE);
	private static final Arc2D AFT_ARC_AREA=new Arc2D.Double(0,0,30,30,240,60,
	  Arc2D.PIE);
	private static final Arc2D AFT_PORT_ARC_AREA=new Arc2D.Double(0,0,30,30,180,
	  60,Arc2D.PIE);
	private static final Arc2D FRONT_PORT_ARC_AREA=new Arc2D.Double(0,0,30,30,120,
		60,Arc2D.PIE);
	private static final Ellipse2D CENTER_AREA=
		new Ellipse2D.Double(5,5,20,20);
	/**
	 * The base sector for paint, centred on the origin and rotated into each position in turn.
	 */
	private static final Arc2D arc=new Arc2D.Double(-15, -15, 30, 30, 240, 60,
      Arc2D.PIE);
	private static final Ellipse2D ellipse=new Ellipse2D.Double(-10,-10,20,20);
}
