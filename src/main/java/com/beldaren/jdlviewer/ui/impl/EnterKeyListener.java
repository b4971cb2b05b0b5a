/*
 * Clears the owning raster control's busy flag and then refreshes it when Enter is pressed.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter {
private final RasterControl owner;

   public void keyPressed(KeyEvent event) {
      // Key code 10 is KeyEvent.VK_ENTER; all other keys are ignored.
      if (event.getKeyCode() == 10) {
         RasterControl.setBusy(this.owner, false);
         RasterControl.refresh(this.owner, 2, false);
      }

   }

   EnterKeyListener(RasterControl owner) {
      this.owner = owner;
   }
}
