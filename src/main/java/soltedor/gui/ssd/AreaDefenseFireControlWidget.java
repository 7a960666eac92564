package soltedor.gui.ssd;

import soltedor.std.AreaDefenseFireControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A graphical representation of an Area Defense Fire Control
 *
 */
public class AreaDefenseFireControlWidget extends SystemWidget {

    /**
     * Create a new AreaDefenseFireControl widget for the default
     * Area Defense Fire Control
     */
    public AreaDefenseFireControlWidget(){
	this(new AreaDefenseFireControl(), true);
    }
    
    /**
     * Create a new AreaDefenseFireControl widget
     *
     * @param adfc the area defense fire control that this widget represents
     */
    public AreaDefenseFireControlWidget(AreaDefenseFireControl adfc) {
	this(adfc, false);
    }
    
    /**
     * Create a new AreaDefenseFireControl widget
     *
     * @param adfc the area defense fire control that this widget represents
     * @param m whether the widget can be edited
     */
    public AreaDefenseFireControlWidget(AreaDefenseFireControl adfc, boolean m) {
	super(adfc,m);
	setMinimumSize(ADFC_SIZE);
	setMaximumSize(ADFC_SIZE);
	setPreferredSize(ADFC_SIZE);
	setSize(ADFC_SIZE);
	setToolTipText("Area Defense Fire Control");
    }	

    /**
     * Paints the widget
     *
     * @param graphics graphics context in which to paint
     */
    public void paint(Graphics graphics) {
	Graphics2D g = (Graphics2D)graphics;
	AffineTransform lastT = g.getTransform();
	// Offsets the 10 by 10 square by 2 pixels, leaving a 2 pixel margin on each side of the 14 by
	// 14 widget.
	g.translate(2,2);
	g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

	g.setColor(Color.white);
	g.fill(rect);
	g.setColor(SSDDrawingTools.getSystemColor(theSystem));
	// The path's crossing diagonals, filled with the non-zero rule, make two triangles meeting at
	// the centre of the square.
	g.fill(path);
	g.draw(rect);
	// Status is drawn while still translated, unlike widgets that restore the transform first.
	SSDDrawingTools.indicateStatus(g, this);
	g.setTransform(lastT);
    }

    /**
     * The size of an ADFC widget
     */
    private static final Dimension ADFC_SIZE = new Dimension(14,14);

    /**
     * The fire control square
     */
    private static final Rectangle2D.Double rect = new Rectangle2D.Double(0,0,10,10);

    /**
     * The GeneralPath that describes the fire control purpose
     */
    private static final GeneralPath path = new GeneralPath();
    static {
	path.reset();
	path.setWindingRule(GeneralPath.WIND_NON_ZERO);
	path.moveTo(0,0);
	path.lineTo(10,0);
	path.lineTo(0,10);
	path.lineTo(10,10);
	path.closePath();
    }

    /**
     * The Serial Version UID
     */
    private static final long serialVersionUID = 1L;
}
