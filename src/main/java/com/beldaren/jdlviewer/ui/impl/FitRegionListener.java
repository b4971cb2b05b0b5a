package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitRegionListener implements ActionListener {
   private final PrintSettingsDialog owner;

   FitRegionListener(PrintSettingsDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      PrintSettingsDialog.invokeSetRangeOption(this.owner, 3);
      PrintSettingsDialog.getPrintSettings(this.owner).setCurrentView(true);
      PrintSettingsDialog.getActualRadio(this.owner).setSelected(true);
      PrintSettingsDialog.invokeDisableRegionMode(this.owner);
      PrintSettingsDialog.invokeSetRegionStatus(this.owner, PrintSettingsDialog.getPrintSettings(this.owner).isRegionClipped() ? PrintSettingsDialog.getRangeClippedText() : PrintSettingsDialog.getRangeOtherText());
   }
}
