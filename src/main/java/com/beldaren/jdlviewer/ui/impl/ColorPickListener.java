package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the ColorPopupMenu that takes the color from the color
 * chooser as the selected color and closes the menu.
 */
class ColorPickListener implements ActionListener {
    private final ColorPopupMenu owner;

    ColorPickListener(ColorPopupMenu owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.setSelectedColor(ColorPopupMenu.getColorChooser(owner).getColor());
        owner.setVisible(false);
        ColorPopupMenu.getPopupListener(owner).popupMenuWillBecomeInvisible(null);
    }
}
