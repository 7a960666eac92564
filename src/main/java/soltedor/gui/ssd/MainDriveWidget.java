/*
 * Draws a main drive as a 31×26 outline with its initial thrust printed in the middle, shaped as a
 * pointed pentagon for a standard drive and as a hexagon for an advanced one. For mutable widgets,
 * initialiseDriveMenu replaces the first popup item with radio items for the drive type and a
 * Thrust submenu. actionPerformed routes those commands to the MainDrive, then refreshes the "Type
 * Drive (current/initial)" tooltip and repaints. The outlines are static and shared by all
 * instances.
 */
package soltedor.gui.ssd;

import soltedor.gui.util.IntegerInputDialog;
import soltedor.std.MainDrive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.geom.GeneralPath;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

/**
 * A GUI widget that represents a {@link soltedor.std.MainDrive}
 */
public class MainDriveWidget extends SystemWidget

{
    public MainDriveWidget()
    {
        // A new drive with default settings, editable through the popup menu.
        this(new MainDrive(), true);
    }

    public MainDriveWidget(MainDrive ftl)
    {
        this(ftl, false);
    }

    public MainDriveWidget(MainDrive ftl,
                           boolean mutable)
    {
        super(ftl, mutable);

        this.setPreferredSize(MAINDRIVE_SIZE);
        this.setMinimumSize(MAINDRIVE_SIZE);
        this.setMaximumSize(MAINDRIVE_SIZE);
        this.setSize(MAINDRIVE_SIZE);
        this.setToolTipText(getToolTip());
        // Drops this widget from its own mouse-motion listeners, so it no longer receives those
        // events.
        this.removeMouseMotionListener(this);

        // Only mutable widgets rebuild the popup; immutable ones keep whatever the superclass
        // provides.
        if (this.mutable)
            initialiseDriveMenu();
    }

    /**
     * Draws the widget within the provided Graphics.
     */

    public void paint(Graphics graphics)
    {

        Graphics2D g = (Graphics2D)graphics;
        // The label shows initial thrust, not current thrust; the tooltip shows both.
        int size = ((MainDrive)theSystem).getInitialThrust();
        String type = ((MainDrive)theSystem).getType();

        g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

        // Only the exact string "Advanced" gets the hexagon; any other type is drawn as a standard
        // drive.
        if (type.equals("Advanced"))
            drawAdvancedDrive(g,size);
        else
            drawStandardDrive(g,size);

        SSDDrawingTools.indicateStatus(g, this);
    }

    public void actionPerformed(ActionEvent ae)
    {
        String ac = ae.getActionCommand();
        MainDrive md = (MainDrive)theSystem;

        // The type radio items use their labels as commands.
        if (ac.equals("Advanced") || ac.equals("Standard"))
            md.setType(ac);

        else if (ac.equals("other"))

        {
            // The "Other..." dialog is seeded with the initial thrust; a negative result leaves it
            // unchanged.
            int newRating = IntegerInputDialog.showIntegerInputDialog(JOptionPane.getFrameForComponent(this),
                    md.getInitialThrust());
            if (newRating >= 0)
                md.setInitialThrust(newRating);
        }

        else
        {
            // The thrust menu commands are digit strings. Any other command goes to the
            // superclass menu handling, and then only a repaint is done.
            try { md.setThrustRating(Integer.parseInt(ac)); }
            catch(NumberFormatException nfe)
            {
                // The early return skips the tooltip refresh, since the drive was not changed
                // here.
                super.actionPerformed(ae);
                repaint();
                return;
            }
        }
        setToolTipText(getToolTip());
        repaint();
    }

    ///////////  Private Methods  /////////////////////////////////////

    private void drawStandardDrive(Graphics2D g, int size)
    {
        g.setColor(Color.white);
        g.fill(standardDriveOutline);
        g.setColor(SSDDrawingTools.getSystemColor(theSystem));
        g.draw(standardDriveOutline);

        String thrust = Integer.toString(size);
        FontMetrics fm = g.getFontMetrics(g.getFont());

        // x = 15 centres the number in the 30-pixel-wide outline; the baseline at 20 keeps it
        // within the lower rectangle.
        g.drawString(thrust, 15-(fm.stringWidth(thrust)/2), 20);
    }

