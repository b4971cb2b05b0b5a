/*
 * Menu action labelled from the resource bundle; each time it fires it builds a new SettingsDialog
 * for the stored environment, centres it and shows it.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import unnamed.StringDecoder;

/**
 * Settings item of the measurement menu: opens the measurement units dialog.
 */
public class ViewerMenuAction extends AbstractAction {
    private ViewerEnvironment environment;

    public ViewerMenuAction(ViewerEnvironment viewerEnvironment) {
        super(Resource.getIGCResourceBundle().getString("Measurement Units..."));
        environment = viewerEnvironment;
    }

    public void actionPerformed(ActionEvent e) {
        // A fresh dialog is built on each use, and centring comes before setVisible so that it
        // opens already in place.
        SettingsDialog dialog = new SettingsDialog(environment);
        DialogPosition.set(environment, dialog, DialogPosition.CENTER);
        dialog.setVisible(true);
    }
}
