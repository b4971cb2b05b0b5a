/*
 * Each time it fires, hides the date-stamp options dialog without disposing it, so the dialog can
 * be shown again later.
 */
package com.beldaren.jdlviewer.ui.impl;

class HideControllerAction implements java.awt.event.ActionListener {
	private final DateStampOptionsDialog controller;

	HideControllerAction(DateStampOptionsDialog datestampoptionsdialog) {
		controller = datestampoptionsdialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		controller.setVisible(false);
	}
}
