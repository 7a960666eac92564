/*
 * Draws a cargo hold as four side-by-side boxes. Each box shows the upper-cased first letter of
 * the hold type and that box's share of the total size. When the widget is mutable, it adds popup
 * menu items to change the size or type. Menu actions go through actionPerformed, which updates
 * the hold, rebuilds the tooltip and repaints, so the display follows the model. paint splits the
 * total into four parts and calls drawHold once per box, each time with the graphics shifted to
 * that box's origin.
 */
package soltedor.gui.ssd;

import soltedor.gui.util.IntegerInputDialog;
import soltedor.std.CargoHold;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * A display of a ship's {@link soltedor.std.CargoHold}.  Shows the hold type
 * and size.<br>
 * The size indicated is that of one component of the displayed hold; i.e. if
 * a hold of size 125 is displayed it has a total size of 500.
 */
public class CargoHoldWidget extends SystemWidget
{
    private static final long serialVersionUID = 1L;
    /**
     * Constructs a CargoHoldWidget for <i>hold</i>.
     * @param hold The {@link CargoHold} for which this is a widget.
     */
    public CargoHoldWidget(CargoHold hold)
    {
        this(hold, false);
    }
    /**
     * Constructs a mutable CargoHoldWidget for a new hold.
     */
    public CargoHoldWidget()
    {
        this(new CargoHold(), true);
    }
    /**
     * initialiseCargoMenuItems reads the mutable flag and the popup held by the superclass, so it
     * must run after super. The fixed size is then applied to the minimum, maximum, preferred and
     * current size so layouts cannot stretch the widget.
     */
    public CargoHoldWidget(CargoHold hold, boolean mutable)
    {
        super(hold, mutable);
        initialiseCargoMenuItems();
        setMinimumSize(CARGO_HOLD_SIZE);
        setMaximumSize(CARGO_HOLD_SIZE);
        setPreferredSize(CARGO_HOLD_SIZE);
        setSize(CARGO_HOLD_SIZE);
        setToolTipText(getToolTip());
    }

    public void paint(Graphics graphics)
    {
        Graphics2D g = (Graphics2D)graphics;
        CargoHold theHold = (CargoHold)theSystem;

        AffineTransform lastT = g.getTransform();
        g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);
        // Only the first letter of the type, upper-cased, is shown in each hold. An empty type
        // string shows no letter.
        String typeChar = theHold.getType().length() > 0 ? theHold.getType().toUpperCase().substring(0,1) : "";
        int totalSize = theHold.getTotalSize();
        // Splits the total as evenly as possible, and the first boxes each take one unit of any
        // remainder. For example, a total of 10 gives base 2 and remainder 2, so the boxes show 3,
        // 3, 2, 2.
        int baseSize = (int) (totalSize / 4);
        int remainder = totalSize % 4;
        int cargoX = 0;
        int cargoY = 0;
        for(int i = 0; i < 4; i++)
        {
            int size = baseSize;
            size += remainder > 0 ? 1 : 0;
            remainder --;
            // Each box is drawn at a translated origin and the transform is then reset to lastT,
            // so cargoX is always measured from the original origin. The 35 step gives a 30-wide
            // box plus a gap.
            g.translate(cargoX, cargoY);
            drawHold(g, size, typeChar);
            g.setTransform(lastT);
            cargoX += 35;
        }
    }
    
    public void actionPerformed(ActionEvent ae)
    {
        CargoHold theHold = (CargoHold)theSystem;
        if(ae.getActionCommand().equals("size"))
        {
            int newSize = IntegerInputDialog.showIntegerInputDialog(
                JOptionPane.getFrameForComponent(this),
                theHold.getTotalSize());
            // Only a positive result is applied; zero or a negative result leaves the size
            // unchanged.
            if(newSize > 0)
            {
                theHold.setTotalSize(newSize);
            }
        }
        else if(ae.getActionCommand().equals("type"))
        {
            try
            {
                // Every preset type item shares the "type" command, so the new type is read from
                // the label of the item that fired.
                JMenuItem src = (JMenuItem)ae.getSource();
                theHold.setType(src.getText());
            }
            catch(ClassCastException cce)
            {
                // ignore
            }
        }
        else if(ae.getActionCommand().equals("custom"))
        {
            try
            {
                String newType = (String)JOptionPane.showInputDialog(
                    JOptionPane.getFrameForComponent(this),
                    "Enter a hold type", "Hold Type", JOptionPane.PLAIN_MESSAGE,
                    null, null, theHold.getType());
                // A null result leaves the old type in place. An empty string is accepted, and
                // paint then draws no letter.
                if( newType != null)
                    theHold.setType(newType);
            }
            catch(ClassCastException cce)
            {
                // ignore
            }
        }
        else
            super.actionPerformed(ae);
        // Runs after every command, including those passed to the superclass, so the tooltip and
        // picture match the hold.
        setToolTipText(getToolTip());
        repaint();
    }

    private void drawHold(Graphics2D g, int size, String typeChar)
    {
        String sizeStr = Integer.toString(size);
        g.setColor(Color.white);
        g.fill(holdRect);
        g.setColor(SSDDrawingTools.getSystemColor(theSystem));
        g.draw(holdRect);
        Font originalFont = g.getFont();
        g.setFont(originalFont.deriveFont(Font.BOLD));
        FontMetrics fm = g.getFontMetrics(g.getFont());
        // draw at (15 - stringWidth/2, 20) to center string horizontally
        g.drawString(typeChar, 15 - (fm.stringWidth(typeChar)/2), 20);
        g.setFont(originalFont);
        // The size number sits one font ascent below the type letter's baseline.
        g.drawString(sizeStr, 15 - (fm.stringWidth(sizeStr)/2),
                     20 + fm.getAscent());
    }

    private void initialiseCargoMenuItems()
    {
        // Immutable widgets get no size or type items.
        if(mutable)
        {
            JMenuItem item;
            popup.addSeparator();
            item = new JMenuItem("Change Size...");
            item.setActionCommand("size");
            item.addActionListener(this);
            popup.add(item);
            JMenu typeMenu = new JMenu("Change Type");
            item = new JMenuItem("Cargo Hold");
            item.setActionCommand("type");
            item.addActionListener(this);
            typeMenu.add(item);
            item = new JMenuItem("Laboratory Hold");
            item.setActionCommand("type");
            item.addActionListener(this);
            typeMenu.add(item);
            item = new JMenuItem("Troop Hold");
            item.setActionCommand("type");
            item.addActionListener(this);
            typeMenu.add(item);
            item = new JMenuItem("Passenger Space");
            item.setActionCommand("type");
            item.addActionListener(this);
            typeMenu.add(item);
            item = new JMenuItem("Custom...");
            item.setActionCommand("custom");
            item.addActionListener(this);
            typeMenu.add(item);
            popup.add(typeMenu);
        }
    }

    private String getToolTip()
    {
        CargoHold theHold = (CargoHold)theSystem;
        // A hold of total 500 and type Cargo Hold gives "Capacity 500 Cargo Hold".
        return new StringBuffer().append("Capacity ")
                                 .append(theHold.getTotalSize()).append(" ")
                                 .append(theHold.getType()).toString();
    }

    /**
     * A width of 136 fits four boxes at 35-pixel steps: the last starts at 105 and ends at 135,
     * plus its outline stroke. A height of 41 fits the 40-high box outline.
     */
    private static final Dimension CARGO_HOLD_SIZE = new Dimension(136, 41);
    private static final Rectangle2D holdRect =
        new Rectangle2D.Double(0, 0, 30, 40);
}
