/*
 * Keeps the current printer's entry in the Ps compatibility list in step with the check box: a
 * SELECTED change adds the printer, and any other state change removes it.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PsCompatibilityListener implements ItemListener {
    private final PrintSettingsDialog dlg;

    PsCompatibilityListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void itemStateChanged(final ItemEvent event) {
        final boolean isChecked = (event.getStateChange() == ItemEvent.SELECTED);

        if (isChecked) {
            PrintSettingsDialog.getPrintSettings(dlg).addPrinterToPsCompatiblityList();
        }
        else {
            PrintSettingsDialog.getPrintSettings(dlg).removePrinterFromPsCompatiblityList();
        }

    }
}
