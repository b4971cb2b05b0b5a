package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitWidthListener implements ActionListener {
private final PrintDialog owner;
   public void actionPerformed(ActionEvent event) {
      PrintDialog.invokeSetRangeOption(this.owner, 2);
      PrintDialog.invokeApplyPageRange(this.owner);
      PrintDialog.invokeSetRegionStatus(this.owner, PrintDialog.getRangeDefaultText());
   }
FitWidthListener(PrintDialog owner) {
      this.owner = owner;
   }
}
