/*
 * Action listener that hands every action to MessageDialog.acceptFor for the dialog it was built
 * with; the event itself is not read.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener {
    private final MessageDialog owner;

    DelegatingActionListener(MessageDialog messagedialog) {
        owner = messagedialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        MessageDialog.acceptFor(owner);
    }
}
