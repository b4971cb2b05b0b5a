package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

class ButtonRolloverListener extends MouseAdapter {

	/**
	 * Construct a new instance showing rollover information for this button.
	 * 
	 * @param imageDropdownButton
	 *            the owning dropdown button.
	 * @param button
	 *            the button.
	 */
	ButtonRolloverListener(ButtonPair imageDropdownButton,
			AbstractButton button) {
		this.owner = imageDropdownButton;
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
	
	private final ButtonPair owner;
}
