/*
 * Disposes the font chooser dialog on any action, closing it without setting the font model,
 * unlike the apply listener.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener implements ActionListener {
    private final FontChooserDialog owner;

    DisposeListener(FontChooserDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.dispose();
    }
}
