package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomComboListener implements ActionListener {
   private final PrintDialog owner;

   public void actionPerformed(ActionEvent event) {
      if (PrintDialog.getLineThicknessUnit(this.owner) != PrintDialog.getLineThicknessUnitCombo(this.owner).getSelectedIndex()) {
         PrintDialog.setLineThicknessUnit(this.owner, PrintDialog.getLineThicknessUnitCombo(this.owner).getSelectedIndex());
         PrintDialog.getLineThicknessField(this.owner).setText(PrintDialog.getNumberFormat(this.owner).format(PrintDialog.getMinLineThickness(this.owner) * PrintDialog.invokeUnitsPerInch(this.owner)));
      }

   }

   ZoomComboListener(PrintDialog owner) {
      this.owner = owner;
   }
}
