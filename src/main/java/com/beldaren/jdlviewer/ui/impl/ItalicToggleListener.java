/*
 * Forwards the italic toggle button's selected state to the viewer bean's markup italic setting
 * each time the button fires.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class ItalicToggleListener 
     implements ActionListener {
    private final ItalicToggleButton owner;
    
    
    ItalicToggleListener(ItalicToggleButton owner) { 
        this.owner = owner; 
    }
    
    public void actionPerformed(ActionEvent event) { 
        // The state comes from the event source rather than the stored owner, which is only used
        // to find the environment. A source that is not an ItalicToggleButton throws
        // ClassCastException.
        AbstractButton toggleButton = (ItalicToggleButton) event.getSource();
        
        BravaBeanFactory.getInterface(ItalicToggleButton.getEnvironment(owner)).setMarkupItalic(toggleButton.isSelected());
    }
}
