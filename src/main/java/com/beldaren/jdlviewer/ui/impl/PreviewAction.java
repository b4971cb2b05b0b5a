package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import unnamed.StringDecoder;

/**
 * Banners and watermarks item of the File menu and the tool bar's actions
 * menu, and the banners button of the publishing options: opens the banners
 * dialog.
 */
public class PreviewAction extends AbstractAction {
    private ViewerEnvironment environment;

    public PreviewAction(ViewerEnvironment viewerEnvironment) {
        super(Resource.getIGCResourceBundle().getString("Banners and Watermarks..."));
        environment = viewerEnvironment;
    }

    public void actionPerformed(ActionEvent e) {
        new PreviewHandler(environment);
    }
}
