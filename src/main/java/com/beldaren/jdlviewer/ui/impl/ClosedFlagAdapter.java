/*
 * Marks the save-or-email dialog as confirmed once its window has been closed, that is, after it
 * is disposed.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClosedFlagAdapter extends WindowAdapter {

  ClosedFlagAdapter(SaveOrEmailDialog dlg) {
    super();
    owner = dlg;
  }

  public void windowClosed(WindowEvent e) {
    SaveOrEmailDialog.setConfirmed(owner, true);
  }
  private final SaveOrEmailDialog owner;
}
