/*
 * Cancels rendering from a renderer dialog: it interrupts the dialog's renderer and then disposes
 * of the dialog.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAndDisposeListener implements ActionListener {
    private final RendererDialog owner;

    CancelAndDisposeListener(RendererDialog rendererdialog) {
        owner = rendererdialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        RendererDialog.getRenderer(owner).interrupt();
        owner.dispose();
    }
}
