package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelFocusWindowAdapter extends WindowAdapter
{
    PanelFocusWindowAdapter(MarkupReviewDialog dialog) {
        super();
        owner = dialog;
    }

    public void windowOpened(WindowEvent e) {
        MarkupReviewDialog.getOkButton(owner).requestFocus();
    }

    private final MarkupReviewDialog owner;
}
