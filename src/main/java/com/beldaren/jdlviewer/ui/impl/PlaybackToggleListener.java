package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.StringDecoder;

class PlaybackToggleListener implements ActionListener {
   private final ProgressDialog owner;

   public void actionPerformed(ActionEvent event) {
      boolean guard = ImageButtonAction.guardFlag;
      if (!guard) {
         if (ProgressDialog.isFinished(this.owner)) {
            ProgressDialog.getProgressBar(this.owner).setValue(100);
            if (guard) {
               ProgressDialog.getProgressBar(this.owner).setValue(0);
            }
         } else {
            ProgressDialog.getProgressBar(this.owner).setValue(0);
         }
      } else {
         ProgressDialog.getProgressBar(this.owner).setValue(0);
      }

      boolean finished = ProgressDialog.isFinished(this.owner);
      if (!guard) {
         finished = !finished;
      }
      ProgressDialog.setFinished(this.owner, finished);
      if (!guard) {
         if (!ProgressDialog.isCancelled(this.owner)) {
            return;
         }
         Toolkit.getDefaultToolkit().beep();
         ProgressDialog.getTimer(this.owner).stop();
         ProgressDialog.getCancelButton(this.owner).setEnabled(true);
         ProgressDialog.getProgressBar(this.owner).setString(StringDecoder.decode(""));
         ProgressDialog.getProgressBar(this.owner).setValue(100);
      }
      ProgressDialog.getMessageLabel(this.owner).setText(Resource.getIGCResourceBundle().getString("The document was downloaded for offline use."));

   }

   PlaybackToggleListener(ProgressDialog owner) {
      this.owner = owner;
   }

   // Undoes the XOR obfuscation of string constants with a repeating five-char key.
   private static String decodeText(String encoded) {
	      char[] chars = encoded.toCharArray();
	      char[] keys = { ',', 't', '\u001e', ')', '\u0001' };
	      byte idx = 0;
	      for (int i = 0; i < chars.length; i++) {
	         chars[i] ^= keys[idx++];
	         if (idx >= keys.length)
	            idx = 0;
	      }
	      return new String(chars);
	   }
}
