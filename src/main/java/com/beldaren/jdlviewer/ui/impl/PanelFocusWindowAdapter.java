/*
 * Gives keyboard focus to the row selection dialog's OK button as soon as the window first opens.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelFocusWindowAdapter extends WindowAdapter
{
    PanelFocusWindowAdapter(RowSelectionDialog dialog) {
        super();
        owner = dialog;
    }

    public void windowOpened(WindowEvent e) {
        RowSelectionDialog.getOkButton(owner).requestFocus();
    }

    private final RowSelectionDialog owner;
}
