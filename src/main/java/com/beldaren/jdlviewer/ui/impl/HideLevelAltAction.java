/*
 * Makes the same call as HideLevelAction: each time it fires, sets level 2 of the raster control
 * to false through setLevel.
 */
package com.beldaren.jdlviewer.ui.impl;

class HideLevelAltAction implements java.awt.event.ActionListener {
	private final RasterControl target;

	HideLevelAltAction(RasterControl rastercontrol) {
		target = rastercontrol;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		RasterControl.setLevel(target, 2, false);
	}
}
