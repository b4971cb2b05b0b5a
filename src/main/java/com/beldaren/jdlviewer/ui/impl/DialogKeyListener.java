package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DialogKeyListener extends KeyAdapter {
    private final DocumentEventHandler handler;
    private final PasswordDialog dlg;

        DialogKeyListener(final PasswordDialog dlg, final DocumentEventHandler handler)
        {
            this.dlg = dlg;
            this.handler = handler;
        }


        /**
         * Closes the dialog on Escape, or on Enter over the Cancel or OK button.
         * @param event the incoming key event.
         */
        public void keyPressed(final KeyEvent event) {
            final int key = event.getKeyCode();
            if (key == KeyEvent.VK_ESCAPE ||
                ((event.getSource() == PasswordDialog.getCancelButton(dlg))
                && (key == KeyEvent.VK_ENTER))) {

                // Escape key means close the dialog:
                PasswordDialog.setConfirmed(dlg, false);
                dlg.setVisible(false);
                dlg.dispose();
            }
            if ((event.getSource() == PasswordDialog.getOkButton(dlg)) && (key == KeyEvent.VK_ENTER)) {
                PasswordDialog.setConfirmed(dlg, true);
                dlg.setVisible(false);
                dlg.dispose();
            }
        }
    }
