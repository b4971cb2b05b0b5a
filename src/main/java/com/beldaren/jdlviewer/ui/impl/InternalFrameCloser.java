package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.app.ShutdownSequence;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Shuts the viewer down when its internal frame is closed, as
 * ShutdownWindowAdapter does for the application frame.
 */
class InternalFrameCloser extends InternalFrameAdapter {
    private final GUIImpl gui;

    InternalFrameCloser(GUIImpl g) {
        gui = g;
    }

    public void internalFrameClosing(InternalFrameEvent e) {
        ShutdownSequence.getInstance(GUIImpl.getEnvironment(gui)).close();
    }
}
