package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import unnamed.StringDecoder;

/**
 * Open item of the File menu (Ctrl+O): the bean asks for a file and opens it,
 * after the markups of the document open before are cleaned up.
 */
public class OpenDocumentAction extends AbstractAction {
    private ViewerEnvironment environment;

    public OpenDocumentAction(ViewerEnvironment viewerEnvironment) {
        super(Resource.getIGCResourceBundle().getString("Open..."));
        environment = viewerEnvironment;
    }

    public void actionPerformed(ActionEvent e) {
        BravaBeanFactory.getInterface(environment).openDoc();
    }
}
