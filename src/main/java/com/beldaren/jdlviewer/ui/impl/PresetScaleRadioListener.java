package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the print dialog's preset scale radio button: printing then
 * uses the scale chosen in the scale combo.
 */
class PresetScaleRadioListener implements ActionListener {
    private final PrintSettingsDialog dlg;

    PresetScaleRadioListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void actionPerformed(final ActionEvent event) {
        // This runs on every click of the radio, even when it is already selected.
        PrintSettingsDialog.invokeEnableStandardScaleMode(dlg);
    }
}
