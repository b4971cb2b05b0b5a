/*
 * On each mouse release, shows the PopupPanel's popup menu at the event's x and y, taken as
 * coordinates within that panel.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMenuReleaseListener extends MouseAdapter {

	/**
	 * @param owner
	 *            the parent of the popup menu
	 */
	PopupMenuReleaseListener(PopupPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		PopupPanel.getPopupMenu(owner).show(owner,
				e.getX(), e.getY());
	}

	private final PopupPanel owner;

}
