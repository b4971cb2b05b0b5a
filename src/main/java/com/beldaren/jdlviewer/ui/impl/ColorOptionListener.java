/*
 * Copies the colour combo's selected index into the dialog's print settings on each action. The
 * index is passed unchanged, so setColorOption receives -1 when nothing is selected.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorOptionListener implements ActionListener {
    private final PrintSettingsDialog dlg;

    ColorOptionListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

        public void actionPerformed(final ActionEvent e) {
            PrintSettingsDialog.getPrintSettings(dlg).setColorOption(PrintSettingsDialog.getColorCombo(dlg).getSelectedIndex());
        }
    }
