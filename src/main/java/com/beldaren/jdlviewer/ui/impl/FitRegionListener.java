package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitRegionListener implements ActionListener {
   private final PrintDialog owner;

   FitRegionListener(PrintDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      PrintDialog.invokeSetRangeOption(this.owner, 3);
      PrintDialog.getPrintSettings(this.owner).setCurrentView(true);
      PrintDialog.getActualRadio(this.owner).setSelected(true);
      PrintDialog.invokeDisableRegionMode(this.owner);
      PrintDialog.invokeSetRegionStatus(this.owner, PrintDialog.getPrintSettings(this.owner).isRegionClipped() ? PrintDialog.getRangeClippedText() : PrintDialog.getRangeOtherText());
   }
}
