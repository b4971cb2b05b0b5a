package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommitListener implements ActionListener {
private final PrintDialog owner;

   public void actionPerformed(ActionEvent event) {
      PrintDialog.invokeApplyLineThickness(this.owner);
   }

   CommitListener(PrintDialog owner) {
      this.owner = owner;
   }
}
