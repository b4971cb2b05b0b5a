package com.beldaren.jdlviewer.ui.impl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * An icon that includes a small gray border around the Color represented by
 * the icon.
 */
public class BorderedColorIcon extends ColorSwatchIcon {

    public BorderedColorIcon(Color color) {
        super(color);
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        super.paintIcon(c, g, x, y);

        g.setColor(Color.gray);
        g.drawRect(x, y, getIconWidth(), getIconHeight());
        g.drawRect(x-1, y-1, getIconWidth() + 2, getIconHeight() + 2);
        g.drawRect(x-2, y-2, getIconWidth() + 4, getIconHeight() + 4);
    }

}
