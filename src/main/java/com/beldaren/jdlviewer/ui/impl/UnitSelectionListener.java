/*
 * Changes the measurement unit when a different entry is chosen in the unit combo. The selected
 * index becomes the dialog's unit type, is copied to the print settings, refills the scale combo
 * for that unit and picks the matching unit description.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnitSelectionListener implements ActionListener {
    private final PrintSettingsDialog dlg;

    UnitSelectionListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

        public void actionPerformed(final ActionEvent event) {
            // Choosing the unit already in use returns early, so the scale combo is not refilled
            // when nothing changed.
            if (PrintSettingsDialog.getUnitType(dlg) == PrintSettingsDialog.getUnitCombo(dlg).getSelectedIndex()) {
                return;
            }

            PrintSettingsDialog.setUnitType(dlg, PrintSettingsDialog.getUnitCombo(dlg).getSelectedIndex());
            PrintSettingsDialog.getPrintSettings(dlg).setUnitType(PrintSettingsDialog.getUnitType(dlg));
            PrintSettingsDialog.invokePopulateScaleCombo(dlg, PrintSettingsDialog.getUnitType(dlg));
            // The unit type is used directly as an index into the descriptions array, so the array
            // order must match the combo order.
            PrintSettingsDialog.getUnitDescriptionLabel(dlg).setText(PrintSettingsDialog.getUnitDescriptions(dlg)[PrintSettingsDialog.getUnitType(dlg)]);
        }

}
