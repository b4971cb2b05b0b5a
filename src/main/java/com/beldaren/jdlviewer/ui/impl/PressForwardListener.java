/*
 * Forwards each mouse press it receives, with the original event, to ChooseDateDialog.handlePress
 * for its owning dialog.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressForwardListener extends MouseAdapter {
	PressForwardListener(ChooseDateDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		ChooseDateDialog.handlePress(owner, e);
	}

	private final ChooseDateDialog owner;
}
