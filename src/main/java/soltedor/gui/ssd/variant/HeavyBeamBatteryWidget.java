/*
 * Draws and edits a heavy beam battery: six 60-degree wedges around a centre disc that shows the
 * rating, with a wedge filled white when its arc bit is set. When the widget is mutable, the popup
 * inherited from SystemWidget gains radio items for ratings 1 to 4 and a "More Sizes..." dialog,
 * and a shift-click on a wedge toggles that arc. Every rating or arc change rebuilds the tooltip
 * from the battery's rating and arcs string, then repaints the widget.
 */
package soltedor.gui.ssd.variant;

import soltedor.gui.ssd.SSDDrawingTools;
import soltedor.gui.ssd.SystemWidget;
import soltedor.gui.util.IntegerInputDialog;
import soltedor.std.Weapon;
import soltedor.std.variant.HeavyBeamBattery;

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

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

/**
 * A graphical representation of a Heavy Beam Battery.
 *
 * @see SystemWidget
 */
public class HeavyBeamBatteryWidget extends SystemWidget {

	private static final long serialVersionUID = 1L;

	public HeavyBeamBatteryWidget() {
		this(new HeavyBeamBattery(2, Weapon.ALL_ARCS), true);
	}

	public HeavyBeamBatteryWidget(HeavyBeamBattery bb) {
		this(bb, false);
	}

	public HeavyBeamBatteryWidget(HeavyBeamBattery bb, boolean mutable) {
		super(bb, mutable);

		// This must run after the super constructor, because SystemWidget creates the popup that
		// these items are appended to.
		initialiseBeamMenuItems();

		setMinimumSize(BEAM_BATTERY_SIZE);
		setMaximumSize(BEAM_BATTERY_SIZE);
		setPreferredSize(BEAM_BATTERY_SIZE);
		setSize(BEAM_BATTERY_SIZE);

		setToolTipText(getToolTip());
	}

	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;

		// Only bits 21 to 26 of the arc mask are read; after the shift, bit i chooses the fill of
		// the wedge drawn on pass i of the loop below.
		int fireArcs = ((Weapon) theSystem).getArcs() >> 21;

		AffineTransform lastTransform = g.getTransform();

		g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

		g.translate(17, 17);

		// The wedge starts at 240 to 300 degrees (bottom), and each negative rotation turns it 60
		// degrees anticlockwise on screen. So bit 0 fills the bottom wedge, bit 2 the 0 to 60
		// degree wedge at upper right, and bit 3 the top wedge.
		for (int i = 0; i < 6; i++) {
			if (((fireArcs >> i) & 1) != 0) {
				g.setColor(Color.white);
			}
			else {
				g.setColor(SSDDrawingTools.getSystemColor(theSystem).brighter());
			}
			g.fill(arc);

			g.setColor(SSDDrawingTools.getSystemColor(theSystem));
			g.draw(arc);

			g.rotate(-Math.PI/3.0);
		}

		// the centre disc
		g.setColor(Color.white);
		g.fill(ellipse);
		g.setColor(SSDDrawingTools.getSystemColor(theSystem));
		g.draw(ellipse);
		g.draw(ring);

		// draw the rating in the centre
		String strength = Integer.toString(((HeavyBeamBattery) theSystem).getRating());
		FontMetrics fm = g.getFontMetrics(g.getFont());
		// The rating is centred on the origin. For example, a text width of 7 gives x = -3 by
		// integer division, and the baseline sits half the ascent below the centre, less one
		// pixel.
		g.drawString(strength, -fm.stringWidth(strength) / 2, (fm.getAscent() / 2) - 1);

		g.setTransform(lastTransform);

