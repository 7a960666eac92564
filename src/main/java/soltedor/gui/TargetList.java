package soltedor.gui;

import soltedor.std.FireControl;
import soltedor.std.GameEngine;

import javax.swing.JComboBox;

/**
 * Combo box that selects the target of a fire control.
 */
class TargetList extends JComboBox {
	private static final long serialVersionUID = 1L;
	private FireControl firecontrol;
	
	/**
	 * The engine argument is not kept.
	 */
	public TargetList(GameEngine inEngine, FireControl fc) {
		firecontrol = fc;
	}
	
	/**
	 * The None entry passes a null target to the fire control.
	 */
	public void setTarget() {
		TargetAdapter a = (TargetAdapter)this.getSelectedItem();
		firecontrol.setTarget(a.s);
	}
}
