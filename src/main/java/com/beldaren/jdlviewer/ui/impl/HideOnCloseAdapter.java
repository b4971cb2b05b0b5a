/*
 * Records a close request on the confirm dialog by setting its closed flag; the adapter itself
 * neither hides nor disposes the window.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HideOnCloseAdapter extends WindowAdapter {
    HideOnCloseAdapter(ConfirmDialog dialog) {
        super();
        owner = dialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        ConfirmDialog.setClosed(owner, true);
    }

    private final ConfirmDialog owner;
}
