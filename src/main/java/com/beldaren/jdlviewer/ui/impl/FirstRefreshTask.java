/*
 * Runnable that, for its PageViewer, loads the document and then initializes the viewer, in that
 * order.
 */
package com.beldaren.jdlviewer.ui.impl;

class FirstRefreshTask implements Runnable {
    private final PageViewer owner;

    FirstRefreshTask(PageViewer pageviewer) {
        owner = pageviewer;
    }

    public void run() {
        PageViewer.loadDocument(owner);
        PageViewer.initialize(owner);
    }
}
