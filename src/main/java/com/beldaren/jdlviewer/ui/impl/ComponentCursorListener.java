/*
 * Shows CursorCache's default cursor while the mouse is over a RightsToggleButton that is enabled
 * and not active according to readActive. mouseEntered keeps the previous cursor in savedCursor,
 * and mouseExited restores it and then clears it.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.renderer.CursorCache;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ComponentCursorListener extends MouseAdapter {

	/**
	 * @param component
	 *            the component for which to handle the cursor
	 */
	ComponentCursorListener(RightsToggleButton component) {
		super();

		this.component = component;
		this.savedCursor = null;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (savedCursor != null && !RightsToggleButton.readActive(component)) {
			component.setCursor(savedCursor);
		}
		// The field is cleared on every exit, so a later restore can only use a cursor saved on a
		// later entry.
		savedCursor = null;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (!component.isEnabled() || RightsToggleButton.readActive(component))
			return;

		savedCursor = component.getCursor();
		if (savedCursor != null) {
			component.setCursor(CursorCache.getInstance().getDefaultCursor());
		}
	}

	private final RightsToggleButton component;
	
	private Cursor savedCursor;
}
