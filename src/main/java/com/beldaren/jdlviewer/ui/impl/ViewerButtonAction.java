package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.ViewerEnvironment;

import javax.swing.Icon;

/**
 * Image button of the page and change-mark controls; its owner listens to
 * the buttons it makes.
 */
class ViewerButtonAction extends ImageButtonAction {

    ViewerButtonAction(ViewerEnvironment env, Icon defaultIcon, Icon rolloverIcon,
                       Icon selectIcon, Icon rolloverSelectIcon) {
        super(env, defaultIcon, rolloverIcon, selectIcon, rolloverSelectIcon);
    }

    ViewerButtonAction(ViewerEnvironment env, String text, Icon defaultIcon, Icon rolloverIcon,
                       Icon selectIcon, Icon rolloverSelectIcon) {
        super(env, text, defaultIcon, rolloverIcon, selectIcon, rolloverSelectIcon);
    }
}
