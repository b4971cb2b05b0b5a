package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import unnamed.StringDecoder;

/**
 * Listener of the FillStyleComboBox.
 * This listener sets the markup fill style according to the selected item.
 */
class MarkupFillStyleListener implements ActionListener {
//  //////////////////////////////////////////// //
//                Local variables
//  //////////////////////////////////////////// //

    private final FillStyleComboBox owner;

//  //////////////////////////////////////////// //
//                Constructor
//  //////////////////////////////////////////// //

    /**
     * Creates the ActionListener for the fill style combo box.
     */
    MarkupFillStyleListener(FillStyleComboBox owner) {
        this.owner = owner;
    }


//  //////////////////////////////////////////// //
//            Required Implementations
//  //////////////////////////////////////////// //

    /**
     * Responds to a user selection of a different fill style in the combo box
     * by sending a notification to the markup object.
     */
    public void actionPerformed(ActionEvent e) {
        JComboBox source = (JComboBox) e.getSource();
        String selectedItem = source.getSelectedItem().toString();

        int fill = 1;
        if (selectedItem.equals(Resource.getIGCResourceBundle().getString("Filled")))
            fill = 1;

        else if (selectedItem.equals(Resource.getIGCResourceBundle().getString("Outline")))
            fill = 0;

        else if (selectedItem.equals(Resource.getIGCResourceBundle().getString("Hatched")))
            fill = 3;

        else if (selectedItem.equals(Resource.getIGCResourceBundle().getString("Translucent")))
            fill = 2;

        BravaBeanFactory.getInterface(FillStyleComboBox.getEnvironment(owner)).
                setMarkupFillStyle(fill);
    }

    private static String decode(final String arg) {
        final char[] chr = arg.toCharArray();
        for (int k = 0, i = 0, j = chr.length; i != j; i++)
            switch (k++) {
                case 0:
                    chr[i] ^= 'j';
                    continue;
                case 1:
                    chr[i] ^= 'v';
                    continue;
                case 2:
                    chr[i] ^= '4';
                    continue;
                case 3:
                    chr[i] ^= 0x7f;
                    continue;
                case 4:
                    chr[i] ^= ',';
                    continue;
                case 5:
                    k = 1;
                    chr[i] ^= 'j';
                    continue;
            }
        return new String(chr);
    }
}
