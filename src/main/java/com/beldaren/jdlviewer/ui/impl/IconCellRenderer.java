package com.beldaren.jdlviewer.ui.impl;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

/**
 * List cell renderer that shows each entry as an icon, with a magenta border
 * when selected.
 */
class IconCellRenderer extends JLabel implements ListCellRenderer {
    private final ViewContext context;
    private LineStyleIcon iconProvider;
    private Border highlightBorder;
    private Border plainBorder;

    /**
     * Creates the renderer and its icon provider.
     *
     * @param context The context for this cell renderer
     */
    public IconCellRenderer(ViewContext context) {
        this.context = context;

        iconProvider = new LineStyleIcon(this.context);

        highlightBorder = BorderFactory.createLineBorder(Color.magenta, 2);
        plainBorder = BorderFactory.createEmptyBorder(1,1,1,1);

        setOpaque(true);
    }

    /**
     * Returns this label showing the icon for the given entry.
     *
     * @param list The list data
     * @param value The value of the cell
     * @param index The index of the cell
     * @param isSelected Is the cell selected
     * @param cellHasFocus Does the cell have the focus?
     * @return Component
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        LineStyle listEntry = (LineStyle) value;
        //We provide the icon.
        iconProvider.setStyle(listEntry);
        this.setIcon(iconProvider);

        //Configure the border
        if(isSelected)
            this.setBorder(highlightBorder);
        else
            this.setBorder(plainBorder);

        return this;
    }
}//end class IconCellRenderer
