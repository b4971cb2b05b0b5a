/*
 * Applies the typed scale values when focus leaves a scale field; focusGained does nothing.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusFieldListener implements FocusListener {
    private final PrintSettingsDialog dlg;

    FocusFieldListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void focusLost(final FocusEvent event) 
    {
        // If either scale field already reports focus when this runs, applying is skipped, so
        // moving between the two fields does not apply a half-entered pair.
        if (PrintSettingsDialog.getScaleToField(dlg).hasFocus() || PrintSettingsDialog.getScaleFromField(dlg).hasFocus()) { 
            return;
        }

        PrintSettingsDialog.invokeApplyScaleFromFields(dlg);
    }

    public void focusGained(final FocusEvent event) 
    {
    }
}