    private void drawAdvancedDrive(Graphics2D g, int size)
    {
        g.setColor(Color.white);
        g.fill(advancedDriveOutline);
        g.setColor(SSDDrawingTools.getSystemColor(theSystem));
        g.draw(advancedDriveOutline);

        String thrust = Integer.toString(size);
        FontMetrics fm = g.getFontMetrics(g.getFont());

        // The baseline sits at 18, not 20, keeping the number inside the hexagon's narrowing lower
        // half.
        g.drawString(thrust, 15-(fm.stringWidth(thrust)/2), 18);
    }

    /**
     * Generates a pop-up menu for this drive.
     */

    private void initialiseDriveMenu()

    {
        // Drops the first popup item. JPopupMenu.remove(int) throws IllegalArgumentException for
        // an index past the end, so an empty popup is simply skipped.
        try
        { popup.remove(0); }
        catch(IllegalArgumentException iae) {}

        MainDrive md = (MainDrive)theSystem;
        ButtonGroup bg = new ButtonGroup();
        // The type items preselect the drive's current type.
        JRadioButtonMenuItem rbmi = new JRadioButtonMenuItem("Standard", md.getType().equals("Standard"));

        rbmi.setActionCommand("Standard");
        rbmi.addActionListener(this);
        bg.add(rbmi);
        popup.add(rbmi);

        rbmi = new JRadioButtonMenuItem("Advanced", md.getType().equals("Advanced"));
        rbmi.setActionCommand("Advanced");
        rbmi.addActionListener(this);
        bg.add(rbmi);
        popup.add(rbmi);

        popup.addSeparator();

        JMenu m = new JMenu("Thrust");
        // A fresh button group keeps the thrust choice independent of the type choice.
        bg = new ButtonGroup();
        int initialThrust = md.getInitialThrust();

        // Items "1" to "8" carry their digits as commands, and the one equal to the initial thrust
        // is preselected. A thrust outside 1–8 leaves none selected, because "Other..." is never
        // preselected.
        for (int i=1; i<=8; i++)

        {
            String c = Integer.toString(i);
            JRadioButtonMenuItem mi = new JRadioButtonMenuItem(c, (i == initialThrust));

            mi.setActionCommand(c);
            mi.addActionListener(this);
            bg.add(mi);
            m.add(mi);
        }

        JRadioButtonMenuItem mi = new JRadioButtonMenuItem("Other...", false);

        mi.setActionCommand("other");
        mi.addActionListener(this);
        bg.add(mi);
        m.add(mi);
        popup.add(m);
    }

    private String getToolTip()
    {
        MainDrive d = (MainDrive)theSystem;

        // An advanced drive at thrust 4 of 6 reads "Advanced Drive (4/6)".
        return new StringBuffer().append(d.getType()).append(" Drive (")
        .append(d.getCurrentThrust()).append("/")
        .append(d.getInitialThrust()).append(")").toString();
    }

    ////////  Private Shared Data ///////////////////////

    public static final Dimension MAINDRIVE_SIZE = new Dimension(31,26);
    /**
     * A 30×25 outline with a peak at (15,0), a shoulder at y = 10 and a flat base at y = 25.
     */
    private static final GeneralPath standardDriveOutline = new GeneralPath();
    private static final GeneralPath advancedDriveOutline;

    ///////  Shared Class Initialisation

    static
    {
        standardDriveOutline.reset();
        standardDriveOutline.moveTo(0,25);
        standardDriveOutline.lineTo(0, 10);
        standardDriveOutline.lineTo(15,0);
        standardDriveOutline.lineTo(30,10);
        standardDriveOutline.lineTo(30,25);
        standardDriveOutline.closePath();

        // A hexagon with points at (15,0) and (15,25) and vertical sides from y = 7 to 18.
        advancedDriveOutline = new GeneralPath();
        advancedDriveOutline.reset();
        advancedDriveOutline.moveTo(0,7);
        advancedDriveOutline.lineTo(0,18);
        advancedDriveOutline.lineTo(15,25);
        advancedDriveOutline.lineTo(30,18);
        advancedDriveOutline.lineTo(30,7);
        advancedDriveOutline.lineTo(15,0);
        advancedDriveOutline.closePath();
    }
}
