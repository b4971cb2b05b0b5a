package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintRunListener implements ActionListener {
    private final PrintSettingsDialog dlg;

    PrintRunListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void actionPerformed(final ActionEvent event) {
        PrintSettingsDialog.invokeEnableRegionMode(dlg);
    }
}
