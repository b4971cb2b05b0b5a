package com.beldaren.jdlviewer.ui.impl;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * List cell renderer that shows the value's text.
 */
public class ToStringCellRenderer extends JLabel implements ListCellRenderer {
    public ToStringCellRenderer() {
        setOpaque(true);
    }
    /**
     * Returns this label showing the value's text, gray when selected and
     * light gray otherwise.
     *
     * @param list
     * @param value
     * @param index
     * @param isSelected
     * @param cellHasFocus
     * @return Component
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
       setText(value.toString());
       setBackground(isSelected ? Color.gray : Color.lightGray);
       setBorder(new EmptyBorder(0,3,0,0));
       return this;
    }

}
