/*
 * Brackets a scroll-bar drag for the viewer bean: a mouse press begins scroll tracking and the
 * release ends it, unless the scroll bar reports tracking as suppressed.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScrollTrackingAdapter extends MouseAdapter {

    ScrollTrackingAdapter(ViewerVerticalScrollBar panel) {
        super();
        owner = panel;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        // Suppression is checked per event, so if it changes mid-drag, only one of begin or end is
        // sent.
        if(!ViewerVerticalScrollBar.isTrackingSuppressed(owner))
            BravaBeanFactory.getInterface(ViewerVerticalScrollBar.getEnvironment(owner)).endScrollTracking();
    }

    public void mousePressed(MouseEvent mouseevent) {
        if(!ViewerVerticalScrollBar.isTrackingSuppressed(owner))
            BravaBeanFactory.getInterface(ViewerVerticalScrollBar.getEnvironment(owner)).beginScrollTracking();
    }

    private final ViewerVerticalScrollBar owner;
}
