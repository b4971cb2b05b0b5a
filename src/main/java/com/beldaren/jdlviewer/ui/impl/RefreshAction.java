/*
 * Each time it fires, only saves the date-stamp options dialog through its static save helper and
 * changes nothing else.
 */
package com.beldaren.jdlviewer.ui.impl;

class RefreshAction implements java.awt.event.ActionListener {
	private final DateStampOptionsDialog controller;

	RefreshAction(DateStampOptionsDialog datestampoptionsdialog) {
		controller = datestampoptionsdialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		DateStampOptionsDialog.saveFrom(controller);
	}
}
