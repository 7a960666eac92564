/*
 * Operations a client window offers callers: its star map, showing and packing, refreshing through
 * updateSSD, and adding or removing space objects.
 */
package soltedor.gui;

import soltedor.std.SpaceObject;

public interface ClientProgram {

	StarMap getStarMap();
	
	public void setVisible( boolean visible );

	public void pack();

	public void updateSSD();

	void addSpaceObject( SpaceObject obj );

	void removeSpaceObject( SpaceObject obj );
	
	
}
