/*
 * Forwards each action event from the component it is attached to into the static accept handler
 * of the date dialog given at construction.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AcceptDateListener implements ActionListener {
    private final ChooseDateDialog owner;

    AcceptDateListener(ChooseDateDialog owner) {
        this.owner = owner;
    }

    /**
     * The event is passed on unchanged, together with the stored dialog.
     */
    public void actionPerformed(ActionEvent e) {
        ChooseDateDialog.onAccept(owner, e);
    }
}
