package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickFocusListener extends MouseAdapter {
	DoubleClickFocusListener(RowSelectionDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			RowSelectionDialog.triggerCapture(owner);
			owner.dispose();
		} else if (e.getClickCount() == 1) {
			// if a row got selected by a simple click, assign the focus to the
			// ok button
			RowSelectionDialog.getOkButton(this.owner).requestFocus();
		}
	}

	private final RowSelectionDialog owner;
}
