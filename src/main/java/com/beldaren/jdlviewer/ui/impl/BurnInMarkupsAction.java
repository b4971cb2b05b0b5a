/*
 * Each time it fires, runs the date-stamp options dialog's stamp refresh and then its save, both
 * through static helpers that take the dialog.
 */
package com.beldaren.jdlviewer.ui.impl;

class BurnInMarkupsAction implements java.awt.event.ActionListener {
	private final DateStampOptionsDialog controller;

	BurnInMarkupsAction(DateStampOptionsDialog datestampoptionsdialog) {
		controller = datestampoptionsdialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		DateStampOptionsDialog.refreshStampFrom(controller);
		DateStampOptionsDialog.saveFrom(controller);
	}
}
