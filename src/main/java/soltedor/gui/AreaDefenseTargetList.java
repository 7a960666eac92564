/*
 * Combo box whose selected target is passed to an area-defense fire control as the target to
 * defend.
 */
package soltedor.gui;

import soltedor.std.AreaDefenseFireControl;
import soltedor.std.GameEngine;

import javax.swing.JComboBox;

class AreaDefenseTargetList extends JComboBox {
 
	// Constants
  
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	// Class and Instance Variables
  
	private AreaDefenseFireControl adfc;

	// Constructors
  
	public AreaDefenseTargetList( GameEngine inEngine, AreaDefenseFireControl fireControl ) {
		adfc = fireControl;
	}

	// Methods
  
	public void setDefendedTarget() {
		// Requires a selected item that is a TargetAdapter. Its s field is what gets passed on.
		TargetAdapter a = (TargetAdapter)this.getSelectedItem();
		adfc.setDefendedTarget( a.s );
	}
}
