/*
 * Opens the bean's printer setup for the dialog's environment and passes the dialog's colour bar
 * canvas to it. The click is ignored while the dialog's tabs are disabled.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrinterPropertiesListener implements ActionListener {
    private final PrintSettingsDialog dlg;

    PrinterPropertiesListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

        public void actionPerformed(final ActionEvent actionEvent) {
            if (!PrintSettingsDialog.isTabsEnabled(dlg)) {
                return;
            }

            BravaBeanFactory.getInterface(PrintSettingsDialog.getEnvironment(dlg)).printerSetup(PrintSettingsDialog.getColorBarCanvas(dlg));
        }
    }
