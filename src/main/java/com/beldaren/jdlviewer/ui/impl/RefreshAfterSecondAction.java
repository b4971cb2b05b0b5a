package com.beldaren.jdlviewer.ui.impl;

class RefreshAfterSecondAction implements java.awt.event.ActionListener {
	private final DateStampOptionsDialog controller;

	RefreshAfterSecondAction(DateStampOptionsDialog datestampoptionsdialog) {
		controller = datestampoptionsdialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		DateStampOptionsDialog.enableDateFrom(controller);
		DateStampOptionsDialog.saveFrom(controller);
	}
}
