/*
 * Shows a modal dialog with one digits-only field and returns the integer entered, or the starting
 * value when the user cancels or leaves nothing parsable. showIntegerInputDialog builds the
 * dialog, blocks in setVisible until OK or Cancel hides it, then reads the value.
 */
package soltedor.gui.util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IntegerInputDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private IntegerTextField valueField;
	private JButton ok;
	private JButton cancel;
	/**
	 * Holds the initial value until OK parses the field successfully.
	 */
	private int value;

	public IntegerInputDialog(Frame parent, String title, int val) {
		super(parent, title, true);
		
		this.value = val;

		this.valueField = new IntegerTextField(10, this.value);
		
		this.ok = new JButton("OK");
		this.ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					// An empty field, or more digits than fit in an int, throws here, so the
					// earlier value is kept and the dialog still closes.
					IntegerInputDialog.this.value = Integer.parseInt(valueField.getText());
				} catch (NumberFormatException nfe) {
				}
				
				IntegerInputDialog.this.setVisible(false);
			}		
		});
		this.cancel = new JButton("Cancel");
		this.cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				IntegerInputDialog.this.setVisible(false);
			}		
		});
		
		JPanel p = new JPanel();
		p.setLayout(new GridLayout(1, 2, 10, 10));
		p.add(new JLabel("Value:", JLabel.CENTER));
		p.add(this.valueField);
		getContentPane().add(p, BorderLayout.CENTER);
		p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.add(Box.createHorizontalGlue());
		p.add(this.ok);
		p.add(this.cancel);
		getContentPane().add(p, BorderLayout.SOUTH);
		
		pack();
	}
	
	public int getValue() {
		return this.value;
	}
	
	public static int showIntegerInputDialog(Frame parent, int val) {
		return showIntegerInputDialog(parent, "Enter a Value", val);
	}

	public static int showIntegerInputDialog(Frame parent, String title, int val) {
		IntegerInputDialog pidlg = new IntegerInputDialog(parent, title, val);
		// The dialog is modal, so this call returns only after a button hides it.
		pidlg.setVisible(true);
		return pidlg.getValue();
	}
}
