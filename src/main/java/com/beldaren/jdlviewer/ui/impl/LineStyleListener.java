/*
 * Sends the line style chosen in a combo box to the viewer bean as that style's numeric code.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class LineStyleListener 
     implements ActionListener {
    private final ViewContext owner;
    private ViewerEnvironment environment;
    
    
    public LineStyleListener(ViewContext owner, ViewerEnvironment environment) {
        this.owner = owner;
                
        // Constructing the listener sets the bean's markup line style to code 0 at once. It uses
        // the parameter here because the field is not assigned until the next line.
        BravaBeanFactory.getInterface(environment).setMarkupLineStyle(0);
        this.environment = environment;
    }

    public void actionPerformed(ActionEvent event) {
        // The event source must be a JComboBox holding LineStyle items; a null selection throws
        // when getStyleCode is called.
        LineStyle style = (LineStyle) ((JComboBox)event.getSource()).getSelectedItem();
                                                                        
        BravaBeanFactory.getInterface(environment).setMarkupLineStyle(style.getStyleCode());
    }
}
