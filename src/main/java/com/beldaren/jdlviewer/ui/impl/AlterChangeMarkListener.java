/*
 * Applies edits from a change-mark dialog. On an action it reads the title field and the comment
 * area, then hides the dialog. It then asks the environment's controller for the current change
 * mark and alters that mark with the two texts and the dialog's link.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlterChangeMarkListener implements ActionListener {
    private final ChangeMarkDialog owner;

    AlterChangeMarkListener(ChangeMarkDialog changemarkdialog) {
        owner = changemarkdialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        String s = ChangeMarkDialog.getTitleField(owner).getText();
        String s1 = ChangeMarkDialog.getCommentArea(owner).getText();
        owner.setVisible(false);
        int i = BravaBeanFactory.getInterface(ChangeMarkDialog.getEnvironment(owner)).getCurrentChangeMark();
        BravaBeanFactory.getInterface(ChangeMarkDialog.getEnvironment(owner)).alterChangeMark(i, s, s1, ChangeMarkDialog.getLink(owner));
    }
}
