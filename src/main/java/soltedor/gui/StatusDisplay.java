/*
 * Base panel for status views: updateData refreshes contents; getAdapter returns the shown
 * adapter.
 */
package soltedor.gui;

import javax.swing.JPanel;

public abstract class StatusDisplay extends JPanel {
    
    public abstract void updateData();
    
    public abstract GUIAdapter getAdapter();
}
