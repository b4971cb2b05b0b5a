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
	ComponentCursorListener(ImageToggleButton component) {
		super();

		this.component = component;
		this.savedCursor = null;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (savedCursor != null && !ImageToggleButton.readActive(component)) {
			component.setCursor(savedCursor);
		}
		savedCursor = null;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (!component.isEnabled() || ImageToggleButton.readActive(component))
			return;

		savedCursor = component.getCursor();
		if (savedCursor != null) {
			component.setCursor(CursorCache.getInstance().getDefaultCursor());
		}
	}

	private final ImageToggleButton component;
	
	private Cursor savedCursor;
}
