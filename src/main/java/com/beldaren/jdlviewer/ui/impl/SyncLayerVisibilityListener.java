/*
 * Copies each layer's checked state from the dialog's list to the viewer bean and disables Apply.
 * It then re-reads visibilities through the panel and stores them as the panel's saved layer
 * visibilities. Bean update, then re-read and store, is the fixed order.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncLayerVisibilityListener 
     implements ActionListener {
    private final LayerDialogPanel owner;
    
    
    SyncLayerVisibilityListener(LayerDialogPanel owner) {
	this.owner = owner; 
    }
    
    public void actionPerformed(ActionEvent event) {
        int numLayers = BravaBeanFactory.getInterface(LayerDialogPanel.getEnvironment(owner)).getNumLayers();
        int[] layerNum = new int[numLayers];
        boolean[] visibilities = new boolean[numLayers];
        
        // the guard flag skips pushing the visibilities to the bean, but not the re-read below
        applyToBean: {
            for (int loop = 0; loop < numLayers; loop++) {
                layerNum[loop] = loop;
                // List row i maps to bean layer i, so the two arrays stay index-aligned.
                visibilities[loop] = LayerDialogPanel.getLayerList(owner).isVisible(loop);
                
                if (ImageButtonAction.guardFlag) break applyToBean;
            }
            BravaBeanFactory.getInterface(LayerDialogPanel.getEnvironment(owner)).setLayerVisible(layerNum, visibilities);
            LayerDialogPanel.getApplyButton(owner).setEnabled(false);
        }
        
        // This step always runs. The stored array comes from LayerDialogPanel.loadVisibilities
        // called with false, not from the visibilities array built above.
        boolean[] visibilities2 = LayerDialogPanel.loadVisibilities(owner, false);
	LayerDialogPanel.storeLayerVisibilities(owner, visibilities2);
    }
}
