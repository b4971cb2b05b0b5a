/*
 * Shows the toolbar's rights popup on mouse press rather than on a full click, at the press point
 * on the source component.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupPressAdapter extends MouseAdapter {
    PopupPressAdapter(ViewerToolBar toolBar) {
        super();
        attachedTo = toolBar;
    }

    public void mousePressed(MouseEvent e) {
        Component src = (Component) e.getSource();
        ViewerToolBar.getRightsPopup(attachedTo).show(src, e.getX(), e.getY());
    }

    private final ViewerToolBar attachedTo;
}
