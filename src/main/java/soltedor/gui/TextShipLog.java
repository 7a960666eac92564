package soltedor.gui;

import soltedor.std.Ship;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** TextShipLog - Displays ship's log in scrollbar window
 */
public class TextShipLog extends JFrame {

	private static final long serialVersionUID = 1L;

	public JTextArea textArea;
	public JScrollPane scrollPane;
	private Ship ship;  // ship being represented

	/** Constructor for TextShipLog
	 * @param inShip Ship to be logged
	 */
	public TextShipLog(Ship inShip)	{
		super (inShip.getName());
		ship = inShip;
		textArea = new JTextArea ();
		// Fills the text before pack() so preferred sizing can see the content.
		update();
		pack();
		scrollPane = new JScrollPane (textArea);
		scrollPane.setBorder (BorderFactory.createTitledBorder ("Ship's Log"));
		scrollPane.setPreferredSize(new Dimension (600,200));
		getContentPane().add(scrollPane);

		// Get Screen Size
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
        int screenHeight = (int)d.height;
        int screenWidth = (int)d.width;

        // Overrides the packed size: two thirds of screen width and a quarter of screen height,
        // placed at the left edge from mid-screen down.
        setSize ((int)(2*screenWidth/3), (int)screenHeight/4);
		setLocation(0, (int)screenHeight/2);
		setVisible(true);
	}

	/** Assigns another ship to be logged by this TextShipLog*/
	public void setShip(Ship inShip)	{
		ship = inShip;
		setTitle (ship.getName());
		update();
	}

	/** Tells this TextShipLog to rebuild its log */
	public void update()	{
		StringBuffer textContent = new StringBuffer();

		textContent.append(ship.logToString());
		textContent.append("\n");
		textContent.append(ship.getAllNotes());
		textArea.setText(textContent.toString());

	}
}
