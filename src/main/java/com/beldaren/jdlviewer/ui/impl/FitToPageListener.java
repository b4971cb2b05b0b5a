/*
 * Handles the fit-to-page option by delegating entirely to the dialog's
 * invokeDisableStandardScaleMode; no settings are changed here directly.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitToPageListener implements ActionListener {
    private final PrintSettingsDialog dlg;

    FitToPageListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void actionPerformed(final ActionEvent event) {
       PrintSettingsDialog.invokeDisableStandardScaleMode(dlg);
    }
}
