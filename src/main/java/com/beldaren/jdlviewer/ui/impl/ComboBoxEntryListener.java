/*
 * Handles an action on an editable combo box. When the combo is not updating and the current value
 * is not one of its items, non-empty typed text is appended as a new item unless it equals one
 * reserved string.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboBoxEntryListener 
     implements ActionListener {
    private final EditableCombo owner;
    
    
    public void actionPerformed(ActionEvent event) {
        // While EditableCombo.isUpdating reports true for the owner, nothing is read or added.
        if (EditableCombo.isUpdating(owner)) return;
          
        String addedItem = null;
        int selectedIndex = owner.getSelectedIndex();
        // By JComboBox rules, a non-negative index means the current value is already an item in
        // the list, so no item is added on this branch.
        if (selectedIndex >= 0) {
            Object item = owner.getItemAt(selectedIndex);
                          
            addedItem = item.toString();
        }
        else {
            // An index of -1 means the value came from the editor; it is cast to String, and null
            // or empty text is ignored.
            String selectedItem = (String) owner.getSelectedItem();
                          
            if ((selectedItem != null) && (selectedItem.length() > 0)) {
                // Typed text equal to the unmasked reserved string is never added.
                if (!selectedItem.equals(unmask(unnamed.StringDecoder.decode(""))))
                    owner.addItem(selectedItem);
            }
        }
    }

    
    ComboBoxEntryListener(EditableCombo owner) { 
        this.owner = owner; 
    }
    
    // Undoes the repeating five-value XOR masking of a string.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0: mask = 65; break;
                case 1: mask = 43; break;
                case 2: mask = 25; break;
                case 3: mask = 65; break;
                default: mask = 39; break;
            }
            chars[i] = (char) (mask ^ chars[i]);
            i++;
        }
        return new String(chars);
    }
}
