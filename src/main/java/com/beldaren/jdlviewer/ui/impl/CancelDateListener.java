/*
 * Forwards each action event from the component it is attached to into the static cancel handler
 * of the date dialog given at construction.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelDateListener implements ActionListener {
    private final ChooseDateDialog owner;

    CancelDateListener(ChooseDateDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ChooseDateDialog.onCancel(owner, e);
    }
}
