/*
 * An action that asks the viewer's bean, found through BravaBeanFactory, to mirror the view on
 * each click. Its text and icons go unchanged to ImageButtonAction.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Mirror action of the View menu: flips the view.
 */
class MirrorAction extends ImageButtonAction {

    MirrorAction(ViewerEnvironment env, String text, Icon defaultIcon, Icon rolloverIcon,
            Icon selectIcon, Icon rolloverSelectIcon) {
        super(env, text, defaultIcon, rolloverIcon, selectIcon, rolloverSelectIcon);
    }

    public void actionPerformed(ActionEvent e) {
        BravaBeanFactory.getInterface(env).mirror();
    }
}
