package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ReleaseRepaintListener extends MouseAdapter {

	/**
	 * @param fontChooserDialog the dialog whose preview is refreshed
	 */
	ReleaseRepaintListener(FontChooserDialog fontChooserDialog) {
		super();
		
		this.owner = fontChooserDialog;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (owner.fontChanged) {
			FontChooserDialog.refreshSelectedFont(owner); // change the preview
			FontChooserDialog.getPreview(owner).repaint();		                    // repaint
		}
	}
	
	private final FontChooserDialog owner;
}
