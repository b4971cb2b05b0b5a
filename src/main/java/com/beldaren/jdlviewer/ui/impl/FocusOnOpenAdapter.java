/*
 * Focuses the item combo box when the choice dialog opens, and sets the selected value to null
 * when the window is closed from its frame, so closing leaves no selection.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FocusOnOpenAdapter extends WindowAdapter {

   FocusOnOpenAdapter(ItemChoiceDialog dialog) {
      super();

      owner = dialog;
   }

   private final ItemChoiceDialog owner;

   @Override
   public void windowClosing(WindowEvent evt) {
      ItemChoiceDialog.setSelectedValue(owner, null);
   }

   @Override
   public void windowOpened(WindowEvent evt) {
      ItemChoiceDialog.getItemCombo(owner).requestFocus();
   }
}
