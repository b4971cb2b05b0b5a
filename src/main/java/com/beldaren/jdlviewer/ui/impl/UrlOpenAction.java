package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Web site item of the Help menu: shows the product's web site in the
 * browser.
 */
class UrlOpenAction extends AbstractAction {
    private final HelpMenu owner;

    UrlOpenAction(HelpMenu owner, String text) {
        super(text);
        this.owner = owner;
    }

    /**
     * Fetches the environment through the owning menu on every click and opens its help URL.
     */
    public void actionPerformed(ActionEvent e) {
        ViewerEnvironment environment = HelpMenu.getEnvironment(owner);
        environment.showDocument(environment.getHelpURL());
    }
}
