/*
 * Records result code 2 on the dialog's controller, pushes the panel's pending layer visibilities
 * to the viewer bean for every layer index, then disposes the controller.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyAndCloseListener
     implements ActionListener {
    private final LayerDialogPanel owner;
    
    
    ApplyAndCloseListener(LayerDialogPanel owner) { 
       this.owner = owner; 
    }
    
    public void actionPerformed(ActionEvent event) {
        // The result is set before the loop, so it stays recorded even when the guard flag makes
        // the method return without applying or disposing.
        ResultPanelDialog.setResult(LayerDialogPanel.getController(owner), 2);
        
        int numLayers = BravaBeanFactory.getInterface(LayerDialogPanel.getEnvironment(owner)).getNumLayers();
        int[] layerNum = new int[numLayers];
        
        // Layer numbers are simply 0 to n-1, so three layers give {0,1,2}, paired index by index
        // with the visibility array.
        for (int loop = 0; loop < numLayers; loop++) {
            layerNum[loop] = loop;
            if (ImageButtonAction.guardFlag) return;
        }
        BravaBeanFactory.getInterface(LayerDialogPanel.getEnvironment(owner)).setLayerVisible(layerNum, LayerDialogPanel.getLayerVisibilities(owner));
        LayerDialogPanel.getController(owner).dispose();
    }
}
