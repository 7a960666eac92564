/*
 * Shows the engine's turn report as a list that can be filtered by turn with a combo box. The
 * constructor sorts each event into an all-events model. A LogRecord is also placed into the model
 * for its own turn, with one model kept for each turn from 0 to the current one. Picking a turn
 * number or "All" swaps the matching model into the list. The frame is centered and left hidden,
 * and hasCurrentReport tells whether the current turn logged anything.
 */
package soltedor.gui;

import soltedor.std.GameEngine;
import soltedor.std.LogRecord;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TurnReport extends JFrame{

	private static final long serialVersionUID = 1L;

	private GameEngine engine;
	private DefaultListModel allEventsListModel;
	private DefaultListModel[] turnEventsListModel;
	private JList eventList;
	private JComboBox turnSelector;
	private boolean hasReportThisTurn;

	public TurnReport(GameEngine inengine){
			engine = inengine;
			setTitle("Turn Report - Game "+engine.getId());

			hasReportThisTurn = false;
			allEventsListModel = new DefaultListModel();
			// Sized gameTurn+1 so turns 0 through the current turn each have a list. Every
			// LogRecord turn must be 999 or fall in that range.
			turnEventsListModel = new DefaultListModel[engine.getGameTurn()+1];
			for (int i=0;i<=engine.getGameTurn();i++)
				turnEventsListModel[i] = new DefaultListModel();
			ArrayList events = engine.getTurnReport();
			for (int i=0;i<events.size();i++){
				allEventsListModel.addElement(events.get(i));
				if (events.get(i) instanceof LogRecord){
					LogRecord ev = (LogRecord)events.get(i);
					int turn = ev.getTurn();
					// Records with turn 999 go only into the "All" list. Events that are not
					// LogRecords go there as well.
					if (turn!=999){
						turnEventsListModel[turn].addElement(ev);
					}
					// Turns the current-report flag on if any record carries the current game
					// turn.
					if (turn == engine.getGameTurn()){
						hasReportThisTurn = true;
					}
				}
	    	}
	    	eventList = new JList(allEventsListModel);
	    	turnSelector = new JComboBox();
	    	for (int i=0;i<=engine.getGameTurn();i++){
				turnSelector.addItem(Integer.toString(i));
	    	}
	    	turnSelector.addItem("All");
	    	String turnString =Integer.toString(engine.getGameTurn());
	    	turnSelector.setSelectedItem(turnString);
	    	eventList.setModel(turnEventsListModel[engine.getGameTurn()]);
	        turnSelector.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					String text = "";
					try {
						text = (String) turnSelector.getSelectedItem();
					}
					catch (ClassCastException cce){
						// ignore if something goes wrong ....
					}
					if (text.equals("All")){
						eventList.setModel(allEventsListModel);
					}
					else{
						// Turn labels are the indices themselves, so choosing "3" shows
						// turnEventsListModel[3].
						int t = Integer.parseInt(text);
						eventList.setModel(turnEventsListModel[t]);
					}
				}
			});
	    	getContentPane().setLayout(new BorderLayout());
	    	getContentPane().add(new JScrollPane(eventList), BorderLayout.CENTER);
	    	JPanel p = new JPanel();
	    	p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
	    	p.add(new JLabel("Turn Filter  "));
	    	p.add(turnSelector);
	    	getContentPane().add(p, BorderLayout.NORTH);
			pack();

	    	// Get Screen Size
			Toolkit tk = Toolkit.getDefaultToolkit();
			Dimension d = tk.getScreenSize();
			int screenHeight = (int)d.height;
	        int screenWidth = (int)d.width;

	        // get the frame size
	        int frameHeight = getHeight();
	        int frameWidth = getWidth();
	        // Centers the packed frame. For example, a 1920x1080 screen and a 400x300 frame give a
	        // location of (760, 390).
	        int xLoc = screenWidth/2-frameWidth/2;
	        int yLoc = screenHeight/2-frameHeight/2;
	        setLocation(xLoc,yLoc);
	 		setVisible(false);
		}

	/** Returns whether any event was logged in the current game turn. */
	public boolean hasCurrentReport(){
		return hasReportThisTurn;
	}
}
