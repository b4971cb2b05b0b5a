/*
 * Copies the change-marks check box into the dialog's print settings: a SELECTED state change
 * enables printing change marks, and any other change disables it.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PrintChangeMarksListener implements ItemListener {
    private final PrintSettingsDialog dlg;

    PrintChangeMarksListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void itemStateChanged(final ItemEvent event) {
        final boolean checked = (event.getStateChange() == ItemEvent.SELECTED);
        PrintSettingsDialog.getPrintSettings(dlg).setPrintChangeMarks(checked);
    }
}
