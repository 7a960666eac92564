package soltedor.gui.ssd;

import soltedor.gui.util.IntegerInputDialog;
import soltedor.std.Armor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A graphical representation of Armor
 *
 */
public class ArmorWidget extends JPanel implements ActionListener {
    /**
     * One row of armor circles; the shell index selects which shell of theArmor it shows.
     */
    private class ArmorShellWidget extends JComponent implements MouseListener, ActionListener {
	/**
	 * Create a shell widget
	 */
	public ArmorShellWidget(int shell) {
	    this.shell=shell;
	    bounds = new Dimension(0, 0);
	    setDimensions();

	    // Only editable widgets get a popup and listen for the mouse.
	    if(mutable) {
		initialiseArmorMenu();
		addMouseListener(this);
	    }
	}

	/**
	 * Paint the widget
	 *
	 * @param graphics the graphics context in which to paint the widget
	 */
	public void paint(Graphics graphics) {
	    Graphics2D g = (Graphics2D)graphics;
	    AffineTransform lastT = g.getTransform();
	    int numArmor = theArmor.getTotalArmor(shell);
	    // Damaged count is total minus remaining, so damage is always drawn as the leftmost
	    // circles.
	    int numArmorDamaged = numArmor - theArmor.getRemainingArmor(shell);

	    g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

	    g.translate(2,2);
	    for(int i=0; i<numArmor; i++) {
		if(numArmorDamaged > 0) {
		    drawArmor(g, DESTROYED);
		    numArmorDamaged--;
		}
		else {
		    drawArmor(g, OK);
		}
		// Each circle is 10 wide plus a 2 pixel gap, giving a 12 pixel step.
		g.translate(12,0);
	    }

	    // An editable empty shell shows a small dot so there is still something to right-click.
	    if(mutable && numArmor == 0) {
		g.setColor(Color.darkGray);
		g.fill(smallDot);
	    }

	    g.setTransform(lastT);
	}

	/**
	 * Set the size of the shell widget from its armor count
	 */
	private void setDimensions() {
	    int max_col = theArmor.getTotalArmor(shell);
	    
	    bounds.height = 14;
	    
	    if(max_col > 0) {
		// Twelve pixels per circle plus a 2 pixel margin; for example 3 circles give 38.
		bounds.width = 2*max_col + 10*max_col + 2;
	    }
	    else {
		// An empty shell stays 14 wide so it keeps a clickable area.
		bounds.width = 14;
	    }
	    setMinimumSize(bounds);
	    setPreferredSize(bounds);
	    setMaximumSize(bounds);
	    setSize(bounds);
	}

	/**
	 * ActionEvent
	 */
	public void actionPerformed(ActionEvent ae) {
	    String ac = ae.getActionCommand();
	    if(ac.equals("increase")) {
		theArmor.setTotalArmor(theArmor.getTotalArmor(shell)+1, shell);
	    }
	    else if(ac.equals("decrease")) {
		// Decrease stops at zero so a shell never gets a negative count.
		if(theArmor.getTotalArmor(shell) > 0) {
		    theArmor.setTotalArmor(theArmor.getTotalArmor(shell) - 1, shell);
		}
	    }
	    else if(ac.equals("armor")) {
		int newRating = IntegerInputDialog.showIntegerInputDialog(JOptionPane.getFrameForComponent(this), theArmor.getTotalArmor(shell));
		// Negative results from the dialog are ignored and the count is left as it was.
		if(newRating >= 0) {
		    theArmor.setTotalArmor(newRating,shell);
		}
	    }

	    setToolTipText(getToolTip());

	    // The outer widget resizes all shells because a shell's width can change the widest row.
	    ArmorWidget.this.setDimensions();
	    ArmorWidget.this.repaint();
	}

	/**
	 * Mouse Events
	 *
	 * @param me the mouse event
	 */
	public void mouseClicked(MouseEvent me) {
	}
	public void mouseEntered(MouseEvent me) {
	}
	public void mouseExited(MouseEvent me) {
	}
	public void mousePressed(MouseEvent me) {
	    if(me.isPopupTrigger()) {
		popup.show(me.getComponent(), me.getX(), me.getY());
	    }
	}
	public void mouseReleased(MouseEvent me) {
	    // Popup triggers fire on press on some platforms and on release on others, so both events
	    // are checked.
	    mousePressed(me);
	}

	/**
	 * Initialise the menu items
	 */
	private void initialiseArmorMenu() {
	    // Each shell builds its popup only once.
	    if(popup != null) {
		return;
	    }
	    popup = new JPopupMenu();
	    addShell = new JMenuItem("Add Shell");
	    addShell.setActionCommand("add");
	    // Add Shell goes to the outer ArmorWidget because adding a row changes the whole stack.
	    addShell.addActionListener(ArmorWidget.this);
	    removeShell = new JMenuItem("Remove Shell");
	    removeShell.setActionCommand("remove");
	    increase = new JMenuItem("Increase");
	    increase.setActionCommand("increase");
	    decrease = new JMenuItem("Decrease");
	    decrease.setActionCommand("decrease");
	    value = new JMenuItem("Armor Value...");
	    value.setActionCommand("armor");

	    increase.addActionListener(this);
	    decrease.addActionListener(this);
	    value.addActionListener(this);

	    popup.add(increase);
	    popup.add(decrease);
	    popup.add(value);
	    popup.add(addShell);
	}

