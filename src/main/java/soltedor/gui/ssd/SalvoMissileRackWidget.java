/*
 * Draws a salvo missile rack as a 31-pixel glyph: a central circle holding a missile arrow, filled
 * for the extended range type, ringed by a 60-degree pie wedge for each fire-arc flag set on the
 * weapon. Shift-clicking a wedge region toggles that arc on the rack. On a mutable widget, two
 * radio menu items choose the rack type. Both paths refresh the tooltip, which shows the type and
 * arcs, and repaint.
 */
package soltedor.gui.ssd;

import soltedor.std.SalvoMissileRack;
import soltedor.std.Weapon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

public class SalvoMissileRackWidget extends SystemWidget {
	public SalvoMissileRackWidget(SalvoMissileRack smr) {
		this(smr, false);
	}
	
	public SalvoMissileRackWidget() {
		this(new SalvoMissileRack(),true);
	}

	/**
	 * Menu items are still only added when mutable, because initialiseSMRMenuItems checks the flag
	 * itself.
	 */
	public SalvoMissileRackWidget(SalvoMissileRack smr, boolean mutable) {
		super(smr, mutable);
		initialiseSMRMenuItems();
		setMinimumSize(SMR_SIZE);
		setMaximumSize(SMR_SIZE);
		setPreferredSize(SMR_SIZE);
		setSize(SMR_SIZE);
		setToolTipText(getToolTip());
	}

	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;
		// The six arc flags start at bit 21, so after the shift bits 0 to 5 drive the six wedges.
		int fireArcs = ((Weapon)theSystem).getArcs() >> 21;
		AffineTransform lastTransform = g.getTransform();
		
		SalvoMissileRack theSMR = (SalvoMissileRack) theSystem;
		
		g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
		
		// The same bottom wedge (240 to 300 degrees) is drawn on each pass, then rotated -60
		// degrees about (15,15). The rotation happens even for unset bits, so bit i always lands i
		// wedges counterclockwise from the bottom on screen.
		for(int i=0; i<6; i++) {
			if(((fireArcs >> i) & 0x01) != 0){
				g.setColor(Color.white);
				g.fill(arc);
				g.setColor(SSDDrawingTools.getSystemColor(theSystem));
				g.draw(arc);
			}
			g.rotate(-Math.PI/3.0, HALF_WIDTH, HALF_HEIGHT);
		}		

		g.setColor(Color.white);
		g.fill(ellipse);
		g.setColor(SSDDrawingTools.getSystemColor(theSystem));
		g.draw(ellipse);
		g.draw(missileIcon);
		if(theSMR.getType().equals("Extended Range Salvo"))
			g.fill(missileIcon);
		
