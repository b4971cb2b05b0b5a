/*
 * Fills in and selects the change-mark dialog's title field each time the window is activated, and
 * hides the dialog when it is closed.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.text.JTextComponent;

import unnamed.StringDecoder;

class ActivationFocusAdapter extends WindowAdapter {
    ActivationFocusAdapter(ChangeMarkDialog dlg) {
        super();
        owner = dlg;
    }

    public void windowActivated(WindowEvent e) {
        JTextComponent txt = ChangeMarkDialog.getTitleField(owner);
        // Only an editable dialog whose title is null or empty gets the localized default title;
        // existing text is kept as it is.
        if(ChangeMarkDialog.isEditable(owner))
            if(txt.getText() == null || txt.getText().length() == 0)
                txt.setText(Resource.getIGCResourceBundle().getString("New Change Mark"));
        // Runs whether or not a default was filled in, so the whole title is selected and typing
        // replaces it.
        txt.selectAll();
        ChangeMarkDialog.getTitleField(owner).requestFocus();
    }

    /* Reverses the per-character XOR applied to stored strings. */
    private static String decryptString(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        // Each character is XORed with one of five keys chosen by its index mod 5, and applying
        // the same XOR twice returns the input.
        while (i != chars.length) {
            int key;
            switch (i % 5) {
                case 0:  key = 52; break;
                case 1:  key = 63; break;
                case 2:  key = 4; break;
                case 3:  key = 12; break;
                default: key = 111; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

    public void windowClosing(WindowEvent e) {
        // Hides rather than disposes, so the same dialog instance can be shown again.
        owner.setVisible(false);
    }

    private final ChangeMarkDialog owner;
}
