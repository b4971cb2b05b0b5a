/*
 * Treats the release of Enter or Space as a click by handing the event's source to the preview
 * handler; every other key is ignored.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyAdapter extends KeyAdapter {
	private final PreviewHandler keyHandler;

	EnterKeyAdapter(PreviewHandler previewhandler) {
		keyHandler = previewhandler;
	}

	public void keyReleased(KeyEvent keyevent) {
		int i;
		switch (i = keyevent.getKeyCode()) {
		default:
			break;

		case 10: // '\n'
		case 32: // ' '
			keyHandler.onButtonClick(keyevent.getSource());
			break;
		}
	}
}
