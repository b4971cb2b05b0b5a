/*
 * Focuses the result dialog's default button on open and, on a close request, records result -1
 * and disposes the window.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeWindowAdapter extends WindowAdapter {

   DisposeWindowAdapter(ResultPanelDialog dialog) {
      super();

      owner = dialog;
   }

   private final ResultPanelDialog owner;

   public void windowClosing(WindowEvent e) {
      // Recorded before dispose, so the result is already set by the time the window is gone.
      ResultPanelDialog.setResult(owner, -1);
      owner.dispose();
   }

   public void windowOpened(WindowEvent e) {
      ResultPanelDialog.getContentPanel(owner).focusDefaultButton();
   }
}
