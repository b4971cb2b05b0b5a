/*
 * Forwards every mouse click to ThumbnailPane.dispatchClick, passing the owning pane and the
 * unchanged event.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickForwardListener extends MouseAdapter {

	/**
	 * @param owner the owning component
	 */
	ClickForwardListener(ThumbnailPane owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		ThumbnailPane.dispatchClick(owner, e);
	}

	private final ThumbnailPane owner;
	
}
