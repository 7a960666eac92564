package soltedor.gui;

import soltedor.std.GameEngine;
import soltedor.std.Weapon;

import javax.swing.JComboBox;

/**
 * Drop-down of targets for a weapon firing in point defense; items are expected to be
 * TargetAdapter objects.
 */
class PointDefenseTargetList extends JComboBox {

	// Constants

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	// Class and Instance Variables

	private Weapon weapon;

	// Constructors

	/**
	 * The engine argument is not kept.
	 */
	public PointDefenseTargetList( GameEngine inEngine, Weapon w ) {
		// Only the weapon is kept; setTarget writes the chosen target to it.
		weapon = w;
	}

	// Methods

	/**
	 * The None entry passes a null target to the weapon.
	 */
	public void setTarget() {
		// Every item must be a TargetAdapter, or this cast throws.
		TargetAdapter a = (TargetAdapter)this.getSelectedItem();
		weapon.setTarget( a.s );
	}
}
