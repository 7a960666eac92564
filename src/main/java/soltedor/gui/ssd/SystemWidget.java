package soltedor.gui.ssd;

import soltedor.gui.util.PointInputDialog;
import soltedor.std.ShipSystem;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Base class for all starship system widgets.
 */
public class SystemWidget extends JComponent implements MouseListener, MouseMotionListener, ActionListener {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Constructs a new, immutable <code>SystemWidget</code>.
	 *
	 * @param s The {link ShipSystem ship system} to be drawn
	 *
	 * @see #SystemWidget(ShipSystem, boolean)
	 */
	protected SystemWidget(ShipSystem s) {
		this(s, false);
	}

	/**
	 * Constructs a new <code>SystemWidget</code>.
	 *
	 * @param s The {link ShipSystem ship system} to be drawn
	 * @param m A flag indicating whether the widget is movable
	 */
	protected SystemWidget(ShipSystem s, boolean m) {
		// Listeners and the popup are only created when the widget is mutable, so an immutable
		// widget never reacts to the mouse and popup stays null.
		theSystem = s;
		mutable = m;

		// Must follow the field assignments above: both helpers read mutable.
		initialisePopup();
		addListeners();

		dragStartPoint = null;
		widgetStartPoint = null;
		isDrag = false;
	}

	protected SystemWidget() {
		this(null, true);
	}

	/**
	 * Sets the {@link ShipSystem ship system} that the widget represents.
	 */
	protected void setShipSystem(ShipSystem s) {
		theSystem = s;
	}

	/**
	 * @return The {@link ShipSystem ship system} represented by the widget.
	 */
	public ShipSystem getShipSystem() {
		return theSystem;
	}

	public boolean isMutable() {
		return mutable;
	}

	private void addListeners() {
		if (mutable) {
			addMouseListener(this);
			addMouseMotionListener(this);
		}
	}

	private void initialisePopup() {
		if (mutable) {
			popup = new JPopupMenu();
			JMenuItem mi;
			mi = new JMenuItem("Set Position...");
			mi.setActionCommand("position");
			mi.addActionListener(this);
			popup.add(mi);
		}
	}

	public void mouseClicked(MouseEvent me) {
		// default does nothing

	}

	public void mouseEntered(MouseEvent me) {
		// do nothing

	}

	/**
	 * Leaving the widget mid-drag snaps it back to where the drag began and ends the drag.
	 */
	public void mouseExited(MouseEvent me) {
		if (isDrag) {
			setLocation(widgetStartPoint);
			theSystem.setXSSD(widgetStartPoint.x + (getWidth() / 2));
			theSystem.setYSSD(widgetStartPoint.y + (getHeight() / 2));
			isDrag = false;
		}

	}

	public void mousePressed(MouseEvent me) {
		if (me.isPopupTrigger()) {
			handlePopupTrigger(me);
			me.consume();
			repaint();
			return;
		}
	}

	/**
	 * Some platforms report the popup trigger on release rather than press, so a plain release is
	 * passed to mousePressed to test it again.
	 */
	public void mouseReleased(MouseEvent me) {
		if (isDrag) {
			isDrag = false;
		}
		else {
			mousePressed(me);
		}
	}

	public void mouseMoved(MouseEvent mme) {
		// default does nothing

	}

	public void mouseDragged(MouseEvent mme) {
		// Converts the event point into parent coordinates so it stays stable while the widget
		// itself moves.
		mme.translatePoint(getX(), getY());
		if (!isDrag) {
			widgetStartPoint = getLocation();
			dragStartPoint = mme.getPoint();
			isDrag = true;
		}

		Point p = mme.getPoint();
		// New location is the widget's start location plus how far the mouse has moved since the
		// drag began.
		p.x -= dragStartPoint.x;
		p.x += widgetStartPoint.x;
		p.y -= dragStartPoint.y;
		p.y += widgetStartPoint.y;

		setLocation(p);

		// The system stores the widget centre, not its top-left corner; for a 34 by 34 widget at
		// (100, 50) that is (117, 67).
		theSystem.setXSSD(p.x + (getWidth() / 2));
		theSystem.setYSSD(p.y + (getHeight() / 2));
	}

	public void actionPerformed(ActionEvent ae) {
		String ac = ae.getActionCommand();
		if (ac.equals("position")) {
			Point p = PointInputDialog.showPointInputDialog(JOptionPane.getFrameForComponent(this), getX(), getY());
			setLocation(p);
			theSystem.setXSSD(p.x + (getWidth() / 2));
			theSystem.setYSSD(p.y + (getHeight() / 2));
		}

		repaint();
	}

	private void handlePopupTrigger(MouseEvent me) {
		// Immutable widgets have no popup, so there is nothing to show.
		if (popup == null) {
			return;
		}

		popup.show(me.getComponent(), me.getX(), me.getY());
	}

	protected static final Point	GLYPH_OFFSET	= new Point(2, 2);

	private Point					dragStartPoint;
	private Point					widgetStartPoint;

	private boolean					isDrag;

	protected JPopupMenu			popup;

	protected boolean				mutable;

	protected ShipSystem			theSystem;
}
