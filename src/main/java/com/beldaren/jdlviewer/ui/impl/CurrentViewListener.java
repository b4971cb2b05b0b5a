/*
 * Switches the print range to the current view by recording range option 3, marking the settings
 * as current-view, forcing fit-to-page and disabling standard scaling.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CurrentViewListener implements ActionListener {
   private final PrintSettingsDialog owner;

   CurrentViewListener(PrintSettingsDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      PrintSettingsDialog.invokeSetRangeOption(this.owner, 3);
      PrintSettingsDialog.getPrintSettings(this.owner).setCurrentView(true);
      PrintSettingsDialog.getFitToPageRadio(this.owner).setSelected(true);
      PrintSettingsDialog.invokeDisableStandardScaleMode(this.owner);
      // The status text is the clipped text when the settings report a clipped region, and the
      // other-range text otherwise.
      PrintSettingsDialog.invokeSetRegionStatus(this.owner, PrintSettingsDialog.getPrintSettings(this.owner).isRegionClipped() ? PrintSettingsDialog.getRangeClippedText() : PrintSettingsDialog.getRangeOtherText());
   }
}
