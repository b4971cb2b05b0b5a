/*
 * Selects all text of the JTextField that gains focus, so typing replaces it; a focus source of
 * any other type would throw ClassCastException.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class SelectAllOnFocus extends FocusAdapter {
    private final RasterControl control;

    SelectAllOnFocus(RasterControl rc) {
        control = rc;
    }

    public void focusGained(FocusEvent e) {
        ((JTextField) e.getSource()).selectAll();
    }
}
