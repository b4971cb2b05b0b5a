/*
 * Passes the preset scale combo's selected index to the dialog's invokeSetScaleIndex.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ScaleComboListener implements ItemListener {
    private final PrintSettingsDialog dlg;

    ScaleComboListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void itemStateChanged(final ItemEvent event) {
        // No index is applied while the dialog's suppress flag is set.
        if (PrintSettingsDialog.isSuppressEvents(dlg)) {
            return;
        }

        int index = PrintSettingsDialog.getScaleCombo(dlg).getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected, and that case falls back to 0, the
        // first entry.
        if (index < 0) {
            index = 0; //sanity check: nothing selected
        }
        PrintSettingsDialog.invokeSetScaleIndex(dlg, index);
    }

}
