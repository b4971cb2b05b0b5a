/*
 * Each time it fires, calls the options dialog's enableDateFrom helper and then its save, both
 * static methods that take the dialog.
 */
package com.beldaren.jdlviewer.ui.impl;

class TodayDateAction implements java.awt.event.ActionListener {
	private final DateStampOptionsDialog controller;

	TodayDateAction(DateStampOptionsDialog datestampoptionsdialog) {
		controller = datestampoptionsdialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		DateStampOptionsDialog.enableDateFrom(controller);
		DateStampOptionsDialog.saveFrom(controller);
	}
}
