package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Background action of the View menu and the status bar: steps to the next color scheme.
 */
class NextColorSchemeAction extends ImageButtonAction {

    NextColorSchemeAction(ViewerEnvironment env, String text, Icon defaultIcon, Icon rolloverIcon,
            Icon selectIcon, Icon rolloverSelectIcon) {
        super(env, text, defaultIcon, rolloverIcon, selectIcon, rolloverSelectIcon);
    }

    public void actionPerformed(ActionEvent e) {
        BravaBeanFactory.getInterface(env).nextColorScheme();
    }
}
