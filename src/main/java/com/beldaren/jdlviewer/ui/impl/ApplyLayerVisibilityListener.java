/*
 * Resets the dialog's layer list to the default visibilities, sends those same defaults to the
 * viewer bean for each layer index, and then disables the Apply button.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyLayerVisibilityListener 
     implements ActionListener {
    private final LayerDialogPanel owner;
    
    
    ApplyLayerVisibilityListener(LayerDialogPanel owner) { 
        this.owner = owner; 
    }
    
    public void actionPerformed(ActionEvent event) {
        // The list is updated first, so if the guard flag cuts the loop short, the list shows the
        // defaults while the bean keeps its previous state and Apply stays enabled.
        LayerDialogPanel.getLayerList(owner).loadVisibilities(LayerDialogPanel.getDefaultVisibilities(owner));
        
        int numLayers = BravaBeanFactory.getInterface(LayerDialogPanel.getEnvironment(owner)).getNumLayers();
        int[] layerNum = new int[numLayers];
        
        for (int loop = 0; loop < numLayers; loop++) {
            layerNum[loop] = loop;
            if (ImageButtonAction.guardFlag) return;
        }
        BravaBeanFactory.getInterface(LayerDialogPanel.getEnvironment(owner)).setLayerVisible(layerNum, LayerDialogPanel.getDefaultVisibilities(owner));
        LayerDialogPanel.getApplyButton(owner).setEnabled(false);
    }
}
