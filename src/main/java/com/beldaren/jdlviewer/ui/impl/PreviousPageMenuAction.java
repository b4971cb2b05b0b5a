/*
 * Menu action labelled from the resource bundle key "Previous Page"; choosing it asks the
 * BravaBean of its environment to go back one page.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import unnamed.StringDecoder;

/**
 * Previous page item of the navigation menus.
 */
public class PreviousPageMenuAction extends AbstractAction {
    private ViewerEnvironment environment;

    public PreviousPageMenuAction(ViewerEnvironment viewerEnvironment) {
        super(Resource.getIGCResourceBundle().getString("Previous Page"));
        environment = viewerEnvironment;
    }

    public void actionPerformed(ActionEvent e) {
        // The bean is looked up on each action, so the action uses whatever bean the factory
        // returns for this environment at that moment.
        BravaBeanFactory.getInterface(environment).previousPage();
    }
}
