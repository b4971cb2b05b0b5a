package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Monochrome check item of the View menu and toggle of the status bar: shows
 * the page in monochrome while selected. The renderer announces the new mode,
 * which keeps the menu item and the toggle in step.
 */
class MonochromeAction extends ImageButtonAction {

    MonochromeAction(ViewerEnvironment env, String text, Icon defaultIcon, Icon rolloverIcon,
            Icon selectIcon, Icon rolloverSelectIcon) {
        super(env, text, defaultIcon, rolloverIcon, selectIcon, rolloverSelectIcon);
    }

    public void actionPerformed(ActionEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        BravaBeanFactory.getInterface(env).setMonochromeMode(selected);
    }
}
