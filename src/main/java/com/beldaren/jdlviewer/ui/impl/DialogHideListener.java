/*
 * Hides the dialog passed at construction whenever an action fires; it is only made invisible, not
 * disposed, so it can be shown again.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class DialogHideListener implements ActionListener {
    private final DefaultMarkupDialogs owner;
    private final JDialog dialog;

    DialogHideListener(DefaultMarkupDialogs owner, JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }
}
