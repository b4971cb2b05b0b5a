/*
 * Parses the font size selected in a combo and sets it as the viewer bean's markup font size, then
 * hands focus back to the bean's container.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MarkupFontSizeListener 
     implements ActionListener {
    private final FontSizeCombo owner;
    
    
    MarkupFontSizeListener(FontSizeCombo owner) { 
        this.owner = owner; 
    }
    
    public void actionPerformed(ActionEvent event) {
        // While the combo reports it is updating from an event, neither the size nor the focus
        // changes, unlike the line width listener, which always moves focus.
        if (!FontSizeCombo.isUpdatingFromEvent(owner)) {
            String selectedItem = (String) owner.getSelectedItem();
            
            try {
                // Text such as "12" becomes 12.0f with no scaling. Null or non-numeric text throws
                // and is swallowed, but focus still moves.
                float fontSize = Float.parseFloat(selectedItem);
                
                BravaBeanFactory.getInterface(FontSizeCombo.getEnvironment(owner)).setMarkupFontSize(fontSize);
            }
            catch (Exception x) { }
            BravaBeanFactory.getInterface(FontSizeCombo.getEnvironment(owner)).getBeanContainer().requestFocus();
        }
    }
}
