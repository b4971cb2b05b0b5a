package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import unnamed.StringDecoder;

/**
 * Change marks item of the View and Markup menus (enabled while a markup is
 * shown): asks for the change-mark panel, which the page viewer then shows.
 */
public class AboutAction extends AbstractAction {
    private ViewerEnvironment environment;

    /**
     * The environment is kept because each press looks up the event dispatcher with it.
     */
    public AboutAction(ViewerEnvironment viewerEnvironment) {
        super(Resource.getIGCResourceBundle().getString("Change Marks"));
        environment = viewerEnvironment;
    }

    /**
     * This event carries no data, so null is passed as its argument.
     */
    public void actionPerformed(ActionEvent e) {
        AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.CHANGEMARK_SHOW_PANEL, null);
    }
}
