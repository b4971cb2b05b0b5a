package com.beldaren.jdlviewer.renderer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class implements a WindowAdapter to handle incoming windowActivated()
 * and windowDeactivated() events.
 */
class WindowFocusAdapter extends WindowAdapter {

    private final BusyFlag owner;

    /**
     * This method is invoked when the window is set to be the user's active window.
     * Marks the owner as active.
     * @param e The window event.
     */
    public void windowActivated(WindowEvent e) {
        BusyFlag.setActive(owner, true);
    }

    WindowFocusAdapter( BusyFlag parent) {
        super();
        owner = parent;
    }

    /**
     * This method is invoked when a Window is no longer the user's active window.
     * Marks the owner as inactive.
     * @param e The window event.
     */
    public void windowDeactivated(WindowEvent e) {
        BusyFlag.setActive(owner, false);
    }
}
