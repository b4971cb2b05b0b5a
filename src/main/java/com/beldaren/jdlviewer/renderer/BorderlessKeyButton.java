/*
 * A Swing button drawn without a border or focus ring that hands its key events to a supplied
 * listener.
 */
package com.beldaren.jdlviewer.renderer;

import java.awt.event.KeyListener;

import javax.swing.JButton;

class BorderlessKeyButton extends JButton {
    //---------------------------------------------------------------------------
    private boolean armed;
    private final BusyFlag viewer;

    //---------------------------------------------------------------------------
    BorderlessKeyButton(BusyFlag viewer, KeyListener keyListener) {
        this.viewer = viewer;

        setBorderPainted(false);

        setBorder(null);

        setFocusPainted(false);

        // Key presses made while this button has focus reach the given listener.
        addKeyListener(keyListener);
    }
}
