package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import unnamed.StringDecoder;

/**
 * List cell renderer that prefixes each value with a localized text.
 */
class LocalizedCellRenderer extends JLabel implements ListCellRenderer {
    private final CheckBoxModel model;

    /**
     * Creates the renderer with colors taken from the UIManager.
     *
     * @param model The CheckBoxModel this renderer belongs to
     */
    public LocalizedCellRenderer(CheckBoxModel model) {
        this.model = model;
        this.setBackground(UIManager.getColor(decryptString(StringDecoder.decodeString(""))));
        this.setForeground(UIManager.getColor(decryptString(StringDecoder.decodeString(""))));
    }

    // XORs each character with the repeating key 22, 51, 112, 36, 122
    private static String decryptString(String nameEncoded) {
		char[] charArraystring = nameEncoded.toCharArray();
		int length = charArraystring.length;
		int i = 0;
		int counter = 0;
		int charAt = 22;

		while (counter != length) {
			charArraystring[counter] = (char) (charAt ^ charArraystring[counter]);
			i++;
			counter++;

			switch (i) {
			case 1:
				charAt = 51;
				break;
			case 2:
				charAt = 112;
				break;
			case 3:
				charAt = 36;
				break;
			case 4:
				charAt = 122;
				break;
			default:
				i = 0;
				charAt = 22;
				break;
			}
		}

		String newString = new String(charArraystring);
		return newString;
    }

    /**
     * Returns a label showing the localized prefix followed by the item value,
     * styled like the list.
     *
     * @param list The list data from which the item value is taken
     * @param value The value of each item
     * @param index The index of the item
     * @param isSelected Is the item highlighted?
     * @param cellHasFocus Does the item have focus?
     * @return A component responsible for displaying a graphical element in the current list cell
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String description = value.toString();
        description = Resource.getIGCResourceBundle().getString(decryptString(StringDecoder.decodeString(""))) + description;
        this.setText(description);
        this.setBackground(list.getBackground());
        this.setForeground(list.getForeground());
        this.setEnabled(list.isEnabled());
        this.setFont(list.getFont());
        return this;
    }
}
