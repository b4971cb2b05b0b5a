/*
 * Tool bar action that passes the address fixed at construction to the environment's showDocument
 * each time it fires; ImageButtonAction handles the text and icons.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Tool bar button that shows the configured page in the browser.
 */
class ShowDocumentAction extends ImageButtonAction {
    private String address;

    ShowDocumentAction(ViewerEnvironment env, String text, Icon defaultIcon, Icon rolloverIcon,
            Icon selectIcon, Icon rolloverSelectIcon, String address) {
        super(env, text, defaultIcon, rolloverIcon, selectIcon, rolloverSelectIcon);
        this.address = address;
    }

    public void actionPerformed(ActionEvent e) {
        // env is inherited from ImageButtonAction, and the address is passed on unchanged.
        env.showDocument(address);
    }
}
