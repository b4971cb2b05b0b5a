/*
 * Icon that paints a 10 by 10 square filled with its color and outlined in black. The color can be
 * changed after construction and is read again on every paint.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorSwatchIcon implements Icon {
    protected int width;
    protected int height;
    protected Color color;

    public int getIconWidth() {
        return width;
    }

    public void setColor(Color color1) {
        color = color1;
    }

    public ColorSwatchIcon(Color color1) {
        width = 10;
        height = 10;
        color = color1;
    }

    public int getIconHeight() {
        return height;
    }

    /**
     * Leaves the color null until setColor is called.
     */
    public ColorSwatchIcon() {
        width = 10;
        height = 10;
    }

    public void paintIcon(Component component, Graphics graphics, int i, int j) {
        graphics.setColor(color);
        graphics.fillRect(i, j, width, height);
        graphics.setColor(Color.black);
        // drawRect covers width+1 by height+1 pixels, so the outline reaches one pixel past the
        // 10x10 size that the icon reports to layout.
        graphics.drawRect(i, j, width, height);
    }

    public Color getColor() {
        return color;
    }
}
