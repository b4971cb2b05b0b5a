package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import unnamed.StringDecoder;

/**
 * Print region item (Ctrl+G) of the File menu and the tool bar's actions
 * menu: selects the print region tool. Once the region is drawn the renderer
 * asks for the print dialog, which PrintAction opens.
 */
public class GoToPageAction extends AbstractAction {
    private ViewerEnvironment environment;

    public GoToPageAction(ViewerEnvironment viewerEnvironment) {
        super(Resource.getIGCResourceBundle().getString("Print Region"));
        environment = viewerEnvironment;
    }

    public void actionPerformed(ActionEvent e) {
        if (PrintAction.checkPrinterSelected(environment)) {
            BravaBeanFactory.getInterface(environment).setMouseTool(29);
        }
    }
}
