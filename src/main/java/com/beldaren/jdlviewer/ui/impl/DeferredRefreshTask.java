/*
 * Runnable that, when run, calls PageViewer.initialize with the dialog obtained from the status
 * window adapter it was created with.
 */
package com.beldaren.jdlviewer.ui.impl;

class DeferredRefreshTask implements Runnable {
    private final StatusWindowAdapter owner;

    DeferredRefreshTask(StatusWindowAdapter statuswindowadapter) {
        owner = statuswindowadapter;
    }

    public void run() {
        PageViewer.initialize(StatusWindowAdapter.getDialog(owner));
    }
}
