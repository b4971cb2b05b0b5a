/*
 * Shows the default cursor from CursorCache while the mouse is over an enabled, inactive
 * RightsButton. Entry saves the current cursor in savedCursor, and exit puts it back and clears
 * the field.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.renderer.CursorCache;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ButtonCursorListener extends MouseAdapter {

	/**
	 * @param owner
	 *            the component for which to handle the cursor
	 */
	ButtonCursorListener(RightsButton owner) {
		super();
		component = owner;
		savedCursor = null;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (savedCursor != null && !RightsButton.getActive(component)) {
			component.setCursor(savedCursor);
		}
		savedCursor = null;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Nothing is saved when the button is disabled or active, so the next exit finds
		// savedCursor null and leaves the cursor as it is.
		if (!component.isEnabled() || RightsButton.getActive(component)) {
			return;
		}

		savedCursor = component.getCursor();
		if (savedCursor != null) {
			component.setCursor(CursorCache.getInstance().getDefaultCursor());
		}
	}

	private final RightsButton component;
	private Cursor savedCursor;
}
