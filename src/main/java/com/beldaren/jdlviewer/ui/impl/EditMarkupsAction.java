/*
 * Each time it fires, calls the options dialog's print refresh helper and then its save, both
 * static methods that take the dialog.
 */
package com.beldaren.jdlviewer.ui.impl;

class EditMarkupsAction implements java.awt.event.ActionListener {
	private final DateStampOptionsDialog controller;

	EditMarkupsAction(DateStampOptionsDialog datestampoptionsdialog) {
		controller = datestampoptionsdialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		DateStampOptionsDialog.refreshPrintFrom(controller);
		DateStampOptionsDialog.saveFrom(controller);
	}
}
