package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class RightsButtonTest {

  @Test
  void actsOnlyWhileTheRightIsGranted() {
    RightsButton button = new RightsButton(new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB)));
    final int[] clicks = new int[1];
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clicks[0]++;
      }
    });

    button.setActive(false);
    button.doClick(0);
    assertEquals(0, clicks[0]);
    assertFalse(button.isReady());

    button.setActive(true);
    button.doClick(0);
    assertEquals(1, clicks[0]);
  }
}
