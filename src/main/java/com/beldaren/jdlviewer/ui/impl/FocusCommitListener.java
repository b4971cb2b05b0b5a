/*
 * Applies the line thickness entered in the print settings dialog whenever the field loses focus;
 * gaining focus does nothing.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusCommitListener implements FocusListener {
	private final PrintSettingsDialog owner;

	@Override
	public void focusGained(FocusEvent event) {
	}

	FocusCommitListener(PrintSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent event) {
		PrintSettingsDialog.invokeApplyLineThickness(this.owner);
	}
}
