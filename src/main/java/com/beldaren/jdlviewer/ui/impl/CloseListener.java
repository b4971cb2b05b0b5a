/*
 * Closes the print settings dialog when an action fires, by disposing the dialog passed in at
 * construction.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
   private final PrintSettingsDialog owner;

   CloseListener(PrintSettingsDialog owner) {
       this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
       owner.dispose();
   }
}
