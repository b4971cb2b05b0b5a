package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScrollTrackingAdapter extends MouseAdapter {

    ScrollTrackingAdapter(ScrollViewPanel panel) {
        super();
        owner = panel;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        if(!ScrollViewPanel.isTrackingSuppressed(owner))
            BravaBeanFactory.getInterface(ScrollViewPanel.getEnvironment(owner)).endScrollTracking();
    }

    public void mousePressed(MouseEvent mouseevent) {
        if(!ScrollViewPanel.isTrackingSuppressed(owner))
            BravaBeanFactory.getInterface(ScrollViewPanel.getEnvironment(owner)).beginScrollTracking();
    }

    private final ScrollViewPanel owner;
}
