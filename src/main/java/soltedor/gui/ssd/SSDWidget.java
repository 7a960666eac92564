/*
 * Shows a ship's systems display as a Swing panel with no layout manager, placing a child widget
 * for each ship system the widget factory can render and painting the backdrop behind them. The
 * hull, armor, drive and core system widgets sit at fixed offsets from the panel's bottom edge,
 * and updateLayout re-anchors them on every resize. Defense, weapon, electronics and cargo widgets
 * are centered once on each system's own SSD coordinates and are not moved afterwards. addSystem
 * and removeSystem keep the Ship's drives and lists in step with the child widgets, and the
 * preferred size is computed from where the children end up.
 */
package soltedor.gui.ssd;

import soltedor.std.CargoHold;
import soltedor.std.Defense;
import soltedor.std.Electronics;
import soltedor.std.FTLDrive;
import soltedor.std.MainDrive;
import soltedor.std.SalvoMissileLauncher;
import soltedor.std.SalvoMissileMagazine;
import soltedor.std.Ship;
import soltedor.std.ShipSystem;
import soltedor.std.Weapon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

import javax.swing.JPanel;

public class SSDWidget
	extends JPanel
{

	private static final long serialVersionUID = 1L;
	/**
	 * The ship model on display; addSystem and removeSystem change its drives and lists directly.
	 */
	private Ship theShip;
	/**
	 * Passed to every child widget created here, so the whole display is either editable or
	 * read-only.
	 */
	private boolean mutable;
	/**
	 * Preferred size; its height is also the bottom edge that initSystemWidgets places the fixed
	 * widgets against, before the panel has a real size.
	 */
	private Dimension bounds;

	private static final int DEFAULT_HEIGHT = 300;
	
	public SSDWidget()
	{
		this(new Ship(), true);
	}

	public SSDWidget(Ship theShip)
	{
		this(theShip, false);
	}

	public SSDWidget(Ship theShip, boolean mutable)
	{
		
		this.theShip = theShip;
		this.mutable = mutable;

		
		
		// No children exist yet, so getSSDWidth returns only its minimum of 145 plus both drive
		// widths; the 300 height is the baseline initSystemWidgets measures from.
		bounds = new Dimension(getSSDWidth(), DEFAULT_HEIGHT);
		// Only the bottom-anchored widgets move on resize; updateLayout keeps them at the same
		// distance from the new bottom edge.
		addComponentListener(
			new ComponentAdapter()
			{
				public void componentResized(ComponentEvent ce)
				{
					updateLayout();
				}
			});
		setPreferredSize(bounds);
		initSystemWidgets();
		
		// Once the widgets are placed, the preferred size is recomputed to cover them, and the
		// fixed widgets are then anchored to the current size.
		bounds.width = getSSDWidth();
		bounds.height = getSSDHeight();
		setPreferredSize(bounds);
		updateLayout();
	}


	public void addSystem(ShipSystem theSystem)
	{
		SystemWidget sysWidget;
		ArrayList sysList;
		Dimension b;
		
		// The widget is built before any other step, so a system with no matching widget type
		// returns below and leaves the ship unchanged.
		sysWidget = WidgetFactory.createWidgetFromSystem(theSystem, mutable);
		
		b = getSize();
		

		if (sysWidget == null)
			return;

		if(theSystem instanceof FTLDrive)
		{
			// We already have an ftl drive, replacing it is not allowed
			if(theShip.getFTLDrive() != null)
				return;

			theShip.setFTLDrive((FTLDrive)theSystem);
			// The drive is placed against the panel's current height with the same offsets
			// updateLayout uses, so it lines up with the existing layout.
			sysWidget.setLocation(15, b.height - (15 + sysWidget.getHeight()));
			add(sysWidget);
			repaint();
			return;
		}

		if(theSystem instanceof MainDrive)
		{
			// We already have a main drive, replacing it is not allowed
			if(theShip.getMainDrive() != null)
				return;

			theShip.setMainDrive((MainDrive)theSystem);
			// The FTL widget spans x 15 to 15 plus its width, so this leaves a 10 px gap, and the
			// main drive's bottom sits 13 px above the panel bottom instead of 15.
			sysWidget.setLocation(FTLDriveWidget.FTL_SIZE.width + 25, b.height - (13 + sysWidget.getHeight()));
			add(sysWidget);
			repaint();
			return;
		}

		// Other systems go to the ship list of the first type test they pass; any other type
		// returns before either the ship or the panel changes.
		if(theSystem instanceof Defense)
			sysList = theShip.getDefenseSystems();
		else if(theSystem instanceof Electronics)
			sysList = theShip.getElectronicsSystems();
		else if(theSystem instanceof Weapon)
			sysList = theShip.getWeaponSystems();
		else if(theSystem instanceof CargoHold)
			sysList = theShip.getShipHolds();
		else
			return;	// Invalid system type !

		// The system joins the ship list first, then its widget is centered on its SSD point: a 31
		// by 31 widget for a system at (100, 80) lands at (85, 65), since 31/2 is 15 in integer
		// division.
		sysList.add(theSystem);

		// center the widget on the system's SSD position
		sysWidget.setLocation(
			theSystem.getXSSD() - sysWidget.getWidth()/2,
			theSystem.getYSSD() - sysWidget.getHeight()/2);
		add(sysWidget);
		repaint();
	}
	
	public void removeSystem(SystemWidget sysWidget)
	{
		ArrayList sysList;
		ShipSystem theSystem;
		int i;

		// The system is reached through its widget, so callers pass the widget as it appears on
		// the panel.
		theSystem = sysWidget.getShipSystem();

		// Clearing the ship's drive slot lets addSystem accept a new drive of that type
		// afterwards.
		if(theSystem instanceof FTLDrive && theShip.getFTLDrive() != null)
		{
			remove(sysWidget);
			theShip.setFTLDrive(null);
			repaint();
			return;
		}

		if(theSystem instanceof MainDrive && theShip.getMainDrive() != null)
		{
			remove(sysWidget);
			theShip.setMainDrive(null);
			repaint();
			return;
		}

		if(theSystem instanceof Defense)
			sysList = theShip.getDefenseSystems();
		else if(theSystem instanceof Electronics)
			sysList = theShip.getElectronicsSystems();
		else if(theSystem instanceof Weapon)
			sysList = theShip.getWeaponSystems();
		else if(theSystem instanceof CargoHold)
			sysList = theShip.getShipHolds();
		else
			return;	// Invalid system type !

		// indexOf matches by equals; if the system is not in the list, neither the ship nor the
		// panel changes, though a repaint still follows.
		i = sysList.indexOf(theSystem);
		
		if(i >=0)
		{
			sysList.remove(i);
			remove(sysWidget);
		}
		repaint();
		return;
	}
	
	public void paintComponent(Graphics graphics)
	{
		Graphics2D g = (Graphics2D)graphics;
		AffineTransform t = g.getTransform();
		g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

		// Set background color
		Paint oldPaint = g.getPaint();
		// getBounds gives the position in the parent, so x and y are zeroed to fill this panel's
		// own area from its top-left corner.
		Rectangle r = getBounds(null);
		r.x = 0;
		r.y = 0;
		g.setPaint(SSDDrawingTools.backgroundPaint);
		g.fill(r);
		g.setPaint(oldPaint);
		
 
		// Moves the origin to 55 plus both drive widths across and 35 up from the bottom;
		// coreBackground then covers x_base to x_base plus 80 and height-40 to height-10, framing
		// the core widgets whose bottoms sit 15 px above the panel bottom.
		g.translate(55+FTLDriveWidget.FTL_SIZE.width + MainDriveWidget.MAINDRIVE_SIZE.width,
			r.height - 35);
		g.setColor(Color.white);
		g.fill(coreBackground);
		g.setColor(Color.black);
		g.draw(coreBackground);
		// The original transform is restored so the missile lines below use panel coordinates, the
		// same ones the system widgets were centered in.
		g.setTransform(t);
		
		// Draw the salvo missile lines
		ArrayList weapons = theShip.getWeaponSystems();
		// Draws a line from each salvo missile launcher's SSD point to that of the magazine its id
		// names; a launcher whose id finds nothing gets no line.
		for(int i = 0 ; i < weapons.size(); i++)
		{
			if(weapons.get(i) instanceof SalvoMissileLauncher)
			{
				SalvoMissileLauncher sml = (SalvoMissileLauncher)weapons.get(i);
				SalvoMissileMagazine smm = (SalvoMissileMagazine)theShip.getWeaponById(sml.getSalvoMagazineId());
				if(smm != null)
					g.drawLine(sml.getXSSD(), sml.getYSSD(), smm.getXSSD(), smm.getYSSD());
			}
		}
	}
	
	/**
	 * Must run after bounds is set, because the fixed widgets are placed against bounds.height
	 * rather than the panel's real size.
	 */
	private void initSystemWidgets()
	{
		Point cp = new Point(0,0);	// Current position

		setLayout(null);	// No layout..
		
			// Add the hull and armor widgets
		HullWidget hw = new HullWidget(theShip.getHull(), mutable);
		
		cp.x = 10;
		// The hull's bottom sits 50 px above the baseline, and the armor widget goes 12 px above
		// the hull's top.
		cp.y = bounds.height - (50 + hw.getHeight());
		hw.setLocation(cp);
		add(hw);

		ArmorWidget aw = new ArmorWidget(theShip.getArmor(), mutable);
		cp.y -= 12;
		aw.setLocation(cp);
		add(aw);
		

		// Add the ftl drive and the main drive
		FTLDriveWidget ftlw = null;
		// Drives are optional: no widget is added when the ship lacks one, and addSystem can add
		// it later.
		if(theShip.getFTLDrive() != null)
		{
			ftlw = new FTLDriveWidget(theShip.getFTLDrive(), mutable);
			cp.x = 15;
			cp.y = bounds.height - (15 + ftlw.getHeight());
			ftlw.setLocation(cp);
			add(ftlw);
		}

		MainDriveWidget mdw = null;
		if(theShip.getMainDrive() != null)
		{
			mdw = new MainDriveWidget(theShip.getMainDrive(), mutable);
			mdw.setLocation(FTLDriveWidget.FTL_SIZE.width + 25, bounds.height - (13 + mdw.getHeight()));
			add(mdw);
		}

		// Add the core systems
		ArrayList theSys = theShip.getCoreSystems();
		for(int i = 0; i < theSys.size(); i++)
		{
			SystemWidget theWidget = WidgetFactory.createWidgetFromSystem((ShipSystem)theSys.get(i), mutable);
			if(theWidget != null)
			{
				// Core widgets sit side by side with 5 px gaps from x_base plus 5: with widgets 20
				// px wide they start at x_base plus 5, 30 and 55. Any other core widget type is
				// added without being positioned.
				int x_base = 50+FTLDriveWidget.FTL_SIZE.width + MainDriveWidget.MAINDRIVE_SIZE.width;
				int y = bounds.height - (15 + theWidget.getHeight());

				if(theWidget instanceof CoreCommandBridgeWidget)
					theWidget.setLocation(x_base + 5, y);
				else if(theWidget instanceof CoreLifeSupportWidget)
					theWidget.setLocation(x_base + 10 + theWidget.getWidth(), y);
				else if(theWidget instanceof CorePowerCoreWidget)
					theWidget.setLocation(x_base + 15 + theWidget.getWidth()*2, y);
				
				add(theWidget);
			}
		}

		// Add the Defense Systems
		theSys = theShip.getDefenseSystems();
		// This list and the three after it are placed alike, centered on each system's SSD point;
		// these are absolute positions that updateLayout does not change.
		for(int i = 0; i < theSys.size(); i++)
		{
			SystemWidget theWidget = WidgetFactory.createWidgetFromSystem((ShipSystem)theSys.get(i), mutable);
			if(theWidget != null)
			{
				// center the widget on the system's SSD position
				theWidget.setLocation(
					((ShipSystem)theSys.get(i)).getXSSD() - theWidget.getWidth()/2,
					((ShipSystem)theSys.get(i)).getYSSD() - theWidget.getHeight()/2);
				add(theWidget);
			}
		}
		// Add the Weapon Systems
		theSys = theShip.getWeaponSystems();
		for(int i = 0; i < theSys.size(); i++)
		{
			SystemWidget theWidget = WidgetFactory.createWidgetFromSystem((ShipSystem)theSys.get(i), mutable);
			if(theWidget != null)
			{
				// center the widget on the system's SSD position
				theWidget.setLocation(
					((ShipSystem)theSys.get(i)).getXSSD() - theWidget.getWidth()/2,
					((ShipSystem)theSys.get(i)).getYSSD() - theWidget.getHeight()/2);
				add(theWidget);
			}
		}
		
		// Add the Electronics Systems
		theSys = theShip.getElectronicsSystems();
		for(int i = 0; i < theSys.size(); i++)
		{
			SystemWidget theWidget = WidgetFactory.createWidgetFromSystem((ShipSystem)theSys.get(i), mutable);
			if(theWidget != null)
			{
				// center the widget on the system's SSD position
				theWidget.setLocation(
					((ShipSystem)theSys.get(i)).getXSSD() - theWidget.getWidth()/2,
					((ShipSystem)theSys.get(i)).getYSSD() - theWidget.getHeight()/2);
				add(theWidget);
			}
		}
		theSys = theShip.getShipHolds();
		for(int i = 0; i < theSys.size(); i++)
		{
			SystemWidget theWidget = WidgetFactory.createWidgetFromSystem((ShipSystem)theSys.get(i), mutable);
			if(theWidget != null)
			{
				// center the widget on the system's SSD position
				theWidget.setLocation(
					((ShipSystem)theSys.get(i)).getXSSD() - theWidget.getWidth()/2,
					((ShipSystem)theSys.get(i)).getYSSD() - theWidget.getHeight()/2);
				add(theWidget);
			}
		}
	}

	/**
	 * Re-anchors the bottom-aligned widgets to the panel's current height; SSD-positioned widgets
	 * are left where they are.
	 */
	private void updateLayout()
	{
		Component[] widgets = getComponents();
		Dimension b = getSize();

		int x;
		int y;

		int core_x_base = 50+FTLDriveWidget.FTL_SIZE.width + MainDriveWidget.MAINDRIVE_SIZE.width;
		int numberOfHullRows = theShip.getHull().getNumberOfRows(); 

		for(int i = 0; i < widgets.length; i++)
		{
			if(widgets[i] instanceof HullWidget)
			{
				x = 10;
				y = b.height - (50 + widgets[i].getHeight());
				widgets[i].setLocation(x, y);
			}
			else if(widgets[i] instanceof ArmorWidget)
			{
				x = 10;
				// Armor rises 12 px for each hull row beyond four: a 4-row hull puts the armor's
				// bottom 100 px above the panel bottom, a 6-row hull 124 px.
				y = b.height - (100 + (numberOfHullRows - 4) * 12 + widgets[i].getHeight());
				widgets[i].setLocation(x, y);
			}
			else if(widgets[i] instanceof MainDriveWidget)
				widgets[i].setLocation(FTLDriveWidget.FTL_SIZE.width + 25, b.height - (13 + widgets[i].getHeight()));
			else if(widgets[i] instanceof FTLDriveWidget)
				widgets[i].setLocation(15, b.height - (15 + widgets[i].getHeight()));
			else if(widgets[i] instanceof CoreCommandBridgeWidget)
				widgets[i].setLocation(core_x_base + 5, b.height - (15 + widgets[i].getHeight()));
			else if(widgets[i] instanceof CoreLifeSupportWidget)
				widgets[i].setLocation(core_x_base + 10 + widgets[i].getWidth(), b.height - (15 + widgets[i].getHeight()));
			else if(widgets[i] instanceof CorePowerCoreWidget)
				widgets[i].setLocation(core_x_base + 15 + 2 * widgets[i].getWidth(), b.height - (15 + widgets[i].getHeight()));
		}
	}
	
	/**
	 * Width is at least 145 plus both drive widths, and otherwise the rightmost edge of any hull,
	 * armor or system widget plus a 20 px margin: a widget at x 300 that is 31 wide asks for 351.
	 */
	private int getSSDWidth()
	{
		int x = 145 + FTLDriveWidget.FTL_SIZE.width + MainDriveWidget.MAINDRIVE_SIZE.width;
		Component[] widgets = getComponents();
		int x_i;

		for(int i = 0; i < widgets.length; i++)
		{
			if(widgets[i] instanceof SystemWidget ||
				widgets[i] instanceof HullWidget ||
				widgets[i] instanceof ArmorWidget)
			{
				Rectangle b = widgets[i].getBounds();
				x_i = b.x + b.width + 20;
				if(x_i > x)
					x = x_i;
			}
		}
		return x;
	}

	/**
	 * Height runs from the highest top to the lowest bottom of the system widgets, starting from
	 * the range 0 to 300, so the result is never below 300: a widget at y -10 and another ending
	 * at 320 give 330.
	 */
	private int getSSDHeight()
	{
		int y_min = 0, y_max = DEFAULT_HEIGHT;
		Component[] widgets = getComponents();
		int y_i;

		for(int i = 0; i < widgets.length; i++)
		{
			if(widgets[i] instanceof SystemWidget)	// Avoid the hull and armor widgets
			{
				Rectangle b = widgets[i].getBounds();
				y_i = b.y + b.height;
				if(y_i > y_max)
					y_max = y_i;
				y_i = b.y;
				if(y_i < y_min)
					y_min = y_i;
			}
		}
		return y_max - y_min;
	}
	
	/**
	 * Outline 80 by 30 with its corners cut 5 px on the diagonal, painted by paintComponent behind
	 * the core system widgets.
	 */
	private static final GeneralPath coreBackground = new GeneralPath();
	static
	{
		coreBackground.moveTo(-5,  0); // top left of the polyline
		coreBackground.lineTo(-5, 20); // left
		coreBackground.lineTo( 0, 25); // bottom left
		coreBackground.lineTo(70, 25); // bottom right
		coreBackground.lineTo(75, 20); // right
		coreBackground.lineTo(75,  0); // top right
		coreBackground.lineTo(70, -5); // top
		coreBackground.lineTo( 0, -5); // top left of the polyline
		coreBackground.closePath();
	}

}
