/*
 * Converts the line width chosen in a combo into the viewer bean's markup line width, then returns
 * focus to the bean's container.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LineWidthListener 
     implements ActionListener {	
    private final LineWidthCombo owner;
    
    
    LineWidthListener(LineWidthCombo owner) { 
        this.owner = owner; 
    }
  
    public void actionPerformed(ActionEvent event) {
        if (!LineWidthCombo.isUpdating(owner)) {
            String lineWidth = (String) owner.getSelectedItem();
            try {
                // The entry is scaled by 0.1, so "5" sets 0.5. Null or non-numeric text is
                // swallowed by the empty catch and leaves the width unchanged.
                double lineWidthValue = Double.parseDouble(lineWidth);
                BravaBeanFactory.getInterface(LineWidthCombo.getEnvironment(owner)).setMarkupLineWidth((float) (lineWidthValue * 0.1));
            }
            catch (Exception x) { }
        }
        // Focus is handed back even while the combo is updating, although the width is not changed
        // then.
        BravaBeanFactory.getInterface(LineWidthCombo.getEnvironment(owner)).getBeanContainer().requestFocus();
    }
}
