/*
 * When the font dialog opens, applies the font model's current font to it so the dialog starts
 * from that font; closing the window does nothing.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FontWindowAdapter extends WindowAdapter {

   FontWindowAdapter(FontChooserDialog dialog) {
      super();

      owner = dialog;
   }

   private final FontChooserDialog owner;

   @Override
   public void windowOpened(WindowEvent evt) {
      FontChooserDialog.applyFont(owner, owner.fontModel.getFont());
   }

   @Override
   public void windowClosed(WindowEvent evt) {
   }
}
