package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

class PageFieldFocusListener implements FocusListener {
private final PrintDialog owner;

   public void focusLost(FocusEvent event) {
      boolean guard = ImageButtonAction.guardFlag;
      JTextField field = (((JTextField)event.getSource()));
      String text = field.getText();
      int page = 1;

      try {
         page = Integer.parseInt(text);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Clamp the entered page number to the document's page range.
      int limit = 1;
      clamp: {
         if (!guard) {
            if (page < 1) {
               page = 1;
               field.setText(String.valueOf(page));
            }

            if (guard) {
               field.setText(String.valueOf(page));
               break clamp;
            }

            limit = PrintDialog.getPageCount2(this.owner);
         }

         if (page > limit) {
            page = PrintDialog.getPageCount2(this.owner);
            field.setText(String.valueOf(page));
         }
      }

      if (field == PrintDialog.getStartPageField(this.owner)) {
         PrintDialog.getPrintSettings(this.owner).setStartPageNum(page);
         if (guard) {
            PrintDialog.getPrintSettings(this.owner).setEndPageNum(page);
         }
      } else {
         PrintDialog.getPrintSettings(this.owner).setEndPageNum(page);
      }

      PrintDialog.getAllPagesRadio(this.owner).setEnabled(true);
      PrintDialog.getPageRangeRadio(this.owner).setEnabled(true);
      PrintDialog.getRegionRadio(this.owner).setEnabled(true);
      PrintDialog.invokeSetTabsEnabled(this.owner, true);
   }

   public void focusGained(FocusEvent event) {
      PrintDialog.getCurrentRadio(this.owner).setSelected(true);
   }

   PageFieldFocusListener(PrintDialog owner) {
      this.owner = owner;
   }
}
