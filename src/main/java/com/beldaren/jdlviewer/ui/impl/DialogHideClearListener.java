/*
 * Hides the given dialog and then clears the selection in the given list whenever an action fires,
 * so the list has nothing selected when it is next shown.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JList;

class DialogHideClearListener implements ActionListener {
    private final DefaultMarkupDialogs owner;
    private final JDialog dialog;
    private final JList list;

    DialogHideClearListener(DefaultMarkupDialogs owner, JDialog dialog, JList list) {
        this.owner = owner;
        this.dialog = dialog;
        this.list = list;
    }

    /**
     * Hiding leaves the dialog and its list intact.
     */
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
                // make sure the selection is cleared
        list.clearSelection();
    }
}
