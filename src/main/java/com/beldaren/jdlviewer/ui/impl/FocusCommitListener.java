package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusCommitListener implements FocusListener {
	private final PrintDialog owner;

	@Override
	public void focusGained(FocusEvent event) {
	}

	FocusCommitListener(PrintDialog owner) {
		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent event) {
		PrintDialog.invokeApplyLineThickness(this.owner);
	}
}
