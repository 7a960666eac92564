/*
 * A radio button that links one weapon to a fire control. Clicking it checks the target chosen in
 * the linked TargetList for arc and range, and writes the result to an attached error label.
 * slave() makes the actual assignment.
 */
package soltedor.gui;

import soltedor.std.FireControl;
import soltedor.std.Ship;
import soltedor.std.SpaceObject;
import soltedor.std.Weapon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

class SlaveButton extends JRadioButton {

	private static final long serialVersionUID = 1L;

	private TargetList target;

	private FireControl firecontrol;
	private Weapon weapon;

	private JLabel theErrorLabel = null;
	private String message = null;

	public SlaveButton(FireControl fc, Weapon w, TargetList tl) {
		super(TargetDialog.popButton);
		firecontrol = fc;
		weapon = w;
		target = tl;
		// A weapon that is not operational cannot be selected.
		setEnabled(weapon.isOperational());
		setSelectedIcon(TargetDialog.pushButton);
		addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Once setBlankMessage has stored a message, the checks are skipped and that
				// message is shown instead.
				if (message == null) {
					TargetAdapter ta = (TargetAdapter) target.getSelectedItem();
					if (ta.s == null) {
						publishError("  No target!      ");
						return;
					}
					SpaceObject so = ta.s;
					Ship s = ta.shooter;
					// The arc is measured from the shooter to the target; a blank string clears
					// the label when every check passes.
					int fireArc = ta.shooter.arcTo(ta.s);
					if (! weapon.fireAtTargetArc(fireArc)) {
						publishError("  Out of arc!     ");
						return;
					}
					if (s.rangeTo(so) > weapon.getMaximumRange()) {
						publishError("  Out of range!   ");
						return;
					}
					publishError("                ");
				}
				else
					publishError(message);
			}
		});
	}

	/**
	 * With no fire control, the weapon is detached from any master.
	 */
	public void slave() {
		if (firecontrol != null)
			firecontrol.slaveWeapon(weapon);
		else
			weapon.setMasterFireControl(null);
	}

	public void setErrorLabel(JLabel e) {
		theErrorLabel = e;
	}

	public void setBlankMessage() {
		message = "                ";
	}

	public void publishError(String text) {
		if (theErrorLabel != null)
			theErrorLabel.setText(text);
	}
}
