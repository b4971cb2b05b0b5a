package com.beldaren.jdlviewer.ui.impl;

class RefreshAfterFourthAction implements java.awt.event.ActionListener {
	private final DateStampOptionsDialog controller;

	RefreshAfterFourthAction(DateStampOptionsDialog datestampoptionsdialog) {
		controller = datestampoptionsdialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		DateStampOptionsDialog.refreshStampFrom(controller);
		DateStampOptionsDialog.saveFrom(controller);
	}
}
