/*
 * Radio button tied to one ship system, keeping the system and its id for the damage control
 * dialog.
 */
package soltedor.gui;

import soltedor.std.ShipSystem;

import javax.swing.JRadioButton;

class DCPButton extends JRadioButton {
	private static final long serialVersionUID = 1L;
private ShipSystem system;
  private int systemId;

  public DCPButton(ShipSystem s) {
    super();
    system = s;
    // The id is read once here.
    systemId = s.getId();
    setEnabled(true);
  }
  public int getId() {
    return systemId;
  }
  public ShipSystem getSystem() {
    return system;
  }
}
