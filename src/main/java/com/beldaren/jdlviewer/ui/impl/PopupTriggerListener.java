package com.beldaren.jdlviewer.ui.impl;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupTriggerListener extends MouseAdapter {

	/**
	 * @param owner
	 *            the button owning the popup menu
	 */
	PopupTriggerListener(MenuButton owner) {
		super();

		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// show the popup menu at the click position on the clicked component
		Component source = (Component) e.getSource();
		// Click coordinates are relative to the event source, so the menu is anchored to the
		// source rather than the owner.
		MenuButton.getPopupMenu(this.owner).show(source, e.getX(), e.getY());
	}

	private final MenuButton owner;
}
