package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressForwardListener extends MouseAdapter {
	PressForwardListener(ChoiceDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		ChoiceDialog.handlePress(owner, e);
	}

	private final ChoiceDialog owner;
}
