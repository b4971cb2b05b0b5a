/*
 * Hides the change-mark dialog on any action. Only when the dialog is in edit mode does it also
 * delete the controller's current change mark; otherwise the action just closes the dialog.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteChangeMarkListener implements ActionListener {
    private final ChangeMarkDialog owner;

    DeleteChangeMarkListener(ChangeMarkDialog changemarkdialog) {
        owner = changemarkdialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.setVisible(false);
        if(ChangeMarkDialog.isInEditMode(owner)) {
            int i = BravaBeanFactory.getInterface(ChangeMarkDialog.getEnvironment(owner)).getCurrentChangeMark();
            BravaBeanFactory.getInterface(ChangeMarkDialog.getEnvironment(owner)).deleteChangeMark(i);
        }
    }
}
