/*
 * Windows-style combo box UI that installs a caller-supplied arrow button.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import javax.swing.JButton;
import javax.swing.JComboBox;

class ArrowButtonComboBoxUI extends WindowsComboBoxUI {

    private JButton arrowButton;

    public ArrowButtonComboBoxUI(JComboBox combo, JButton arrow, boolean listBox) {
      arrowButton = arrow;
    }

    /**
     * Returns the supplied arrow button instead of creating one.
     */
    protected JButton createArrowButton() {
      // The base UI calls this while installing, after construction, so the stored button is
      // already set.
      return arrowButton;
    }
}
