package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Layers action of the View menu and the status bar (Ctrl+L): opens the
 * layer visibility dialog.
 */
class OptionsDialogAction extends ImageButtonAction {

    OptionsDialogAction(ViewerEnvironment env, String text, Icon defaultIcon, Icon rolloverIcon,
            Icon selectIcon, Icon rolloverSelectIcon) {
        super(env, text, defaultIcon, rolloverIcon, selectIcon, rolloverSelectIcon);
    }

    public void actionPerformed(ActionEvent e) {
        if (isRightEnabled()) {
            ResultPanelDialog dialog = new ResultPanelDialog(env);
            DialogPosition.set(env, dialog, DialogPosition.CENTER);
            dialog.setVisible(true);
        }
    }
}
