/*
 * Handles the all pages choice of a print settings dialog, setting its range to every page and its
 * region status to the default range text.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AllPagesListener implements ActionListener {
    private final PrintSettingsDialog dlg;

    AllPagesListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        PrintSettingsDialog.invokeSetRangeOption(dlg, 0);
        // The range is one-based, so it ends at the page count.
        PrintSettingsDialog.getPrintSettings(dlg).setStartEndPages(1, PrintSettingsDialog.getPageCount2(dlg));
        PrintSettingsDialog.invokeSetRegionStatus(dlg, PrintSettingsDialog.getRangeDefaultText());
    }

}
