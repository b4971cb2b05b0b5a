/*
 * Passes the font family name picked in a combo box to the viewer bean as the markup font name.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class FontNameListener implements ActionListener {
    private final FontFamilyComboBox owner;

    FontNameListener(FontFamilyComboBox owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {

        // The cast means this listener works only on a JComboBox; any other event source throws
        // ClassCastException.
        JComboBox sourceCombo = (JComboBox)event.getSource();
        // The cast assumes the combo box holds strings, and a null selection is passed on as null.
        String newName = (String)sourceCombo.getSelectedItem();

        /* Pass the selected font name on to the bean as the markup font. */
        BravaBeanFactory.getInterface(FontFamilyComboBox.getEnvironment(owner)).
                setMarkupFontName(newName);
    }
}
