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
	ButtonCursorListener(ToggleImageButton owner) {
		super();
		component = owner;
		savedCursor = null;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (savedCursor != null && !ToggleImageButton.getActive(component)) {
			component.setCursor(savedCursor);
		}
		savedCursor = null;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (!component.isEnabled() || ToggleImageButton.getActive(component)) {
			return;
		}

		savedCursor = component.getCursor();
		if (savedCursor != null) {
			component.setCursor(CursorCache.getInstance().getDefaultCursor());
		}
	}

	private final ToggleImageButton component;
	private Cursor savedCursor;
}
