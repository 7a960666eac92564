/*
 * Draws a kinetic gun as a 31×31 glyph and lets the user edit it: six triangles ring a hexagon
 * that shows the gun's rating, and each triangle is filled white when its fire arc is set. paint
 * builds the shape in the shared static path each time, rotating the graphics by 60° between
 * triangles. mouseClicked hit-tests shift-clicks against six precomputed triangular areas laid out
 * in the same order and XOR-toggles the matching arc. actionPerformed handles the rating menu that
 * initialiseKGunMenuItems adds for mutable widgets. Both handlers refresh the tooltip and repaint
 * after every event.
 */
package soltedor.gui.ssd;

import soltedor.gui.util.IntegerInputDialog;
import soltedor.std.KineticGun;
import soltedor.std.Weapon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

/**
 * A GUI widget that represents a {@link soltedor.std.KineticGun}
 */
public class KineticGunWidget extends SystemWidget

{

    //////////  Public Methods ////////////////////////////////////

    /**
     * Constructs an immutable <code>KineticGunWidget</code> for the given
     * <code>KineticGun</code>.
     */

    public KineticGunWidget(KineticGun
                            kineticGun)
    {
        // Delegates with mutable false, so no rating items are added to the popup.
        this(kineticGun, false);
    }

    /**
     * Constructs a class 1 KGun that can be changed by the user through the widget menu.
     */

    public KineticGunWidget()
    {
        // The default gun is class 1 with every arc set, which matches the rating item that
        // initialiseKGunMenuItems preselects.
        this(new KineticGun(1, Weapon.ALL_ARCS), true);
    }

    public KineticGunWidget(KineticGun
                            kineticGun,
                            boolean mutable)
    {
        super(kineticGun, mutable);

        // Runs after super so that the inherited mutable flag and popup it reads are already in
        // place.
        initialiseKGunMenuItems();

        // All four sizes are fixed at 31×31 so layouts never stretch the glyph, whose centre paint
        // places at (15,15).
        this.setMinimumSize(K_GUN_SIZE);
        this.setMaximumSize(K_GUN_SIZE);
        this.setPreferredSize(K_GUN_SIZE);
        this.setSize(K_GUN_SIZE);

        // The tooltip is computed once here and refreshed after every click and menu action,
        // because the rating and arcs can change.
        this.setToolTipText(this.getToolTip());
    }

    /**
     * Draws the widget within the provided <code>Graphics</code>
     */

    public void paint(Graphics graphics)

    {

        Graphics2D g = (Graphics2D)graphics;
        // The arc flags are read starting at bit 21: bit i of the shifted value decides the colour
        // of the i-th triangle drawn below.
        int fireArcs = ((Weapon)theSystem).getArcs() >> 21;
        AffineTransform lastTransform = g.getTransform();

        g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
        // Moves the origin to the glyph centre so the triangle and hexagon can be described around
        // (0,0).
        g.translate(15,15);

        // path is static and shared by every instance, so it is reset and rebuilt on each paint
        // rather than kept between calls.
        path.reset();
        path.moveTo(0,0);
        // An equilateral triangle with side 15: apex at the centre, base 15·√3/2 ≈ 13 pixels below
        // it.
        path.lineTo(-7.5f, 15.0f * root3over2);
        path.lineTo(7.5f, 15.0f * root3over2);
        path.closePath();

        // Each pass draws the same triangle, then rotates 60° counter-clockwise on screen, giving
        // bottom, lower right, upper right, top, upper left and lower left in turn.
        for (int i = 0; i < 6; i++)

        {
            // A set arc is filled white and a clear one with a lighter system colour; both get a
            // system-colour outline.
            if ((fireArcs >> i & 0x01) != 0)
                g.setColor(Color.white);
            else
                g.setColor(SSDDrawingTools.getSystemColor(theSystem).brighter());

            g.fill(path);
            g.setColor(SSDDrawingTools.getSystemColor(theSystem));
            g.draw(path);

            g.rotate(-Math.PI / 3.0);
        }

        // A regular hexagon of radius 10 is drawn over the inner ends of the triangles to hold the
        // rating text.
        path.reset();
        path.moveTo(-5, 10f * root3over2);
        path.lineTo(5, 10f * root3over2);
        path.lineTo(10,0);
        path.lineTo(5,-10f * root3over2);
        path.lineTo(-5, -10f * root3over2);
        path.lineTo(-10, 0);
        path.closePath();

        g.setColor(Color.white);
        g.fill(path);
        g.setColor(SSDDrawingTools.getSystemColor(theSystem));
        g.draw(path);

        String strength = Integer.toString(((KineticGun)theSystem).getRating());
        FontMetrics fm = g.getFontMetrics(g.getFont());

        // The text is centred horizontally by half its width, and set about half its ascent below
        // the origin so it sits vertically centred.
        g.drawString(strength,-fm.stringWidth(strength)/2, (fm.getAscent()/2)-1);

        // The transform is restored before indicateStatus so the status mark is drawn in
        // untranslated widget coordinates.
        g.setTransform(lastTransform);

        SSDDrawingTools.indicateStatus(g, this);
    }