		// Resets after the six rotations, so the status marker and the caller see the original
		// transform.
		g.setTransform(lastTransform);
		SSDDrawingTools.indicateStatus(g, this);
	}

	public void mouseClicked(MouseEvent me) {
		super.mouseClicked(me);
		int x = me.getX();
		int y = me.getY();
		int mods = me.getModifiers();
		
		SalvoMissileRack theSMR = (SalvoMissileRack) theSystem;

		// Only unconsumed shift-clicks edit arcs, and XOR toggles one flag, so a second click on
		// the same wedge undoes the first.
		if (((mods & InputEvent.SHIFT_MASK) != 0) && !me.isConsumed()) {
			if(FRONT_ARC_AREA.contains(x,y)) {
				theSMR.setArcs(theSMR.getArcs() ^ Weapon.FORE_ARC);
			}
			else if(FRONT_STARBOARD_ARC_AREA.contains(x,y)) {
				theSMR.setArcs(theSMR.getArcs() ^ Weapon.FORE_STARBOARD_ARC);
			}
			else if(AFT_STARBOARD_ARC_AREA.contains(x,y)) {
				theSMR.setArcs(theSMR.getArcs() ^ Weapon.AFT_STARBOARD_ARC);
			}
			else if(AFT_ARC_AREA.contains(x,y)) {
				theSMR.setArcs(theSMR.getArcs() ^ Weapon.AFT_ARC);
			}
			else if(AFT_PORT_ARC_AREA.contains(x,y)) {
				theSMR.setArcs(theSMR.getArcs() ^ Weapon.AFT_PORT_ARC);
			}
			else if(FRONT_PORT_ARC_AREA.contains(x,y)) {
				theSMR.setArcs(theSMR.getArcs() ^ Weapon.FORE_PORT_ARC);
			}
		}
		setToolTipText(getToolTip());
		repaint();
	}

	public void actionPerformed(ActionEvent ae) {
		SalvoMissileRack theSMR = (SalvoMissileRack) theSystem;
		
		String ac = ae.getActionCommand();
		// Only the two radio item commands change the type; any other command goes to the
		// superclass.
		if(ac.equals("Standard Salvo") || ac.equals("Extended Range Salvo"))
			theSMR.setType(ac);
		else
			super.actionPerformed(ae);
		// The tooltip is rebuilt because it includes the rack type.
		setToolTipText(getToolTip());
		repaint();
	}

	private void initialiseSMRMenuItems() {
		if(mutable) {
			SalvoMissileRack theSMR = (SalvoMissileRack) theSystem;
			popup.addSeparator();
			ButtonGroup bg = new ButtonGroup();
			// Each radio item starts selected only if it matches the current type, and the
			// ButtonGroup keeps a single one selected.
			JRadioButtonMenuItem rbmi = new JRadioButtonMenuItem("Standard",theSMR.getType().equals("Standard Salvo"));
			rbmi.setActionCommand("Standard Salvo");
			rbmi.addActionListener(this);
			bg.add(rbmi);
			popup.add(rbmi);		

			rbmi = new JRadioButtonMenuItem("Extended Range",theSMR.getType().equals("Extended Range Salvo"));
			rbmi.setActionCommand("Extended Range Salvo");
			rbmi.addActionListener(this);
			bg.add(rbmi);
			popup.add(rbmi);		
		}
	}

	private String getToolTip() {
		SalvoMissileRack smr = (SalvoMissileRack) theSystem;
		return smr.getType()+" Salvo Missile Rack "+smr.getArcsString();
	}
	
	private final static Dimension SMR_SIZE = new Dimension(31, 31);
	private final static int HALF_WIDTH = 15;
	private final static int HALF_HEIGHT = 15;
	/**
	 * Pie regions cover the 30-pixel circle in 60-degree steps, with angles counterclockwise from
	 * three o'clock, so FRONT_ARC_AREA at 60 to 120 is the top wedge. Because pie regions meet at
	 * the centre, a click near (15,15) falls in whichever region is tested first.
	 */
	private final static Arc2D FRONT_ARC_AREA = new Arc2D.Double(0, 0, 30, 30, 60, 60, Arc2D.PIE);
	private final static Arc2D FRONT_STARBOARD_ARC_AREA = new Arc2D.Double(0, 0, 30, 30, 0, 60, Arc2D.PIE);
	private final static Arc2D AFT_STARBOARD_ARC_AREA = new Arc2D.Double(0, 0, 30, 30, 300, 60, Arc2D.PIE);
	private final static Arc2D AFT_ARC_AREA = new Arc2D.Double(0, 0, 30, 30, 240, 60, Arc2D.PIE);
	private final static Arc2D AFT_PORT_ARC_AREA = new Arc2D.Double(0, 0, 30, 30, 180, 60, Arc2D.PIE);
	private final static Arc2D FRONT_PORT_ARC_AREA = new Arc2D.Double(0, 0, 30, 30, 120, 60, Arc2D.PIE);
	private final static Ellipse2D CENTER_AREA = new Ellipse2D.Double(5, 5, 20, 20);
	private final static Arc2D arc = new Arc2D.Double(0, 0, 30, 30,
			240, 60, Arc2D.PIE);
	private final static Ellipse2D ellipse = new Ellipse2D.Double(5, 5, 20, 20);
	private final static GeneralPath missileIcon = new GeneralPath();
	static {
		missileIcon.reset();
		// Arrow with its tip at (15,7), base corners at (10,22) and (20,22), and a notch at
		// (15,19).
		missileIcon.moveTo(HALF_WIDTH,7);
		missileIcon.lineTo(HALF_WIDTH-5,22);
		missileIcon.lineTo(HALF_WIDTH,19);
		missileIcon.lineTo(HALF_WIDTH+5,22);
		missileIcon.closePath();
		
	}

}
