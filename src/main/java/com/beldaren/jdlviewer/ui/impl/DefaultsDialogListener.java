/*
 * Offers to save the present print settings as defaults or to restore the original defaults,
 * acting only while the dialog's tabs are enabled.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import unnamed.StringDecoder;

class DefaultsDialogListener implements ActionListener {
   private final Object[] options;
   private final PrintSettingsDialog owner;

   public void actionPerformed(ActionEvent event) {
      // With the tabs disabled the button does nothing and no dialog appears.
      if (!PrintSettingsDialog.isTabsEnabled(this.owner)) {
         return;
      }
      // Option type 1 is YES_NO_CANCEL_OPTION and message type 3 is QUESTION_MESSAGE; the custom
      // options array supplies the button labels, with the first one preselected.
      int choice = JOptionPane.showOptionDialog(this.owner,
            PrintSettingsDialog.invokeGetResourceString(this.owner, "Save the current settings as the print defaults, or restore the original defaults?"),
            PrintSettingsDialog.invokeGetResourceString(this.owner, "Print Defaults"),
            1, 3, null, this.options, this.options[0]);
      // Choice 0 is the first entry of options; the dialog's own save step runs before
      // saveAsDefaults is called.
      if (choice == 0) {
         PrintSettingsDialog.invokeSaveDefaults(this.owner);
         PrintSettingsDialog.getPrintDefaults(this.owner).saveAsDefaults();
      }
      // Choice 1 clears the stored defaults, then reapplies and refreshes the dialog so its
      // controls match; any other result, including -1 when the dialog is closed, changes nothing.
      if (choice == 1) {
         PrintSettingsDialog.getPrintDefaults(this.owner).clearDefaults();
         PrintSettingsDialog.invokeApplyDefaults(this.owner);
         PrintSettingsDialog.invokeRefreshState(this.owner);
      }
   }

   DefaultsDialogListener(PrintSettingsDialog owner, Object[] options) {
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
