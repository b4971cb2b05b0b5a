package com.beldaren.jdlviewer.ui.impl;

import javax.swing.JFrame;

/**
 * The application's main frame, built by GUIImpl; the page viewer fills its
 * content pane and menu bar.
 */
class RootPanelFrame extends JFrame {
    private final GUIImpl gui;

    RootPanelFrame(GUIImpl g, String title) {
        super(title);
        gui = g;
    }
}
