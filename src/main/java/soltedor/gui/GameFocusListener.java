package soltedor.gui;

import soltedor.std.GameEngine;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/*
 Class for listening to focus changes of the client program window.
 */
public class GameFocusListener implements WindowFocusListener {

    private GameEngine engine;

    /**
     * Keeps the engine for focus handling; both callbacks are currently empty and do nothing.
     */
    GameFocusListener(GameEngine ge) {
        engine = ge;
    }

    public void windowGainedFocus(WindowEvent e) {
    }

    public void windowLostFocus(WindowEvent e) {
    }

}
