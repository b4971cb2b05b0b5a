/*
 * Opens a date chooser seeded with the options dialog's current date, then writes the chooser's
 * result back into the dialog and saves.
 */
package com.beldaren.jdlviewer.ui.impl;

class ChooseAndRefreshAction implements java.awt.event.ActionListener {
	private final DateStampOptionsDialog controller;

	ChooseAndRefreshAction(DateStampOptionsDialog datestampoptionsdialog) {
		controller = datestampoptionsdialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		ChooseDateDialog choicedialog = new ChooseDateDialog(controller, DateStampOptionsDialog.getDateFrom(controller));
		// The result is read as soon as show() returns, so the chooser must be modal for the
		// user's choice to be picked up.
		choicedialog.show();
		DateStampOptionsDialog.setDateFrom(controller, choicedialog.getResult());
		DateStampOptionsDialog.saveFrom(controller);
	}
}
