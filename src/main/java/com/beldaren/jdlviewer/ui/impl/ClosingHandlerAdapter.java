/*
 * Routes a window-close request on the message dialog to MessageDialog.acceptFor, so closing the
 * window goes through that same call.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClosingHandlerAdapter extends WindowAdapter {
    ClosingHandlerAdapter(MessageDialog dlg) {
        super();
        owner = dlg;
    }

    public void windowClosing(WindowEvent e) {
        MessageDialog.acceptFor(owner);
    }

    private final MessageDialog owner;
}
