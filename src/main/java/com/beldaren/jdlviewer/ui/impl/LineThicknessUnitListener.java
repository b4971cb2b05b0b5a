/*
 * Keeps the line thickness field in step with the unit combo, rewriting the shown value whenever a
 * different unit is chosen.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LineThicknessUnitListener implements ActionListener {
   private final PrintSettingsDialog owner;

   public void actionPerformed(ActionEvent event) {
      // Reselecting the unit already stored is a no-op, so the field text is left alone.
      if (PrintSettingsDialog.getLineThicknessUnit(this.owner) != PrintSettingsDialog.getLineThicknessUnitCombo(this.owner).getSelectedIndex()) {
         PrintSettingsDialog.invokeSetLineThicknessUnit(this.owner, PrintSettingsDialog.getLineThicknessUnitCombo(this.owner).getSelectedIndex());
         // The shown value is the minimum thickness times units per inch, formatted by the
         // dialog's number format; e.g. a minimum of 0.01 with 72 units per inch shows 0.72.
         PrintSettingsDialog.getLineThicknessField(this.owner).setText(PrintSettingsDialog.getNumberFormat(this.owner).format(PrintSettingsDialog.getMinLineThickness(this.owner) * PrintSettingsDialog.invokeGetUnitsPerInch(this.owner)));
      }

   }

   LineThicknessUnitListener(PrintSettingsDialog owner) {
      this.owner = owner;
   }
}
