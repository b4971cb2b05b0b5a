/*
 * Mouse handler for a status bar's link text. A click asks the environment to show the bar's
 * current link target, and the cursor becomes a hand while over the component and reverts on exit.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import unnamed.StringPool;

/**
 * Listens for mouse clicks on the link text area.
 */
class StatusBarLinkListener extends MouseAdapter {

	private final AbstractStatusBar statusBar;

	/**
	 * Shows the link target document when the link is clicked.
	 */
	public void mouseClicked(MouseEvent e) {
		// With no link target set, the click does nothing.
		if (null!=AbstractStatusBar.getLinkTarget(statusBar)) {
			statusBar.env.showDocument(AbstractStatusBar.getLinkTarget(statusBar), decryptString(StringPool.get("")));
		}
	}

	//Changes the cursor
	public void mouseEntered(MouseEvent e) {
		((Component) e.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	StatusBarLinkListener(AbstractStatusBar powerStatusBar) {
		this.statusBar = powerStatusBar;
	}
	
	//Changes the cursor
	public void mouseExited(MouseEvent e) {
		((Component) e.getSource()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	
	/**
	 * Each character is XORed with one of five constants picked by its index modulo 5, so applying
	 * it twice returns the original text.
	 */
	private  static String decryptString(String str) {
		char[] result = str.toCharArray();
		int i=0;
		while (i<result.length) {
			switch (i%5) {
			case 0:
				result[i]^=0x76;
				break;
			case 1:
				result[i]^=0xa;
				break;
			case 2:
				result[i]^=0x3;
				break;
			case 3:
				result[i]^=0x1;
				break;
			case 4:
				result[i]^=0x38;
				break;
			}
			i++;
		}
		return new String(result);
	}

}
