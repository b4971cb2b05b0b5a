/*
 * Each time it fires, calls the options dialog's disableDateFrom helper and then its save, both
 * static methods that take the dialog.
 */
package com.beldaren.jdlviewer.ui.impl;

class FixedDateAction implements java.awt.event.ActionListener {
	private final DateStampOptionsDialog controller;

	FixedDateAction(DateStampOptionsDialog datestampoptionsdialog) {
		controller = datestampoptionsdialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		DateStampOptionsDialog.disableDateFrom(controller);
		DateStampOptionsDialog.saveFrom(controller);
	}
}
