package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogButtonListener implements ActionListener {
    private final DocumentEventHandler handler;
    private final PasswordDialog dlg;

    DialogButtonListener(final PasswordDialog dlg, final DocumentEventHandler handler)
    {
        this.dlg = dlg;
        this.handler = handler;
    }



        /**
         * User pressed a button of the dialog or entered the password.
         * @param event the incoming event
         */
        public void actionPerformed(final ActionEvent event) {

            // Confirmed when the password was entered or the OK button pressed:
            final Object source = event.getSource();
            final boolean bConfirmed = source == PasswordDialog.getPasswordField(dlg) || source == PasswordDialog.getOkButton(dlg);
            PasswordDialog.setConfirmed(dlg, bConfirmed);
            dlg.setVisible(false);
            dlg.dispose();
        }
    }
