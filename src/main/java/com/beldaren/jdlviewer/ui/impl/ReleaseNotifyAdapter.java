/*
 * Reports each mouse release to the preview handler as a click on the event's source component.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ReleaseNotifyAdapter extends MouseAdapter {

    ReleaseNotifyAdapter(PreviewHandler h) {
        super();
        handler = h;
    }

    public void mouseReleased(MouseEvent e) {
        handler.onButtonClick(e.getSource());
    }

    private final PreviewHandler handler;
}
