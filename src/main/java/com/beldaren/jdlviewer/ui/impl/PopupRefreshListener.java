/*
 * Calls the static hideMenu helper of ColorPopupMenu each time an action event arrives, passing
 * the menu that was stored at construction.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the ColorPopupMenu that hides the menu.
 */
class PopupRefreshListener implements ActionListener {
    private final ColorPopupMenu owner;

    PopupRefreshListener(ColorPopupMenu owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ColorPopupMenu.hideMenu(owner);
    }
}
