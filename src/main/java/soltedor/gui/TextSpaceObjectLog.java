package soltedor.gui;

import soltedor.std.LogRecord;
import soltedor.std.Ship;
import soltedor.std.SpaceObject;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** TextSpaceObjectLog - Displays spaceObjects's log in scrollbar window
 */
public class TextSpaceObjectLog extends JFrame {

	private static final long serialVersionUID = 1L;

	private JTextArea TextArea;
	private JScrollPane ScrollPane;
	private SpaceObject spaceObject;  // object being logged
	private ArrayList theLog;

	/** Constructor for TextSpaceObjectLog
	 * @param inSpaceObj SpaceObject to be logged
	 */
	public TextSpaceObjectLog(SpaceObject inSpaceObj)	{
		super (inSpaceObj.getName());
		spaceObject = inSpaceObj;
		// The log list is held separately from the object, so setObject must refresh both of them
		// together.
		theLog = spaceObject.getLog();

		TextArea = new JTextArea ();

		// Overwritten almost immediately by update(), which writes the same log text plus any ship
		// notes.
		TextArea.setText(logToString()+"\n");

		update();
		pack();

		String borderString = "Log";
		if (spaceObject instanceof Ship)
			borderString = "Ship's Log";

		ScrollPane = new JScrollPane (TextArea);
		ScrollPane.setBorder (BorderFactory.createTitledBorder (borderString));
		ScrollPane.setPreferredSize(new Dimension (600,200));
		getContentPane().add(ScrollPane);

		// Get Screen Size
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
        int screenHeight = (int)d.height;
        int screenWidth = (int)d.width;

        setSize ((int)(2*screenWidth/3), (int)screenHeight/4);
		setLocation(0, (int)screenHeight/2);
		setVisible(true);
	}

	/** setObject - assigns another spaceObject to be logged by this TextSpaceObjectLog
	 * @param inSpaceObj SpaceObject to log */
	public void setObject(SpaceObject inSpaceObj){
		// Also re-fetches the log, so update() never shows the previous object's entries.
		spaceObject = inSpaceObj;
		theLog = spaceObject.getLog();
		setTitle(spaceObject.getName());
		update();
	}

	/** Tells this TextSpaceObjectLog to rebuild its log */
	public void update()	{
		String input = logToString()+"\n";
		if (spaceObject instanceof Ship)
			input += ((Ship)spaceObject).getAllNotes();
		TextArea.setText(input);
	}

	/** logToString - converts entire unit log to string
	 * @return string of all text messages by this unit
	 */
	public String logToString(){
		StringBuffer s = new StringBuffer();
		String one = " ";
		LogRecord l = null;

		// Each rendering starts with a single space before the header line.
		s.append(one);

		// Ships get a "Ship's Log" header. Other objects get only a newline, because the border
		// title already says "Log".
		if (spaceObject instanceof Ship)
			s.append("Ship's Log\n");
		else
			s.append("\n");

		// An empty log yields just the header.
		if (theLog.size()>0){
			for (int i=0; i<theLog.size(); i++){
				l = (LogRecord) theLog.get(i);
					s.append(l);
					s.append("\n");
			}
		}
		return s.toString();
	}
}
