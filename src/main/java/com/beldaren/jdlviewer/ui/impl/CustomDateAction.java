/*
 * Each time it fires, calls the options dialog's enableManualFrom helper and then its save, both
 * static methods that take the dialog.
 */
package com.beldaren.jdlviewer.ui.impl;

class CustomDateAction implements java.awt.event.ActionListener {
	private final DateStampOptionsDialog controller;

	CustomDateAction(DateStampOptionsDialog datestampoptionsdialog) {
		controller = datestampoptionsdialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		DateStampOptionsDialog.enableManualFrom(controller);
		DateStampOptionsDialog.saveFrom(controller);
	}
}
