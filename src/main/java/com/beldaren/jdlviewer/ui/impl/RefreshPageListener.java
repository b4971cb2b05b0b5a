/*
 * Re-applies the scale typed into the dialog's scale fields when the refresh action fires, by
 * delegating to invokeApplyScaleFromFields.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshPageListener implements ActionListener {
    private final PrintSettingsDialog dlg;

    RefreshPageListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void actionPerformed(final ActionEvent event) {
        PrintSettingsDialog.invokeApplyScaleFromFields(dlg);
    }
}
