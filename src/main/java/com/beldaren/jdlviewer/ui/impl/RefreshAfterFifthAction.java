package com.beldaren.jdlviewer.ui.impl;

class RefreshAfterFifthAction implements java.awt.event.ActionListener {
	private final DateStampOptionsDialog controller;

	RefreshAfterFifthAction(DateStampOptionsDialog datestampoptionsdialog) {
		controller = datestampoptionsdialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		DateStampOptionsDialog.refreshPrintFrom(controller);
		DateStampOptionsDialog.saveFrom(controller);
	}
}
