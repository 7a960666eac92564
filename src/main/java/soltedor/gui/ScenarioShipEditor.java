package soltedor.gui;

import soltedor.gui.ssd.SSDWidget;
import soltedor.std.Ship;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class implements the ship editor, used for creating and manipulating ships as part of defining a scenario. 
 * To use this class create an instance of it, and then setShip to set the ship for editing, and then show() to display
 * the ship editor screen. 
 */
public class ScenarioShipEditor {
	JTextField nameField;  				// Name of ship.
	JTextField positionField;			// Ship's position 
	JTextField headingField;			// Ship's heading
	JTextField speedField;				// Ship's Speed
	Ship ship=null;					    // The ship that is being edited. 
	JDialog dialog;						// Dialog used in this ship editor.
	ScenarioEditor editor;			    // The scenario editor this editor is working with. 
	JFrame guiSSD=null;			        // Frame showing the ship's SSD.

	public void setShip(Ship newShip) {
		ship = newShip;
		dialog.setTitle(ship.getName());
		nameField.setText(ship.getName());
		positionField.setText(ship.getXPosition() +", "+ship.getYPosition());
		headingField.setText(Integer.toString(ship.getHeading()));
		speedField.setText(Integer.toString(ship.getSpeed()));
		// Only rebuilds the SSD when its frame is already open, so switching ships keeps an open
		// SSD frame in step with the new ship.
		if (guiSSD.isVisible())
			showSSD();
	}

	public void show() {
		dialog.setVisible(true);
	}

	public ScenarioShipEditor(ScenarioEditor newEditor) {
		super();
		editor = newEditor;
		dialog = new JDialog();
		// The SSD frame is created up front so setShip, Cancel and OK can query and hide it before
		// it has ever been shown.
		guiSSD = new JFrame();
		dialog.setTitle("Ship Editor");
		JPanel table = new JPanel();
		// Zero rows with two columns lays out label and field pairs, one pair per row.
		table.setLayout(new GridLayout(0,2));
		dialog.getContentPane().add(table,BorderLayout.CENTER);
		table.add(new JLabel("Name:"));
		nameField = new JTextField();
		table.add(nameField);
		table.add(new JLabel("Position:"));
		positionField = new JTextField();
		table.add(positionField);
		table.add(new JLabel("Heading:"));
		headingField = new JTextField();
		table.add(headingField);
		table.add(new JLabel("Speed:"));
		speedField = new JTextField();
		table.add(speedField);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JButton ssd = new JButton("SSD");
		ssd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showSSD();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CancelPressed();
			}
		});
		JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ApplyPressed();
			}
		});
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OKPressed();
			}
		});

		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		buttonPanel.add(apply);
		buttonPanel.add(ssd);
		// Pressing Enter in any field acts as OK.
		dialog.getRootPane().setDefaultButton(ok);
		dialog.getContentPane().add(buttonPanel,BorderLayout.SOUTH);
		dialog.pack();
	}

	public void CancelPressed() {
		dialog.setVisible(false);
		guiSSD.setVisible(false);
	}

	/** Check to see if the current data is valid. */
	private boolean isValid() {
		// Keeping the ship's own current name is always accepted, otherwise the ship would clash
		// with itself.
		if (nameField.getText().equals(ship.getName()))
			return true;							// Name did not change.
		// A name counts as unique only when generateUniqueShipName returns it unchanged; any other
		// result means another ship already holds it.
		String uniquename = editor.generateUniqueShipName(nameField.getText());
		if (uniquename.equals(nameField.getText()))
			return true;							// Name is valid.
		JOptionPane.showMessageDialog(dialog,
				nameField.getText()+" is not a unique ship name in this scenario, please choose a unique name.",
				"Invalid ship name", JOptionPane.ERROR_MESSAGE);
		return false;
	}

	public void ApplyPressed() {
		if (!isValid())
			return;
		String s = positionField.getText();

		// Position is read as "x, y" split at the first comma, the same form setShip writes; for
		// "3.5, 7" x is 3.5 and y is 7 (parseFloat ignores the leading space).
		int p = s.indexOf(",");
		float x, y;
		int speed, heading;
		try {
			if (p < 0)
				throw new NumberFormatException(s);
			x = Float.parseFloat(s.substring(0,p));
			y = Float.parseFloat(s.substring(p+1));
			speed = Integer.parseInt(speedField.getText());
			heading = Integer.parseInt(headingField.getText());
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(dialog,
					"Position must be given as \"x, y\", and heading and speed must be whole numbers.",
					"Invalid ship data", JOptionPane.ERROR_MESSAGE);
			return;
		}
		ship.setName(nameField.getText());
		ship.setXPosition(x);
		ship.setYPosition(y);
		ship.setSpeed(speed);
		ship.setHeading(heading);
		// The vector course and speed are reset to match the heading and speed just entered.
		ship.setVectorCourse(ship.getHeading());
		ship.setVectorSpeed(ship.getSpeed());
		editor.shipChanged(ship);
		editor.redraw();
	}
	public void OKPressed() {
		// Validity is checked here and again inside ApplyPressed, so a rejected name keeps the
		// dialog open.
		if (isValid()) {
			ApplyPressed();
			dialog.setVisible(false);
			guiSSD.setVisible(false);
		}
	}

	/** SSD widget field; not assigned in this class. */
	private SSDWidget theSSD;

	/** Display the SSD of the selected ship in its own frame. */
	protected void showSSD() {
		guiSSD.setTitle(ship.getName());
		// Clears the previous widget so repeated presses show only one SSD.
		guiSSD.getContentPane().removeAll();
		guiSSD.getContentPane().add(new SSDWidget(ship,true));
		guiSSD.pack();
		guiSSD.setVisible(true);
	}
}
