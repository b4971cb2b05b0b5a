/*
 * Calls the status bar's static refreshTitle each time the watched component changes size; all
 * other component events fall through to ComponentAdapter's empty methods.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
    private final DocumentStatusBar owner;

    ResizeListener(DocumentStatusBar owner) {
        this.owner = owner;
    }

    public void componentResized(ComponentEvent e) {
        DocumentStatusBar.refreshTitle(owner);
    }
}