		SSDDrawingTools.indicateStatus(g, this);
	}

	public void mouseClicked(MouseEvent me) {
		super.mouseClicked(me);

		int x = me.getX();
		int y = me.getY();
		int mods = me.getModifiers();

		HeavyBeamBattery theBB = (HeavyBeamBattery) theSystem;

		// Shift-click, as on the other weapon widgets; clicks already consumed as a popup trigger
		// are ignored.
		if (((mods & MouseEvent.SHIFT_MASK) != 0) && !me.isConsumed()) {
			// The areas are tested in order, so a point on a shared boundary toggles only the
			// first matching arc. XOR means a second click on the same wedge restores the arc.
			if (FRONT_ARC_AREA.contains(x, y)) {
				theBB.setArcs(theBB.getArcs() ^ Weapon.FORE_ARC);
			}
			else if (FRONT_STARBOARD_ARC_AREA.contains(x, y)) {
				theBB.setArcs(theBB.getArcs() ^ Weapon.FORE_STARBOARD_ARC);
			}
			else if (AFT_STARBOARD_ARC_AREA.contains(x, y)) {
				theBB.setArcs(theBB.getArcs() ^ Weapon.AFT_STARBOARD_ARC);
			}
			else if (AFT_ARC_AREA.contains(x, y)) {
				theBB.setArcs(theBB.getArcs() ^ Weapon.AFT_ARC);
			}
			else if (AFT_PORT_ARC_AREA.contains(x, y)) {
				theBB.setArcs(theBB.getArcs() ^ Weapon.AFT_PORT_ARC);
			}
			else if (FRONT_PORT_ARC_AREA.contains(x, y)) {
				theBB.setArcs(theBB.getArcs() ^ Weapon.FORE_PORT_ARC);
			}
		}

		setToolTipText(getToolTip());
		repaint();
	}

	public void actionPerformed(ActionEvent ae) {
		HeavyBeamBattery theBB = (HeavyBeamBattery) theSystem;
		String ac = ae.getActionCommand();

		// Any command other than "more" is tried as a rating value.
		if (ac.equals("more")) {
			int newRating = IntegerInputDialog.showIntegerInputDialog(JOptionPane.getFrameForComponent(this), theBB.getRating());
			// A negative result from the dialog leaves the rating unchanged.
			if (newRating >= 0) {
				theBB.setValue("rating", Integer.toString(newRating));
			}
		}
		else {
			try {
				theBB.setValue("rating", ac);
			}
			catch (NumberFormatException nfe) {
				super.actionPerformed(ae);
				repaint();
				return;
			}
		}

		setToolTipText(getToolTip());
		repaint();
	}

	private void initialiseBeamMenuItems() {
		// The popup exists only for mutable widgets, so this guard stops addSeparator from being
		// called on null.
		if (mutable) {
			JRadioButtonMenuItem mi;

			popup.addSeparator();

			// The group lets only one rating item be selected at a time, including "More
			// Sizes...".
			ButtonGroup bg = new ButtonGroup();

			for (int i = 1; i <= 4; i++) {
				mi = new JRadioButtonMenuItem(Integer.toString(i), i == 1);
				mi.setActionCommand(Integer.toString(i));
				mi.addActionListener(this);
				bg.add(mi);
				popup.add(mi);
			}

			mi = new JRadioButtonMenuItem("More Sizes...", false);
			mi.setActionCommand("more");
			mi.addActionListener(this);
			bg.add(mi);
			popup.add(mi);
		}
	}

	private String getToolTip() {
		HeavyBeamBattery theBB = (HeavyBeamBattery) theSystem;
		return "Class " + theBB.getRating() + " Heavy Beam Battery" + theBB.getArcsString();
	}

	/* Some application constants */
	private static final Dimension BEAM_BATTERY_SIZE = new Dimension(34, 34);

	/* Shape of component */
	private static final Arc2D FRONT_ARC_AREA = new Arc2D.Double(2, 2, 32, 32, 60, 60, Arc2D.PIE);
	private static final Arc2D FRONT_STARBOARD_ARC_AREA = new Arc2D.Double(2, 2, 32, 32, 0, 60, Arc2D.PIE);
	private static final Arc2D AFT_STARBOARD_ARC_AREA = new Arc2D.Double(2, 2, 32, 32, 300, 60, Arc2D.PIE);
	private static final Arc2D AFT_ARC_AREA = new Arc2D.Double(2, 2, 32, 32, 240, 60, Arc2D.PIE);
	private static final Arc2D AFT_PORT_ARC_AREA = new Arc2D.Double(2, 2, 32, 32, 180, 60, Arc2D.PIE);
	private static final Arc2D FRONT_PORT_ARC_AREA = new Arc2D.Double(2, 2, 32, 32, 120, 60, Arc2D.PIE);

	/* Shape in paint code */
	private static final Arc2D arc = new Arc2D.Double(-15.0, -15.0, 30.0, 30.0, 240.0, 60, Arc2D.PIE);
	private static final Ellipse2D ellipse = new Ellipse2D.Double(-10.0, -10.0, 20.0, 20.0);
	private static final Ellipse2D ring = new Ellipse2D.Double(-8.0, -8.0, 16.0, 16.0);
}
