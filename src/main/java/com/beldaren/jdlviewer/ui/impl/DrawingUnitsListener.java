/*
 * Refreshes the dialog summary and then passes the drawing-units check box state to
 * useDrawingUnits on the print settings.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DrawingUnitsListener implements ItemListener {
    private final PrintSettingsDialog dlg;

    DrawingUnitsListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void itemStateChanged(final ItemEvent event) {
        PrintSettingsDialog.invokeUpdateSummary(dlg);
        PrintSettingsDialog.getPrintSettings(dlg).useDrawingUnits(PrintSettingsDialog.getDrawingUnitsCheckBox(dlg).isSelected());
    }
}
