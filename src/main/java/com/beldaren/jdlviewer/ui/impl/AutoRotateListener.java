/*
 * Copies the auto-rotate check box into the dialog's print settings: a SELECTED state change turns
 * auto-rotation on, and any other change turns it off.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AutoRotateListener implements ItemListener {
    private final PrintSettingsDialog dlg;

    AutoRotateListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void itemStateChanged(final ItemEvent event) {
        final boolean checked = (event.getStateChange() == ItemEvent.SELECTED);
        PrintSettingsDialog.getPrintSettings(dlg).setAutoRotate(checked);
    }
}
