/*
 * On every action event, looks up the owner's handler through ViewerMenuOwner.getHandler and calls
 * its handleAction, passing no event details.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListener implements ActionListener {
	private final ViewerMenuOwner owner;

	MenuActionListener(ViewerMenuOwner owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		ViewerMenuOwner.getHandler(this.owner).handleAction();
	}
}