	/**
	 * The popup menu
	 */
	private JPopupMenu popup;

	/**
	 * The different menu items
	 */
	private JMenuItem addShell;
	private JMenuItem removeShell;
	private JMenuItem increase;
	private JMenuItem decrease;
	private JMenuItem value;
	
	/**
	 * Serialization
	 */
	private static final long serialVersionUID = 1L;
	
	int shell;
	Dimension bounds;
    }

    /**
     * Create an armor widget
     *
     * @param h the armor that this widget represents
     */
    public ArmorWidget(Armor h) {
	this(h, false);
    }

    /**
     * Create a new ArmorWidget for the default armor
     */
    public ArmorWidget() {
	this(new Armor(), true);
    }
    
    /**
     * Create an armor widget
     *
     * @param h the armor that this widget represents
     * @param m mutability
     */
    public ArmorWidget(Armor h, boolean m) {
	theArmor = h;
	mutable = m;

	int numShells = theArmor.getArmorShellCount();
	bounds = new Dimension(0,0);

	setLayout(null);
	// Shells are added highest index first; setDimensions places them bottom-up by index anyway.
	for(int i=numShells-1; i>=0; i--) {
	    add(new ArmorShellWidget(i));
	}

	setDimensions();
	setToolTipText(getToolTip());
    }

    /**
     * Handle the shell add and remove actions
     */
    public void actionPerformed(ActionEvent ae) {
	String ac = ae.getActionCommand();

	if(ac.equals("add")) {
	    int shell = theArmor.getArmorShellCount();
	    // Setting a zero total at the next index creates the new shell in the armor model.
	    theArmor.setTotalArmor(0, shell);
	    ArmorShellWidget w = new ArmorShellWidget(shell);
	    add(w);
	    setDimensions();
	    Point loc = getLocation();
	    // The widget grows upward: it moves up one 14 pixel row so the existing rows stay where
	    // they were.
	    loc.y -= 14;
	    setLocation(loc);
	}
	else if(ac.equals("remove")) {
	}
	
	repaint();
    }
    
    /**
     * Draw a round piece of armor
     * @param g the graphics context in which to draw
     * @param c the armor status, either OK or DESTROYED
     */
    private static void drawArmor(Graphics2D g, int c) { 	
	g.setColor(Color.white);
	g.fill(ellipse);
	g.setColor(Color.black);
	if(c == DESTROYED) {
	    g.fill(ellipse);
	}
	g.draw(ellipse);
    }

    /**
     * Set drawing dimensions for the widget
     */
    public void setDimensions() {
	Component c[] = getComponents();

	// Width is the widest shell and height is the sum of every shell's height.
	bounds.width=0;
	bounds.height=0;

	for(int i=0; i<c.length; i++) {
	    if(c[i] instanceof ArmorShellWidget) {
		ArmorShellWidget asw = (ArmorShellWidget)c[i];
		asw.setDimensions();
		if(asw.bounds.width > bounds.width) {
		    bounds.width = asw.bounds.width;
		}
		bounds.height += asw.bounds.height;
	    }
	}
	for(int i=0; i<c.length; i++) {
	    if(c[i] instanceof ArmorShellWidget) {
		ArmorShellWidget asw = (ArmorShellWidget)c[i];
		// Shell 0 sits at the bottom and higher shells stack above it; with 2 shells of 14, shell
		// 0 is at y 14 and shell 1 at y 0.
		asw.setLocation(0, bounds.height - (asw.shell+1)*asw.bounds.height);
	    }
	}
	setMinimumSize(bounds);
	setPreferredSize(bounds);
	setMaximumSize(bounds);
	setSize(bounds);
    }

    /**
     * Paint the widget
     * @param graphics the graphics context in which to paint the widget
     */
    public void paintComponent(Graphics graphics) {
	Graphics2D g = (Graphics2D)graphics;

	g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
	
	Paint oldPaint = g.getPaint();
	Rectangle r = new Rectangle(getSize());
	// Fills with the shared background paint and then puts back the caller's paint.
	g.setPaint(SSDDrawingTools.backgroundPaint);
	g.fill(r);

	g.setPaint(oldPaint);
    }

    /**
     * Return a tooltip for this widget
     * 
     * @return a description of the damaged armor
     */
    private String getToolTip() {
	StringBuffer sb = new StringBuffer();

	sb.append("Armor: ");
	sb.append(theArmor.getRemainingArmor());
	sb.append("/");
	sb.append(theArmor.getTotalArmor());
	return sb.toString();
    }
	
    /**
     * The armor that this widget represents
     */
    private Armor theArmor;

    /**
     * Armor widget mutability
     */
    private boolean mutable;
    
    /**
     * Bounds of the widget
     */
    private Dimension bounds;

    /**
     * The ellipse representing one armor
     */
    private static final Ellipse2D ellipse = new Ellipse2D.Double(0,0,10,10);
    private static final Ellipse2D smallDot = new Ellipse2D.Double(0,0,3,3);

    /**
     * Armor status
     */
    private static final int OK = 0;
    private static final int DESTROYED = 1;

    /**
     * The Serial Version UID
     */
    private static final long serialVersionUID = 1L;
}
