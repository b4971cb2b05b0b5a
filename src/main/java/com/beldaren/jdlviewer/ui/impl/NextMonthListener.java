/*
 * Forwards each action event from the component it is attached to into the static next-month
 * handler of the date dialog given at construction.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextMonthListener implements ActionListener {
    private final ChooseDateDialog owner;

    NextMonthListener(ChooseDateDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ChooseDateDialog.onNextMonth(owner, e);
    }
}
