/*
 * On an action event, asks the owning print settings dialog to apply its line thickness value;
 * FocusCommitListener does the same on focus loss.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommitListener implements ActionListener {
private final PrintSettingsDialog owner;

   public void actionPerformed(ActionEvent event) {
      PrintSettingsDialog.invokeApplyLineThickness(this.owner);
   }

   CommitListener(PrintSettingsDialog owner) {
      this.owner = owner;
   }
}
