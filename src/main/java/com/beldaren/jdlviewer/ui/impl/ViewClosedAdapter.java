package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ViewClosedAdapter extends WindowAdapter {

  ViewClosedAdapter(ChoiceDialog3 dialog) {
    super();
    owner = dialog;
  }

  public void windowClosed(WindowEvent e) {
    ChoiceDialog3.setAccepted(owner, true);
  }
  private final ChoiceDialog3 owner;
}
