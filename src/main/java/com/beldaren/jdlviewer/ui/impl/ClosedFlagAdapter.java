package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClosedFlagAdapter extends WindowAdapter {

  ClosedFlagAdapter(ExportOptionDialog dlg) {
    super();
    owner = dlg;
  }

  public void windowClosed(WindowEvent e) {
    ExportOptionDialog.setConfirmed(owner, true);
  }
  private final ExportOptionDialog owner;
}
