/*
 * Selects the current page as the print range by recording range option 1, setting start and end
 * page both to the dialog's current page, and showing the default range status.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SinglePageListener implements ActionListener {
private final PrintSettingsDialog owner;

   public void actionPerformed(ActionEvent event) {
      PrintSettingsDialog.invokeSetRangeOption(this.owner, 1);
      PrintSettingsDialog.getPrintSettings(this.owner).setStartEndPages(PrintSettingsDialog.getCurrentPage2(this.owner), PrintSettingsDialog.getCurrentPage2(this.owner));
      PrintSettingsDialog.invokeSetRegionStatus(this.owner, PrintSettingsDialog.getRangeDefaultText());
   }

   SinglePageListener(PrintSettingsDialog owner) {
      this.owner = owner;
   }
}
