/*
 * Validates a page number typed into a print range field when focus leaves it, stores it as start
 * or end page, and re-enables the range controls and tabs. Gaining focus selects the pages radio
 * so that typing implies a page range.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

class PageFieldFocusListener implements FocusListener {
private final PrintSettingsDialog owner;

   public void focusLost(FocusEvent event) {
      boolean guard = ImageButtonAction.guardFlag;
      JTextField field = (((JTextField)event.getSource()));
      String text = field.getText();
      // Falls back to page 1 when the text does not parse; the exception is only printed.
      int page = 1;

      try {
         page = Integer.parseInt(text);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Clamp the entered page number to the document's page range.
      int limit = 1;
      // With the guard flag clear, values below 1 become 1 and values above the dialog's page
      // count become that count, e.g. 0 becomes 1 and 12 with 9 pages becomes 9; the field text is
      // rewritten to match.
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

            limit = PrintSettingsDialog.getPageCount2(this.owner);
         }

         if (page > limit) {
            page = PrintSettingsDialog.getPageCount2(this.owner);
            field.setText(String.valueOf(page));
         }
      }

      // An identity check tells the start field from the end field; with the guard flag set, a
      // start entry also sets the end page.
      if (field == PrintSettingsDialog.getStartPageField(this.owner)) {
         PrintSettingsDialog.getPrintSettings(this.owner).setStartPageNum(page);
         if (guard) {
            PrintSettingsDialog.getPrintSettings(this.owner).setEndPageNum(page);
         }
      } else {
         PrintSettingsDialog.getPrintSettings(this.owner).setEndPageNum(page);
      }

      // The tabs flag set here gates the defaults and print-and-close buttons, which do nothing
      // while it is false.
      PrintSettingsDialog.getAllPagesRadio(this.owner).setEnabled(true);
      PrintSettingsDialog.getCurrentPageRadio(this.owner).setEnabled(true);
      PrintSettingsDialog.getCurrentViewRadio(this.owner).setEnabled(true);
      PrintSettingsDialog.invokeSetTabsEnabled(this.owner, true);
   }

   public void focusGained(FocusEvent event) {
      PrintSettingsDialog.getPagesRadio(this.owner).setSelected(true);
   }

   PageFieldFocusListener(PrintSettingsDialog owner) {
      this.owner = owner;
   }
}
