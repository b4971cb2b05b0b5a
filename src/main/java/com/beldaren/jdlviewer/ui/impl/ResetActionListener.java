package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {
    private final PrintSettingsDialog dlg;

    ResetActionListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void actionPerformed(final ActionEvent event) {
       PrintSettingsDialog.invokeDisableRegionMode(dlg);
    }
}
