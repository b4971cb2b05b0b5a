/*
 * Switches the print dialog to a custom scale. Standard scale mode is turned off, both scale
 * fields are enabled and the preset combo is disabled. The field values are then applied and the
 * summary is refreshed.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomScaleListener implements ActionListener {
    private final PrintSettingsDialog dlg;

    CustomScaleListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        PrintSettingsDialog.setStandardScaleMode(dlg, false);
        PrintSettingsDialog.getScaleToField(dlg).setEnabled(true);
        PrintSettingsDialog.getScaleFromField(dlg).setEnabled(true);
        PrintSettingsDialog.getScaleCombo(dlg).setEnabled(false);

        // The values are applied before the summary update, so the summary shows the scale just
        // taken from the fields.
        PrintSettingsDialog.invokeApplyScaleFromFields(dlg);
        PrintSettingsDialog.invokeUpdateSummary(dlg);
    }

}
