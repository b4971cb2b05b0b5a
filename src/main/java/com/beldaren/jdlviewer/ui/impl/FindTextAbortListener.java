/*
 * Stops a text search from the page-number dialog. It restores the page label to the dialog text,
 * hides the stop button and sets the cursor to type 3 (Cursor.WAIT_CURSOR). It then asks the
 * controller to abort the search.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindTextAbortListener implements ActionListener {
    private final PageNumberDialog owner;

    FindTextAbortListener(PageNumberDialog pagenumberdialog) {
        owner = pagenumberdialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        PageNumberDialog.getPageLabel(owner).setText(PageNumberDialog.getDialogText(owner));
        PageNumberDialog.getStopButton(owner).setVisible(false);
        owner.setCursor(new Cursor(3));
        BravaBeanFactory.getInterface(PageNumberDialog.getEnvironment(owner)).abortFindText();
    }
}