    public void mouseClicked(MouseEvent me)

    {
        // The superclass runs first; if it consumes the event, the shift-click check below skips
        // arc editing.
        super.mouseClicked(me);

        int x = me.getX();
        int y = me.getY();
        int mods = me.getModifiers();
        KineticGun theKGun = (KineticGun)theSystem;

        // Only shift-clicks edit arcs; a plain click still refreshes the tooltip and repaints
        // below.
        if ( ((mods & InputEvent.SHIFT_MASK) != 0) &&
                !me.isConsumed() )

        {

            // Only the first area containing the point is toggled. XOR flips just that arc, so a
            // second shift-click on the same triangle restores it.
            if (FRONT_ARC_AREA.contains(x,y))
                theKGun.setArcs(theKGun.getArcs() ^ Weapon.FORE_ARC);

            else if (FRONT_STARBOARD_ARC_AREA.contains(x,y))
                theKGun.setArcs(theKGun.getArcs() ^ Weapon.FORE_STARBOARD_ARC);

            else if (AFT_STARBOARD_ARC_AREA.contains(x,y))
                theKGun.setArcs(theKGun.getArcs() ^ Weapon.AFT_STARBOARD_ARC);

            else if (AFT_ARC_AREA.contains(x,y))
                theKGun.setArcs(theKGun.getArcs() ^ Weapon.AFT_ARC);

            else if (AFT_PORT_ARC_AREA.contains(x,y))
                theKGun.setArcs(theKGun.getArcs() ^ Weapon.AFT_PORT_ARC);

            else if (FRONT_PORT_ARC_AREA.contains(x,y))
                theKGun.setArcs(theKGun.getArcs() ^ Weapon.FORE_PORT_ARC);

        }

        this.setToolTipText(this.getToolTip());
        this.repaint();
    }

    public void actionPerformed(ActionEvent ae)

    {
        KineticGun theKGun = (KineticGun)theSystem;

        String ac = ae.getActionCommand();
        // "More Sizes..." opens a dialog seeded with the current rating.
        if (ac.equals("more"))

        {
            int newRating = IntegerInputDialog.showIntegerInputDialog(JOptionPane.getFrameForComponent(this), theKGun.getRating());
            // A negative dialog result leaves the rating unchanged; zero or more is stored through
            // setValue as a string.
            if (newRating >= 0)
                theKGun.setValue("rating", Integer.toString(newRating));
        }

        else
        {
            // Commands that are not numbers go to the superclass menu handling.
            try { theKGun.setValue("rating", ac); }
            catch(NumberFormatException nfe) { super.actionPerformed(ae); }
        }

        this.setToolTipText(this.getToolTip());
        this.repaint();
    }

    /////////  Private Methods  //////////////////////////////////

    /**
     * Generates a pop-up menu for this Kinetic Gun.
     */

    private void initialiseKGunMenuItems()

    {
        // Immutable widgets get no rating items, so their popup keeps only what the superclass
        // provides.
        if (mutable)

        {
            ButtonGroup bg = new ButtonGroup();
            JRadioButtonMenuItem mi;

            popup.addSeparator();

            // Items "1" to "5" use their digits as action commands, which actionPerformed passes
            // straight to setValue("rating", ...); "1" starts selected.
            for (int i = 1; i <= 5; i++)

            {
                mi = new JRadioButtonMenuItem(Integer.toString(i), (i==1));
                mi.setActionCommand(Integer.toString(i));
                mi.addActionListener(this);
                bg.add(mi);
                popup.add(mi);
            }

            // It shares the button group with the numbered items, so choosing it deselects them.
            mi = new JRadioButtonMenuItem("More Sizes...", false);
            mi.setActionCommand("more");
            mi.addActionListener(this);
            bg.add(mi);
            popup.add(mi);
        }
    }

    private String getToolTip()

    {
        KineticGun theGun = (KineticGun)theSystem;

        // A class 3 gun yields "Class 3 " followed by whatever getArcsString returns.
        return new StringBuffer("Class ").append(theGun.getRating()).append(" ")
        .append(theGun.getArcsString()).toString();
    }

    /////////  Private Shared Data  //////////////////////////////

    private static final Dimension K_GUN_SIZE = new Dimension(31,31);

    /**
     * Hit areas for the six arcs, in widget coordinates around the centre (15,15); their bases lie
     * about 30.3 pixels down, so they reach past the drawn triangles.
     */
    private static final GeneralPath FRONT_ARC_AREA;
    private static final GeneralPath FRONT_STARBOARD_ARC_AREA;
    private static final GeneralPath AFT_STARBOARD_ARC_AREA;
    private static final GeneralPath AFT_ARC_AREA;
    private static final GeneralPath AFT_PORT_ARC_AREA;
    private static final GeneralPath FRONT_PORT_ARC_AREA;
    private static final GeneralPath CENTER_AREA;

