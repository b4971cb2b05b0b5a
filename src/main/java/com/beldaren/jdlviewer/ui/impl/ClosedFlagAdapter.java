package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClosedFlagAdapter extends WindowAdapter {

  ClosedFlagAdapter(ChoiceDialog2 dlg) {
    super();
    owner = dlg;
  }

  public void windowClosed(WindowEvent e) {
    ChoiceDialog2.setConfirmed(owner, true);
  }
  private final ChoiceDialog2 owner;
}
