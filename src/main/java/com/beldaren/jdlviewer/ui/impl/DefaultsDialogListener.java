package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import unnamed.StringDecoder;

class DefaultsDialogListener implements ActionListener {
   private final Object[] options;
   private final PrintDialog owner;

   public void actionPerformed(ActionEvent event) {
      if (!PrintDialog.isTabsEnabled(this.owner)) {
         return;
      }
      int choice = JOptionPane.showOptionDialog(this.owner,
            PrintDialog.getLocalizedText(this.owner, decodeText(StringDecoder.decode(""))),
            PrintDialog.getLocalizedText(this.owner, decodeText(StringDecoder.decode(""))),
            1, 3, null, this.options, this.options[0]);
      if (choice == 0) {
         PrintDialog.invokeSaveDefaults(this.owner);
         PrintDialog.getPrintDefaults(this.owner).saveAsDefaults();
      }
      if (choice == 1) {
         PrintDialog.getPrintDefaults(this.owner).clearDefaults();
         PrintDialog.invokeLoadSettings(this.owner);
         PrintDialog.invokeRefreshControls(this.owner);
      }
   }

   DefaultsDialogListener(PrintDialog owner, Object[] options) {
      this.owner = owner;
      this.options = options;
   }

   // Undoes the XOR obfuscation of string constants with a repeating five-char key.
   private static String decodeText(String encoded) {
	      char[] chars = encoded.toCharArray();
	      char[] keys = { 'B', '\u0014', 'A', '8', 'p' };
	      byte idx = 0;
	      for (int i = 0; i < chars.length; i++) {
	         chars[i] ^= keys[idx++];
	         if (idx >= keys.length)
	            idx = 0;
	      }
	      return new String(chars);
	   }
}