    /**
     * √3/2 is the height factor of an equilateral triangle, used for the triangle and hexagon
     * vertices.
     */
    private static final float root3over2 = (float)(Math.sqrt(3.0)/2.0);

    private static GeneralPath path = new GeneralPath();

    static
    {

        CENTER_AREA = new GeneralPath();
        CENTER_AREA.reset();
        CENTER_AREA.moveTo(10.0f,25.0f*root3over2);
        CENTER_AREA.lineTo(20.0f,25.0f*root3over2);
        CENTER_AREA.lineTo(25.0f,15.0f);
        CENTER_AREA.lineTo(20.0f,5.0f*root3over2);
        CENTER_AREA.lineTo(10.0f, 5.0f*root3over2);
        CENTER_AREA.lineTo(5.0f, 15.0f);
        CENTER_AREA.closePath();

        // The aft area is the triangle below the centre; every other arc area is this same
        // triangle rotated about (15,15).
        AFT_ARC_AREA = new GeneralPath();
        AFT_ARC_AREA.reset();
        AFT_ARC_AREA.moveTo(15.0f,15.0f);
        AFT_ARC_AREA.lineTo(10.0f, 35.0f*root3over2);
        AFT_ARC_AREA.lineTo(25.0f, 35.0f*root3over2);
        AFT_ARC_AREA.closePath();

        AFT_STARBOARD_ARC_AREA = new GeneralPath();
        AFT_STARBOARD_ARC_AREA.reset();
        AFT_STARBOARD_ARC_AREA.moveTo(15.0f,15.0f);
        AFT_STARBOARD_ARC_AREA.lineTo(10.0f, 35.0f*root3over2);
        AFT_STARBOARD_ARC_AREA.lineTo(25.0f, 35.0f*root3over2);
        AFT_STARBOARD_ARC_AREA.closePath();
        // Each further area turns the base triangle by another −60°, giving aft starboard, fore
        // starboard, fore, fore port and aft port in the order paint draws the triangles.
        AFT_STARBOARD_ARC_AREA.transform(AffineTransform.getRotateInstance(-Math.PI / 3.0, 15.0, 15.0));

        FRONT_STARBOARD_ARC_AREA = new GeneralPath();
        FRONT_STARBOARD_ARC_AREA.reset();
        FRONT_STARBOARD_ARC_AREA.moveTo(15.0f,15.0f);
        FRONT_STARBOARD_ARC_AREA.lineTo(10.0f, 35.0f*root3over2);
        FRONT_STARBOARD_ARC_AREA.lineTo(25.0f, 35.0f*root3over2);
        FRONT_STARBOARD_ARC_AREA.closePath();
        FRONT_STARBOARD_ARC_AREA.transform(AffineTransform.getRotateInstance(-2.0 * Math.PI / 3.0, 15.0, 15.0));

        FRONT_ARC_AREA = new GeneralPath();
        FRONT_ARC_AREA.reset();
        FRONT_ARC_AREA.moveTo(15.0f,15.0f);
        FRONT_ARC_AREA.lineTo(10.0f, 35.0f*root3over2);
        FRONT_ARC_AREA.lineTo(25.0f, 35.0f*root3over2);
        FRONT_ARC_AREA.closePath();
        FRONT_ARC_AREA.transform(AffineTransform.getRotateInstance(-Math.PI, 15.0, 15.0));

        FRONT_PORT_ARC_AREA = new GeneralPath();
        FRONT_PORT_ARC_AREA.reset();
        FRONT_PORT_ARC_AREA.moveTo(15.0f,15.0f);
        FRONT_PORT_ARC_AREA.lineTo(10.0f, 35.0f*root3over2);
        FRONT_PORT_ARC_AREA.lineTo(25.0f, 35.0f*root3over2);
        FRONT_PORT_ARC_AREA.closePath();
        FRONT_PORT_ARC_AREA.transform(AffineTransform.getRotateInstance(-4.0*Math.PI / 3.0, 15.0, 15.0));

        AFT_PORT_ARC_AREA = new GeneralPath();
        AFT_PORT_ARC_AREA.reset();
        AFT_PORT_ARC_AREA.moveTo(15.0f,15.0f);
        AFT_PORT_ARC_AREA.lineTo(10.0f, 35.0f*root3over2);
        AFT_PORT_ARC_AREA.lineTo(25.0f, 35.0f*root3over2);
        AFT_PORT_ARC_AREA.closePath();
        AFT_PORT_ARC_AREA.transform(AffineTransform.getRotateInstance(-5.0*Math.PI / 3.0, 15.0, 15.0));


    }


}
