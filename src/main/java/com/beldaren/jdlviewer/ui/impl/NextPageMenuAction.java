/*
 * Menu action that moves the viewer on to the next page of the open document, through the bean
 * that belongs to its environment.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import unnamed.StringDecoder;

/**
 * Next page item of the navigation menus.
 */
public class NextPageMenuAction extends AbstractAction {
    private ViewerEnvironment environment;

    public NextPageMenuAction(ViewerEnvironment viewerEnvironment) {
        super(Resource.getIGCResourceBundle().getString("Next Page"));
        environment = viewerEnvironment;
    }

    public void actionPerformed(ActionEvent e) {
        // The bean is looked up from the environment on each click, then asked to step forward one
        // page.
        BravaBeanFactory.getInterface(environment).nextPage();
    }
}
