/*
 * When the viewer window opens, shows a localized loading message, loads the document, then starts
 * a background thread running a deferred refresh task built with this adapter.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import unnamed.StringDecoder;

class StatusWindowAdapter extends WindowAdapter {

    StatusWindowAdapter(PageViewer dlg) {
        super();
        dialog = dlg;
    }

    public void windowOpened(WindowEvent e) {
        // The message is shown before loading begins, and loadDocument runs on the
        // event-delivering thread before the refresh thread starts.
        PageViewer.showMessageFor(dialog, Resource.getIGCResourceBundle().getString("Loading..."), true);
        PageViewer.loadDocument(dialog);
        (new Thread(new DeferredRefreshTask(this))).start();
    }

    /* Reverses the per-character XOR applied to stored strings. */
    private static String decryptString(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i != chars.length) {
            int key;
            switch (i % 5) {
                case 0:  key = 115; break;
                case 1:  key = 28; break;
                case 2:  key = 126; break;
                case 3:  key = 121; break;
                default: key = 83; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

    private final PageViewer dialog;

    /**
     * Static accessor that returns the viewer held by a given adapter, such as the one passed to
     * the refresh task.
     */
    static PageViewer getDialog(StatusWindowAdapter adapter) {
        return adapter.dialog;
    }
}
