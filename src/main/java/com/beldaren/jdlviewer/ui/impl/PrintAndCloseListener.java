/*
 * Prints the document and closes the print settings dialog, but only while the dialog's tabs are
 * enabled.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.ClientLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.StringDecoder;

class PrintAndCloseListener implements ActionListener {
   private final PrintSettingsDialog owner;

   public void actionPerformed(ActionEvent event) {
      if (PrintSettingsDialog.isTabsEnabled(this.owner)) {
         // The dialog is disposed first; its values are then saved as the last-used defaults and
         // the copy count applied before print is requested.
         this.owner.dispose();
         PrintSettingsDialog.invokeSaveDefaults(this.owner);
         PrintSettingsDialog.getPrintDefaults (this.owner).saveLast();
         PrintSettingsDialog.invokeApplyCopies(this.owner);
         // The debug lines before and after the print call include the current thread, which shows
         // which thread ran the print.
         ClientLog.getInstance().debug(decodeText(StringDecoder.decode(""))+Thread.currentThread());
         BravaBeanFactory.getInterface(PrintSettingsDialog.getEnvironment(this.owner)).print();
         ClientLog.getInstance().debug(decodeText(StringDecoder.decode(""))+Thread.currentThread());
         ClientLog.getInstance().debug(decodeText(StringDecoder.decode("")));
      }
   }

   PrintAndCloseListener(PrintSettingsDialog owner) {
      this.owner = owner;
   }

   // Undoes the XOR obfuscation of string constants with a repeating five-char key.
   private static String decodeText(String encoded) {
	      char[] chars = encoded.toCharArray();
	      char[] keys = { '<', '\u0016', '5', '|', ',' };
	      // idx runs 0, 1, 2, 3, 4 and then wraps to 0, so char i uses key i mod 5; e.g. char 7
	      // uses key 2.
	      byte idx = 0;
	      for (int i = 0; i < chars.length; i++) {
	         chars[i] ^= keys[idx++];
	         if (idx >= keys.length)
	            idx = 0;
	      }
	      return new String(chars);
	   }
}
