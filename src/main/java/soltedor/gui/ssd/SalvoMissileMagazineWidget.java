/*
 * Draws a salvo missile magazine as a rounded box with one missile glyph per salvo, laid out in a
 * grid whose column count is capped by the magazine's maximum in a row. When the widget is
 * mutable, popup items edit the capacity, the column count and the salvo counts. Each edit goes
 * from actionPerformed to a private helper that updates the SalvoMissileMagazine, recomputes
 * magazineSize and reapplies the fixed component sizes, and then the widget repaints. paint and
 * updateMagazineSize both take their grid from getNumColumns and getNumRows, so the drawn box and
 * the component size follow the same salvo count.
 */
package soltedor.gui.ssd;

import soltedor.gui.util.IntegerInputDialog;
import soltedor.std.SalvoMissileMagazine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class SalvoMissileMagazineWidget extends SystemWidget {
	public SalvoMissileMagazineWidget(SalvoMissileMagazine smm) {
		this(smm, false);
	}

	public SalvoMissileMagazineWidget() {
		this(new SalvoMissileMagazine(), true);
	}
	
	/**
	 * Only a mutable widget gets the extra popup items.
	 */
	public SalvoMissileMagazineWidget(SalvoMissileMagazine smm, boolean mutable) {
		super(smm, mutable);
		
		if(mutable)
			initialiseSMMMenuItems();
		
		// magazineSize must exist before updateMagazineSize, which writes its width and height in
		// place and would otherwise fail on a null field.
		magazineSize = new Dimension();
		updateMagazineSize();
		
		setWidgetSizes();
		
		setToolTipText(getToolTip());
	}

	/**
	 * Draws four passes in a fixed order: standard available as outlines in the system colour,
	 * standard expended as outlines in the expended colour, extended range available filled in the
	 * system colour, then extended range expended filled in the expended colour. rowCounter and
	 * colCounter carry across the passes, so each group continues the grid where the last one
	 * stopped.
	 */
	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		
		SalvoMissileMagazine smm = (SalvoMissileMagazine) theSystem;		
		
		AffineTransform originalTransform = g.getTransform();
		g.translate(GLYPH_OFFSET.x,GLYPH_OFFSET.y);
		// lastTransform holds the glyph-offset origin, and each glyph translates from it and then
		// resets to it so translations never pile up.
		AffineTransform lastTransform = g.getTransform();
		g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
		
		int num_cols = getNumColumns();
		int num_rows = getNumRows();
		int num_salvoes = smm.getSalvoCount();
		int currentTypeCounter;
		
		// Box size example: with 7 salvoes and at most 4 in a row there are 4 columns and 2 rows,
		// giving width 4*10+5*5 = 65 and height 2*15+5*3 = 45.
		RoundRectangle2D r = new RoundRectangle2D.Float(0,0,
				(num_cols*MISSILE_ICON_SIZE.width)+  INTERMISSILE_GAP*(num_cols+1), 
				(num_rows*MISSILE_ICON_SIZE.height)+ INTERMISSILE_GAP*(num_rows+1), 
				BOUND_CORNER_RADIUS, BOUND_CORNER_RADIUS);
		g.setColor(Color.white);
		g.fill(r);
		g.setColor(SSDDrawingTools.getSystemColor(theSystem));
		g.draw(r);
		
		int rowCounter = 0;
		int colCounter = 0;		
		currentTypeCounter = smm.getSalvoCount("Standard Salvo","Available");	
		
		while (currentTypeCounter > 0){
			// The wrap check runs before the translate, so with 4 columns the fifth glyph goes to
			// column 0 of row 1.
			if(colCounter >= num_cols){
				colCounter = 0;
				rowCounter++;
			}
			// Glyph origin is x = 5 + 15*col and y = 5 + 20*row, so the fifth glyph in a 4-column
			// grid sits at (5, 25).
			g.translate(INTERMISSILE_GAP+ (MISSILE_ICON_SIZE.width + INTERMISSILE_GAP)*colCounter, INTERMISSILE_GAP + (MISSILE_ICON_SIZE.height + INTERMISSILE_GAP)*rowCounter);
			colCounter++;
			currentTypeCounter--;
			g.setColor(SSDDrawingTools.getSystemColor(theSystem));
		    g.draw(missileIcon);
		    g.setTransform(lastTransform);
		    
		}
		
		currentTypeCounter = smm.getSalvoCount("Standard Salvo","Expended");		
		while (currentTypeCounter > 0){
			if(colCounter >= num_cols){
				colCounter = 0;
				rowCounter++;
			}
			g.translate(INTERMISSILE_GAP + (MISSILE_ICON_SIZE.width + INTERMISSILE_GAP)*colCounter, INTERMISSILE_GAP + (MISSILE_ICON_SIZE.height + INTERMISSILE_GAP)*rowCounter);
			colCounter++;	
			currentTypeCounter--;
			g.setColor(SSDDrawingTools.getExpendedColor());
		    g.draw(missileIcon);
		    g.setTransform(lastTransform);
		}
		
		currentTypeCounter = smm.getSalvoCount("Extended Range Salvo","Available");		
		while (currentTypeCounter > 0){
			if(colCounter >= num_cols){
				colCounter = 0;
				rowCounter++;
			}
			g.translate(INTERMISSILE_GAP + (MISSILE_ICON_SIZE.width + INTERMISSILE_GAP)*colCounter,INTERMISSILE_GAP + (MISSILE_ICON_SIZE.height + INTERMISSILE_GAP)*rowCounter);
			colCounter++;	
			currentTypeCounter--;
		    g.setColor(SSDDrawingTools.getSystemColor(theSystem));
		    g.draw(missileIcon);
			g.fill(missileIcon);
			g.setTransform(lastTransform);
		}
		
		currentTypeCounter = smm.getSalvoCount("Extended Range Salvo","Expended");		
		while (currentTypeCounter > 0){
			if(colCounter >= num_cols){
				colCounter = 0;
				rowCounter++;
			}
			g.translate(INTERMISSILE_GAP + (MISSILE_ICON_SIZE.width + INTERMISSILE_GAP)*colCounter,INTERMISSILE_GAP + (MISSILE_ICON_SIZE.height + INTERMISSILE_GAP)*rowCounter);
			colCounter++;	
			currentTypeCounter--;
		    g.setColor(SSDDrawingTools.getExpendedColor());
		    g.draw(missileIcon);
			g.fill(missileIcon);
			g.setTransform(lastTransform);
		}
		// The caller's transform is restored first, so indicateStatus draws in plain component
		// coordinates.
		g.setTransform(originalTransform);
		SSDDrawingTools.indicateStatus(g, this);
	}

	/**
	 * Dispatches on the command strings set in initialiseSMMMenuItems. Any other command goes to
	 * the superclass, and the repaint runs in every case.
	 */
	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		SalvoMissileMagazine smm	= (SalvoMissileMagazine)theSystem;
		if(command.equals("capacity")){
			int cap = IntegerInputDialog.showIntegerInputDialog(JOptionPane.getFrameForComponent(this),"Enter a magazine capacity (in mass units)",getCapacity());
			// Capacities below 2 are dropped without feedback, and column counts below 1 are
			// dropped at the columns check.
			if(cap>=2) 
	
				setCapacity(cap);
			} else if(command.equals("columns")){
			int cols = IntegerInputDialog.showIntegerInputDialog(JOptionPane.getFrameForComponent(this),"Enter the maximum number of columns of missile salvos to display",getMaximumInRow());
			if(cols>0) 
				setMaximumInRow(cols);
			} else if (command.indexOf("add")==0){
			// The type name follows the "add" or "remove" prefix, so it is found at index 3 or 6,
			// which is why the test is > 0 and not >= 0.
			if(command.indexOf("Standard Salvo")>0){
				addSalvo("Standard Salvo");
			}else if (command.indexOf("Extended Range Salvo")>0){
				addSalvo("Extended Range Salvo");
			}
			} else if (command.indexOf("remove")==0){
			if(command.indexOf("Standard Salvo")>0){
				removeSalvo("Standard Salvo");
			}else if (command.indexOf("Extended Range Salvo")>0){
				removeSalvo("Extended Range Salvo");
			}
			}else{
			super.actionPerformed(ae);
		}
		this.repaint();
	}	
	
	private void setWidgetSizes(){
		setMinimumSize(magazineSize);
		setMaximumSize(magazineSize);
		setPreferredSize(magazineSize);
		setSize(magazineSize);		
	}
	
	/**
	 * Same grid formula as the box in paint, plus a GLYPH_OFFSET margin on each side; for 4
	 * columns the width is 65 + 2*GLYPH_OFFSET.x.
	 */
	private void updateMagazineSize(){
		int columnCount = getNumColumns();
		int rowCount = getNumRows();
		magazineSize.width= columnCount*MISSILE_ICON_SIZE.width + INTERMISSILE_GAP*(columnCount+1) + 2*GLYPH_OFFSET.x;
		magazineSize.height= rowCount*MISSILE_ICON_SIZE.height + INTERMISSILE_GAP*(rowCount+1) + 2*GLYPH_OFFSET.y;				
	}
	
	private void setMaximumInRow(int rm){		
		SalvoMissileMagazine smm	= (SalvoMissileMagazine)theSystem;
		smm.setMaximumInRow(rm);
		updateMagazineSize();
		setWidgetSizes();		
	}
	
	private int getMaximumInRow(){
		SalvoMissileMagazine smm = (SalvoMissileMagazine) theSystem;
		int r= smm.getMaximumInRow();
		return r;
	}
	
	private void setCapacity(int cap){
		SalvoMissileMagazine smm	= (SalvoMissileMagazine)theSystem;
		smm.setCapacity(cap);
		updateMagazineSize();
		setWidgetSizes();
	}
	
	private int getCapacity(){
		SalvoMissileMagazine smm	= (SalvoMissileMagazine)theSystem;
		int cap=smm.getCapacity();
		return cap;
	}
	
	/**
	 * Salvoes are added and removed only with the "Available" status.
	 */
	private void addSalvo(String type){
		SalvoMissileMagazine smm	= (SalvoMissileMagazine)theSystem;
		smm.addSalvo(type,"Available");
		updateMagazineSize();
		setWidgetSizes();
	}
	
	private void removeSalvo(String type){
		SalvoMissileMagazine smm	= (SalvoMissileMagazine)theSystem;
		smm.removeSalvo(type,"Available");		
		updateMagazineSize();
		setWidgetSizes();
	}
	
	private void initialiseSMMMenuItems() {
		popup.addSeparator();
		
		JMenuItem mi = new JMenuItem("Set Capacity...");
		mi.setActionCommand("capacity");
		mi.addActionListener(this);
		popup.add(mi);
		
		mi = new JMenuItem("Set Number of Columns...");
		mi.setActionCommand("columns");
		mi.addActionListener(this);
		popup.add(mi);
		
		
		JMenu m = new JMenu("Add");	
		mi = new JMenuItem("Standard Salvo");
		mi.setActionCommand("addStandard Salvo");
		mi.addActionListener(this);
		m.add(mi);
		
		mi = new JMenuItem("Extended Range Salvo");
		mi.setActionCommand("addExtended Range Salvo");
		mi.addActionListener(this);
		m.add(mi);
		
		popup.add(m);
		
		m = new JMenu("Remove");		
		mi = new JMenuItem("Standard Salvo");
		mi.setActionCommand("removeStandard Salvo");
		mi.addActionListener(this);
		m.add(mi);
				
		mi = new JMenuItem("Extended Range Salvo");
		mi.setActionCommand("removeExtended Range Salvo");
		mi.addActionListener(this);
		m.add(mi);
		
		popup.add(m);
	}
		
	private String getToolTip() {
		return "Salvo Missile Magazine";
	}
	
	/**
	 * Salvo count capped at the row maximum: 3 salvoes with a maximum of 4 give 3 columns, and 9
	 * salvoes give 4.
	 */
	private int getNumColumns(){
		SalvoMissileMagazine smm =(SalvoMissileMagazine) theSystem;
		int maxInRow= smm.getMaximumInRow();
		int missileCount = smm.getSalvoCount();
		return missileCount<=maxInRow? missileCount : maxInRow;
	}
	/**
	 * Rounds up the division of salvoes by columns: 9 salvoes in 4 columns give 9/4 + 1 = 3 rows.
	 */
	private int getNumRows(){
		SalvoMissileMagazine smm =(SalvoMissileMagazine) theSystem;
		int numColumns = getNumColumns();
		int numMissiles= smm.getSalvoCount();
		// When the column count equals the salvo count, including 0 salvoes, one row is returned
		// without dividing.
		if (numColumns==numMissiles) return 1;
		else return numMissiles/numColumns + ((numMissiles%numColumns)==0? 0 : 1);
	}
	
	// The size of the single missile icon used as the basis for the SMM drawing
	private final static Dimension MISSILE_ICON_SIZE = new Dimension(10,15);
	// The drawing of the missile
	private final static GeneralPath missileIcon = new GeneralPath();
	
	static{
		// Arrowhead with its tip at (5,0), base corners at (0,15) and (10,15), and a notch at
		// (5,12), since 15*0.8 = 12.
		missileIcon.reset();
		missileIcon.moveTo(MISSILE_ICON_SIZE.width/2f, 0);
		missileIcon.lineTo(0,MISSILE_ICON_SIZE.height);
		missileIcon.lineTo(MISSILE_ICON_SIZE.width/2f,MISSILE_ICON_SIZE.height*0.8f);
		missileIcon.lineTo(MISSILE_ICON_SIZE.width,MISSILE_ICON_SIZE.height);
		missileIcon.closePath();
	}
	
	// The gap between each missile, when drawing multiple columns for the SMM 
	private final static int   INTERMISSILE_GAP = 5;
	// The radius of the corners to draw on the boundary of the SMM
	private final static int   BOUND_CORNER_RADIUS = 5;
	
	// The overall size of the SalvoMissileMagazineWidget, updated from within updateMagazineSize()
	private Rectangle2D boundingRect;
	/**
	 * A single Dimension is mutated in place by updateMagazineSize and then handed to every size
	 * setter by setWidgetSizes.
	 */
	private Dimension magazineSize;
	
}
