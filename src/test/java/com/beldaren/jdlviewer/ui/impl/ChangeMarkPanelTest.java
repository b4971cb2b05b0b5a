package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class ChangeMarkPanelTest {

  @Test
  void mainShowsThePanelInTheMiddleOfAFrame() {
    ChangeMarkPanel.main(new String[0]);
    boolean shown = false;
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++) {
      if (frames[i] instanceof JFrame && frames[i].isShowing()) {
        BorderLayout layout = (BorderLayout) ((JFrame) frames[i]).getContentPane().getLayout();
        if (layout.getLayoutComponent(BorderLayout.CENTER) instanceof ChangeMarkPanel) {
          shown = true;
          frames[i].dispose();
        }
      }
    }
    assertTrue(shown);
  }
}
