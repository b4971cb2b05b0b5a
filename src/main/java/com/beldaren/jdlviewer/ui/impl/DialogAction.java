package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import unnamed.StringDecoder;

/**
 * Help action: the Help button of the dialogs, the Help menu item and the
 * help button of the change-mark panel. It shows the help topic it was given.
 */
public class DialogAction extends ImageButtonAction {
    private String helpTopic;

    /**
     * @param env   the viewer environment
     * @param topic the help topic to show
     */
    public DialogAction(ViewerEnvironment env, String topic) {
        this(env, Resource.getIGCResourceBundle().getString("Help"), topic);
    }

    /**
     * @param env   the viewer environment
     * @param label the text of the button or menu item
     * @param topic the help topic to show
     */
    public DialogAction(ViewerEnvironment env, String label, String topic) {
        super(env, label);
        helpTopic = topic;
    }

    /**
     * Image button form.
     *
     * @param env        the viewer environment
     * @param label      the tool tip of the button
     * @param defaultIcon        image of the button
     * @param rolloverIcon       image when the cursor is over the button
     * @param selectIcon         image when the button is pressed
     * @param rolloverSelectIcon image when the cursor is over the pressed button
     * @param topic      the help topic to show
     */
    public DialogAction(ViewerEnvironment env, String label, Icon defaultIcon, Icon rolloverIcon,
                        Icon selectIcon, Icon rolloverSelectIcon, String topic) {
        super(env, label, defaultIcon, rolloverIcon, selectIcon, rolloverSelectIcon);
        helpTopic = topic;
    }

    public void actionPerformed(ActionEvent e) {
        env.showHelp(helpTopic);
    }
}
