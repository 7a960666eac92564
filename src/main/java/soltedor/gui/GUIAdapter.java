/*
 * Gives GUI adapters one shared type, read through an integer id.
 */
package soltedor.gui;

public interface GUIAdapter {
    int getId();
}
