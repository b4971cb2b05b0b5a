/*
 * Runnable that, for its PageViewer, loads the document first and then initializes the viewer.
 */
package com.beldaren.jdlviewer.ui.impl;

class SecondRefreshTask implements Runnable {
    private final PageViewer owner;

    SecondRefreshTask(PageViewer pageviewer) {
        owner = pageviewer;
    }

    public void run() {
        PageViewer.loadDocument(owner);
        PageViewer.initialize(owner);
    }
}
