/*
 * Checks that ColorPopupMenu.parseColor reads a colour name and a #rrggbb hex value, and falls
 * back to red for text it cannot read.
 */
package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorPopupMenuTest {

  @Test
  void parsesColorNamesAndHexValues() {
    assertEquals(new Color(0, 0, 128), ColorPopupMenu.parseColor("Navy"));
    assertEquals(new Color(0x12, 0x34, 0xab), ColorPopupMenu.parseColor("#1234ab"));
    assertEquals(Color.red, ColorPopupMenu.parseColor("no color"));
  }
}
