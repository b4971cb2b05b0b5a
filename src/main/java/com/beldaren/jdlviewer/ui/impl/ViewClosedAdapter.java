/*
 * Marks the PDF options dialog as cancelled once its window has been closed, that is, after it is
 * disposed.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ViewClosedAdapter extends WindowAdapter {

  ViewClosedAdapter(PdfOptionsDialog dialog) {
    super();
    owner = dialog;
  }

  public void windowClosed(WindowEvent e) {
    PdfOptionsDialog.setCancelled(owner, true);
  }
  private final PdfOptionsDialog owner;
}
