/*
 * Records result code 0 on the dialog's controller, copies each layer's current checked state from
 * the dialog's list into the viewer bean, and disposes the controller.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener 
     implements ActionListener {
    private final LayerDialogPanel owner;
    
    
    CloseDialogListener(LayerDialogPanel owner) { 
        this.owner = owner; 
    }
  
    public void actionPerformed(ActionEvent event) {
        ResultPanelDialog.setResult(LayerDialogPanel.getController(owner), 0);
        
        int numLayers = BravaBeanFactory.getInterface(LayerDialogPanel.getEnvironment(owner)).getNumLayers();
        int[] layerNum = new int[numLayers];
        boolean[] visibilities = new boolean[numLayers];
        
        for (int loop = 0; loop < numLayers; loop++) {
            layerNum[loop] = loop;
            // List row i supplies the visibility of bean layer i. With zero layers,
            // setLayerVisible is called with two empty arrays.
            visibilities[loop] = LayerDialogPanel.getLayerList(owner).isVisible(loop);	
            // Returning here skips both the bean update and dispose, so the dialog stays open
            // although its result is already set.
            if (ImageButtonAction.guardFlag) return;
        }
        BravaBeanFactory.getInterface(LayerDialogPanel.getEnvironment(owner)).setLayerVisible(layerNum, visibilities);
        LayerDialogPanel.getController(owner).dispose();
    }
}
