package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

class ToggleRolloverListener extends MouseAdapter {

	/**
	 * Construct a new instance showing rollover information for this button.
	 * 
	 * @param owner
	 *            the owning control.
	 * @param button
	 *            the button.
	 */
	ToggleRolloverListener(RasterControl owner, AbstractButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void mouseExited(MouseEvent me) {
		button.getModel().setRollover(false);
	}

	@Override
	public void mouseEntered(MouseEvent me) {
		button.getModel().setRollover(true);
	}

	private AbstractButton button;
	
	private final RasterControl owner;	
}
