/*
 * Each time it fires, saves the date-stamp options dialog and then calls its confirm helper, in
 * that order, both through static methods.
 */
package com.beldaren.jdlviewer.ui.impl;

class RefreshAndResetAction implements java.awt.event.ActionListener {
	private final DateStampOptionsDialog controller;

	RefreshAndResetAction(DateStampOptionsDialog datestampoptionsdialog) {
		controller = datestampoptionsdialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		DateStampOptionsDialog.saveFrom(controller);
		DateStampOptionsDialog.confirmFrom(controller);
	}
}
