package soltedor.gui;

import soltedor.std.Ship;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** TextSSD - represents a ship's SSD rendered as text
 */

public class TextSSD extends JFrame {

	private static final long serialVersionUID = 1L;

	public JTextArea TextArea;
	public JScrollPane ScrollPane;
	private Ship ship;  // ship being represented


	/** Constructor for TextSSD
	 * @param inShip Ship to be rendered
	 */
	public TextSSD (Ship inShip)	{
		// The frame title is the ship's name and follows setShip.
		super (inShip.getName());
		ship = inShip;

		TextArea = new JTextArea ();
		TextArea.setText (ship.getTextSSD());
        // The area stays enabled; the disabled colour of black applies only if it is disabled
        // elsewhere.
        TextArea.setEnabled (true);
		TextArea.setDisabledTextColor (Color.black);
		// This pack() runs before the scroll pane is added; the frame is packed again once the
		// content is in place.
		pack();
		ScrollPane = new JScrollPane (TextArea);
		ScrollPane.setBorder (BorderFactory.createTitledBorder ("Status"));
		getContentPane().add(ScrollPane);
		pack();

		// Get Screen Size
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
		setLocation((int)d.width/2, 0);
		setVisible(true);
	}

	/** setShip - assigns a ship to be rendered
	 * @param inShip ship to be rendered
	 */
	public void setShip(Ship inShip){
		ship = inShip;
		setTitle (ship.getName());
		TextArea.setText (ship.getTextSSD());
	}

	/** update - forces recreation of text rendering */
	public void update()	{
		TextArea.setText (ship.getTextSSD());
    }
}
