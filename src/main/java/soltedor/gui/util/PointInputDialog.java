/*
 * Shows a modal dialog with digits-only X and Y fields and returns the Point entered.
 * showPointInputDialog builds it, blocks until OK or Cancel hides it, and returns the dialog's own
 * Point, which still holds the starting coordinates on Cancel.
 */
package soltedor.gui.util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PointInputDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private IntegerTextField xField;
	private IntegerTextField yField;
	private JButton ok;
	private JButton cancel;
	/**
	 * Starts at the given coordinates and is changed in place by OK; getPoint returns this same
	 * object.
	 */
	private Point p;

	public PointInputDialog(Frame parent, String title, int x, int y) {
		super(parent, title, true);
		
		this.p = new Point(x, y);

		this.xField = new IntegerTextField(10, x);
		this.yField = new IntegerTextField(10, y);
		
		this.ok = new JButton("OK");
		this.ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					// X is stored before Y is parsed, so if only Y is empty or too large, X takes
					// the new value while Y keeps its old one.
					PointInputDialog.this.p.x = Integer.parseInt(xField.getText());
					PointInputDialog.this.p.y = Integer.parseInt(yField.getText());
				} catch (NumberFormatException nfe) {
				}
				
				PointInputDialog.this.setVisible(false);
			}		
		});
		this.cancel = new JButton("Cancel");
		this.cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				PointInputDialog.this.setVisible(false);
			}		
		});
		
		// This local p is a panel and hides the Point field of the same name.
		JPanel p = new JPanel();
		p.setLayout(new GridLayout(2, 2, 10, 10));
		p.add(new JLabel("X:", JLabel.CENTER));
		p.add(this.xField);
		p.add(new JLabel("Y:", JLabel.CENTER));
		p.add(this.yField);
		getContentPane().add(p, BorderLayout.CENTER);
		p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.add(Box.createHorizontalGlue());
		p.add(this.ok);
		p.add(this.cancel);
		getContentPane().add(p, BorderLayout.SOUTH);
		
		pack();
	}
	
	public Point getPoint() {
		return this.p;
	}
	
	public static Point showPointInputDialog(Frame parent, int x, int y) {
		PointInputDialog pidlg = new PointInputDialog(parent, "Enter a Point", x, y);
		pidlg.setVisible(true);
		return pidlg.getPoint();
	}
}
