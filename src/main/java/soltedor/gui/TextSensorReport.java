/*
 * Shows either the engine's sensor report or its game report, chosen by the boolean flag, in a
 * scrolling text area. The window title is always "Report", and the titled border names which
 * report is shown. The text is read once at construction, and the frame is not made visible here.
 */
package soltedor.gui;

import soltedor.std.GameEngine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextSensorReport extends JFrame {

	private static final long serialVersionUID = 1L;

	public JTextArea textArea = new JTextArea ();
	public JScrollPane scrollPane;
	private String title;

	public TextSensorReport(GameEngine gEngine, boolean sensor)	{
		super ("Report");

		if (sensor){
			title = "Sensor Report";
			textArea.setText (gEngine.createSensorReport());
		}
		else{
			title = "Game Report";
			textArea.setText (gEngine.createGameReport());
		}
		 textArea.setEnabled (true);
		textArea.setDisabledTextColor (Color.black);
		pack();
		scrollPane = new JScrollPane (textArea);
		scrollPane.setBorder (BorderFactory.createTitledBorder (title));
		getContentPane().add(scrollPane);

		// Get Screen Size
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
		int screenHeight = (int)d.height;
		int screenWidth = (int)d.width;

		// Left edge at the screen's horizontal middle, top edge at the top of the screen.
		setLocation((int)screenWidth/2, 0);
		setSize ((int)(7*screenHeight/10),(int)screenWidth/2);
		pack();

    }
}
