/*
 * Each time it fires, sets level 2 of the raster control to false through its static setLevel
 * helper.
 */
package com.beldaren.jdlviewer.ui.impl;

class HideLevelAction implements java.awt.event.ActionListener {
	private final RasterControl target;

	HideLevelAction(RasterControl rastercontrol) {
		target = rastercontrol;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		RasterControl.setLevel(target, 2, false);
	}
}
