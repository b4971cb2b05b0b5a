package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SinglePageListener implements ActionListener {
private final PrintDialog owner;

   public void actionPerformed(ActionEvent event) {
      PrintDialog.invokeSetRangeOption(this.owner, 1);
      PrintDialog.getPrintSettings(this.owner).setStartEndPages(PrintDialog.getCurrentPage2(this.owner), PrintDialog.getCurrentPage2(this.owner));
      PrintDialog.invokeSetRegionStatus(this.owner, PrintDialog.getRangeDefaultText());
   }

   SinglePageListener(PrintDialog owner) {
      this.owner = owner;
   }
}
