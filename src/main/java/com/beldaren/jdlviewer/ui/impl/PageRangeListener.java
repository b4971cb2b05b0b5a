/*
 * Switches the print dialog to page-range printing in three steps, in this order: range option 2
 * is set, the range is applied, and the region status is reset to the dialog's default range text.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageRangeListener implements ActionListener {
private final PrintSettingsDialog owner;
   public void actionPerformed(ActionEvent event) {
      PrintSettingsDialog.invokeSetRangeOption(this.owner, 2);
      PrintSettingsDialog.invokeApplyPageRange(this.owner);
      PrintSettingsDialog.invokeSetRegionStatus(this.owner, PrintSettingsDialog.getRangeDefaultText());
   }
PageRangeListener(PrintSettingsDialog owner) {
      this.owner = owner;
   }
}
