/*
 * Shows the toolbar's help popup at the click point; event coordinates are relative to the source
 * component, which is also the popup's invoker.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HelpPopupClickAdapter extends MouseAdapter {

    HelpPopupClickAdapter(ViewerToolBar toolBar) {
        super();
        attachedTo = toolBar;
    }

    public void mouseClicked(MouseEvent e) {
        Component src = (Component) e.getSource();
        ViewerToolBar.getHelpPopup(attachedTo).show(src, e.getX(), e.getY());
    }

    private final ViewerToolBar attachedTo;
}
