/*
 * Each time it fires, sets level 2 of the raster control to true, the opposite of the two hide
 * actions.
 */
package com.beldaren.jdlviewer.ui.impl;

class ShowLevelAction implements java.awt.event.ActionListener {
	private final RasterControl target;

	ShowLevelAction(RasterControl rastercontrol) {
		target = rastercontrol;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		RasterControl.setLevel(target, 2, true);
	}
}
