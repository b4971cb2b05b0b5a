package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThirdActionListener implements ActionListener {
    private final ChoiceDialog owner;

    ThirdActionListener(ChoiceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ChoiceDialog.onThirdAction(owner, e);
    }
}
