/*
 * Holds the page viewer it was created for; its paintBackground method draws nothing.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Graphics;

import javax.swing.JPanel;

class OverlayPanel extends JPanel {
    private final PageViewer viewer;

    OverlayPanel(PageViewer viewer) {
        this.viewer = viewer;
    }

    public void paintBackground(Graphics graphics) {}
}
