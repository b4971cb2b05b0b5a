package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TableLayoutTest {

  @Test
  void placesComponentsInAbsolutePreferredRelativeAndFillCells() {
    JPanel panel = new JPanel(new TableLayout(new double[][] {
        { 10.0, TableLayoutConstants.PREFERRED, TableLayoutConstants.FILL },
        { 0.5, 20.0, 0.5 } }));
    JLabel fixed = new JLabel();
    fixed.setPreferredSize(new Dimension(30, 10));
    JLabel filler = new JLabel();
    JLabel centered = new JLabel();
    centered.setPreferredSize(new Dimension(20, 10));

    panel.add(fixed, new TableLayoutConstraints(1, 1, 1, 1,
        TableLayoutConstants.FULL, TableLayoutConstants.FULL));
    panel.add(filler, new TableLayoutConstraints(2, 0, 2, 2,
        TableLayoutConstants.FULL, TableLayoutConstants.FULL));
    panel.add(centered, new TableLayoutConstraints(0, 1, 1, 1,
        TableLayoutConstants.CENTER, TableLayoutConstants.CENTER));

    panel.setSize(200, 100);
    panel.doLayout();

    // columns 10, 30 (preferred), 160 (fill); rows 40, 20, 40 (half of the rest each)
    assertEquals(new Rectangle(10, 40, 30, 20), fixed.getBounds());
    assertEquals(new Rectangle(40, 0, 160, 100), filler.getBounds());
    assertEquals(new Rectangle(10, 45, 20, 10), centered.getBounds());
    assertEquals(new Dimension(40, 20), panel.getPreferredSize());
  }
}
