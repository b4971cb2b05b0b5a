/*
 * Selects fit-to-banners scaling. Standard scale mode is turned off, and both scale fields and the
 * preset combo are disabled because neither a custom nor a preset scale applies. The print
 * settings are then set to fit banners and the summary is refreshed.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitToBannersListener implements ActionListener {
    private final PrintSettingsDialog dlg;

    FitToBannersListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void actionPerformed(final ActionEvent event) {
        PrintSettingsDialog.setStandardScaleMode(dlg, false);
        PrintSettingsDialog.getScaleToField(dlg).setEnabled(false);
        PrintSettingsDialog.getScaleFromField(dlg).setEnabled(false);
        PrintSettingsDialog.getScaleCombo(dlg).setEnabled(false);
        PrintSettingsDialog.getPrintSettings(dlg).setFitToBanners();
        PrintSettingsDialog.invokeUpdateSummary(dlg);
    }
}
