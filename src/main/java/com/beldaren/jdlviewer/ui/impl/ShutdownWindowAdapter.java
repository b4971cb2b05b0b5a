/*
 * Answers a close request on the viewer window by running the shutdown sequence obtained for the
 * stored environment.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.app.ShutdownSequence;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ShutdownWindowAdapter extends WindowAdapter {
    private final ViewerEnvironment environment;
    private final GUIImpl gui;

    ShutdownWindowAdapter(GUIImpl g, ViewerEnvironment env) {
        gui = g;
        environment = env;
    }

    public void windowClosing(WindowEvent windowevent) {
        // The sequence is looked up on every close through getInstance, keyed on the environment
        // given at construction.
        ShutdownSequence.getInstance(environment).close();
    }
}
