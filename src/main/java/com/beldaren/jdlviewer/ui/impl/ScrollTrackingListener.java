package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScrollTrackingListener extends MouseAdapter {
	ScrollTrackingListener(ViewerScrollBar viewerScrollBar) {
		this.owner = viewerScrollBar;
	}

	@Override
	public void mousePressed(MouseEvent me) {
		// Begin scroll tracking only while the scroll bar is not updating
		if (!ViewerScrollBar.isUpdating(owner)) {
			BravaBeanFactory.getInterface(
					ViewerScrollBar.getEnvironment(owner))
					.beginScrollTracking();
		}
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		// End scroll tracking only while the scroll bar is not updating
		if (!ViewerScrollBar.isUpdating(owner)) {
			BravaBeanFactory.getInterface(
					ViewerScrollBar.getEnvironment(owner))
					.endScrollTracking();
		}
	}

	private final ViewerScrollBar owner;
}
