/*
 * Draws a ship's hull as a grid of 10-pixel boxes, one per character of the hull's text form, with
 * a 2-pixel gap between boxes. setDimensions and drawHull both walk that text: the first sizes the
 * component to the widest row and the row count, and the second paints each box kind. When
 * mutable, a right-click popup picks a hull strength or a custom box total. The choice is written
 * into the shared Hull, which is then rebuilt at its current size.
 */
package soltedor.gui.ssd;

import soltedor.gui.util.IntegerInputDialog;
import soltedor.std.Hull;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class HullWidget extends JComponent implements MouseListener, ActionListener
{
	public HullWidget(Hull h, boolean m)
	{
		theHull=h;
		mutable=m;
		bounds=new Dimension(0,0);
		setDimensions();
		setToolTipText(getToolTip());
		// The popup and the mouse listener are created together, so mousePressed only runs when
		// popup exists.
		if(mutable)
		{
			initialiseHullMenu();
			addListeners();
		}
	}
	
	public void paint(Graphics graphics)
	{
		Graphics2D g=(Graphics2D)graphics;
		AffineTransform lastT=g.getTransform();
		g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
		// Size is recomputed on every paint, so the bounds follow any change to the hull's text.
		setDimensions();
		// The 2-pixel offset matches the outer gap counted in setDimensions.
		g.translate(2,2);
		drawHull(g);
		g.setTransform(lastT);
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		String ac = ae.getActionCommand();
		// The strength is set first in both branches. The hull is then rebuilt with setHull at its
		// current size.
		theHull.setHullStrength(ac);
		if(ac.equals("Custom"))
		{
			// The size is read before the dialog and reapplied after setTotalHull. A negative
			// dialog result keeps the custom strength but leaves the totals unchanged.
			int hullMass=theHull.getHullSize();
			int hullBoxes=theHull.getTotalHull();
			int newRating=IntegerInputDialog.showIntegerInputDialog(
				JOptionPane.getFrameForComponent(this), hullBoxes);
			if(newRating >= 0)
			{
				theHull.setTotalHull(newRating);
				theHull.setHull(hullMass);
			}
		}
		else
			theHull.setHull(theHull.getHullSize());
		setDimensions();
		setToolTipText(getToolTip());
		repaint();
	}
	
	public void mouseClicked(MouseEvent me)
	{
	}

	public void mousePressed(MouseEvent me)
	{
		// Both press and release are checked, because Swing platforms differ on which one is the
		// popup trigger.
		if(me.isPopupTrigger())
			popup.show(me.getComponent(),me.getX(),me.getY());
	}
	
	public void mouseReleased(MouseEvent me)
	{
		mousePressed(me);
	}
	
	public void mouseEntered(MouseEvent me){}
	
	public void mouseExited(MouseEvent me){}

	private void drawHull(Graphics2D g)
	{
		AffineTransform lastT = g.getTransform();
		String h = theHull.toString();
		boolean newRow = false;
		int j = 0;
		// Each box character draws a box and steps 12 pixels right, counting the step in j. A
		// space steps right only once a box has appeared in the row, so leading spaces are
		// skipped. A newline moves back 12*j pixels and down 12. For example, "oo\n-" draws two
		// regular boxes, moves back 24, and draws a destroyed box below them. Any other character
		// is ignored.
		for(int i = 0; i < h.length(); i++)
		{
			switch(h.charAt(i))
			{
				case 'o' : newRow = true;
						   drawHullBox(g, REGULAR);
						   j++;
						   g.translate(12,0);
						   break;
				case '-' : newRow = true;
						   drawHullBox(g, DESTROYED);
						   j++;
						   g.translate(12,0);
						   break;
				case '*' : newRow = true;
				  		   drawHullBox(g, CREW);
				  		   j++;
				  		   g.translate(12, 0);
				  		   break;
				case 'Q' : newRow = true;
						   drawHullBox(g, STEALTH);
						   j++;
						   g.translate(12, 0);
						   break;
				case ' ' : if(newRow)
						   {
						   	g.translate(12,0);
						   	j++;
						   }
						   break;
				case '\n' : newRow = false;
							g.translate(-12 * j, 12);
							j = 0;
							break;
			}
		}
		g.setTransform(lastT);
	}
	
	private void drawHullBox(Graphics2D g, int code)
	{
		AffineTransform lastTransform=g.getTransform();
		// Blanks the cell in white first so each style draws on a clean background.
		g.setColor(Color.white);
		g.fill(hullBoxRect);
		g.setColor(Color.black);
		if(code == DESTROYED)
		{
			g.fill(hullBoxRect);
			g.draw(hullBoxRect);
		}
		else if(code == STEALTH)
		{
			// The hexagon reaches x=11, so it spills one pixel past the 10-pixel box.
			g.fill(hexagon);
			g.draw(hexagon);
		}
		else
		{
			g.draw(hullBoxRect);
			if(code == CREW)
			{
				// Moves the star's centre (0,0) to the box centre.
				g.translate(5,5);
				g.draw(crewStar);
				g.fill(crewStar);
			}
		}
		g.setTransform(lastTransform);
	}
	
	private void setDimensions()
	{
		int col;
		int rows;
		int max_col=0;
		String h=theHull.toString();
		boolean newRow=false;
		// Counts box columns per row and keeps the widest. A space counts only after a box in the
		// row. A space before any box compares and resets col.
		for(int i=col=rows=0; i<h.length(); i++)
		{
			switch(h.charAt(i))
			{
				case 'o':
				case '-':
				case 'Q':
				  	    case '*': newRow=true;
							   col++;
							   break;
				case ' ': if(newRow)
								col++;
							else
							{
								newRow=false;
								if(col > max_col)
									max_col=col;
								col=0;
							}
							break;
				case '\n': newRow=false;
							if(col > max_col)
							max_col=col;
							col=0;
							break;
			}
		}

		// The row count comes from the hull, not from the text scan.
		rows=theHull.getNumberOfRows();
		// Ten pixels per box plus a 2-pixel gap on both sides of each. For example, 3 rows and 5
		// columns give a 38x62 component.
		bounds.height=rows*10+(rows+1)*2;
		bounds.width=max_col*10+(max_col+1)*2;
		setMinimumSize(bounds);
		setPreferredSize(bounds);
		setMaximumSize(bounds);
		setSize(bounds);
	}

	private void initialiseHullMenu()
	{
		// Guards against building the menu twice.
		if(popup!=null)
			return;
		JRadioButtonMenuItem mi;
		ButtonGroup bg=new ButtonGroup();
		popup=new JPopupMenu();
		// The item matching the current strength starts selected. Each command equals its label,
		// except "Custom", which drops the dots.
		mi=new JRadioButtonMenuItem("Fragile",theHull.getHullStrength().equals("Fragile"));
		mi.setActionCommand("Fragile");
		mi.addActionListener(this);
		bg.add(mi);
		popup.add(mi);
		mi=new JRadioButtonMenuItem("Weak",theHull.getHullStrength().equals("Weak"));
		mi.setActionCommand("Weak");
		mi.addActionListener(this);
		bg.add(mi);
		popup.add(mi);
		mi=new JRadioButtonMenuItem("Average",theHull.getHullStrength().equals("Average"));
		mi.setActionCommand("Average");
		mi.addActionListener(this);
		bg.add(mi);
		popup.add(mi);
		mi=new JRadioButtonMenuItem("Strong",theHull.getHullStrength().equals("Strong"));
		mi.setActionCommand("Strong");
		mi.addActionListener(this);
		bg.add(mi);
		popup.add(mi);
		mi=new JRadioButtonMenuItem("Super",theHull.getHullStrength().equals("Super"));
		mi.setActionCommand("Super");
		mi.addActionListener(this);
		bg.add(mi);
		popup.add(mi);
		mi=new JRadioButtonMenuItem("Custom...",theHull.getHullStrength().equals("Custom"));
		mi.setActionCommand("Custom");
		mi.addActionListener(this);
		bg.add(mi);
		popup.add(mi);
	}
	private void addListeners()
	{
		addMouseListener(this);
	}
	
	private String getToolTip()
	{
		// For example, "Hull: 7/10".
		return(new StringBuffer().append("Hull: ").append(theHull.getRemainingHull()).
		  append("/").append(theHull.getTotalHull()).toString());
	}
	
	private Hull theHull;
	private boolean mutable;
	private Dimension bounds;
	private JPopupMenu popup;
	private static final Rectangle2D hullBoxRect=new Rectangle2D.Double(0, 0, 10, 10);
	private static final Rectangle2D stealthBoxRect=new Rectangle2D.Double(2,2,6,6);
	private static final GeneralPath crewStar;
	private static final GeneralPath hexagon;

	/**
	 * The star's five corners lie on a circle of radius r, and the static block joins them in the
	 * order 0,2,4,1,3.
	 */
	private static final double angles[]=
	{3.455751918948773,
	4.71238898038469,
	5.969026041820607,
	0.9424777960769379,
	2.199114857512855};
	private static final double r=3.5;

	static
	{
		crewStar=new GeneralPath();
		crewStar.reset();
		// With the non-zero winding rule, the star's inner pentagon fills too, even though the
		// path crosses itself.
		crewStar.setWindingRule(GeneralPath.WIND_NON_ZERO);
		crewStar.moveTo((float)(r*Math.cos(angles[0])),(float)(r*Math.sin(angles[0])));
		crewStar.lineTo((float)(r*Math.cos(angles[2])),(float)(r*Math.sin(angles[2])));
		crewStar.lineTo((float)(r*Math.cos(angles[4])),(float)(r*Math.sin(angles[4])));
		crewStar.lineTo((float)(r*Math.cos(angles[1])),(float)(r*Math.sin(angles[1])));
		crewStar.lineTo((float)(r*Math.cos(angles[3])),(float)(r*Math.sin(angles[3])));
		crewStar.closePath();

		hexagon=new GeneralPath();
		hexagon.reset();
		hexagon.moveTo(3,0);
		hexagon.lineTo(8,0);
		hexagon.lineTo(11,5);
		hexagon.lineTo(8,10);
		hexagon.lineTo(3,10);
		hexagon.lineTo(0,5);
		hexagon.closePath();
	}

	/**
	 * Style codes passed to drawHullBox. Any code other than DESTROYED and STEALTH gets an
	 * outline, and CREW adds the star.
	 */
	private static final int REGULAR=0;
	private static final int DESTROYED=1;
	private static final int CREW=2;
	private static final int STEALTH=3;
}
