/*
 * Copies the dialog's selected font into its font model and then closes the dialog.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontApplyListener implements ActionListener {
    private final FontChooserDialog owner;

    FontApplyListener(FontChooserDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // The model is set before dispose, so one press both commits the font and closes the
        // window.
        owner.fontModel.setFont(owner.selectedFont);
        owner.dispose();
    }
}
