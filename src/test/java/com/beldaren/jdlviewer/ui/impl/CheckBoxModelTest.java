package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

class CheckBoxModelTest {

  @Test
  void pressOnARowTogglesItsCheckBox() {
    CheckBoxModel layers = new CheckBoxModel(new String[] { "a", "b", "c" },
        new boolean[] { true, true, false }, 160, 20, 13);
    JList list = CheckBoxModel.getList(layers);
    list.setSize(160, 60);

    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 30, 1, false));

    assertTrue(layers.isVisible(0));
    assertFalse(layers.isVisible(1));
    assertFalse(layers.isVisible(2));
  }
}
