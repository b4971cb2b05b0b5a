package com.beldaren.jdlviewer.ui.impl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Spinner of the date stamp options dialog in which the user enters a date of
 * his own; its value is a Date.
 */
class DatePicker extends JSpinner {
	private final DateStampOptionsDialog owner;

	DatePicker(DateStampOptionsDialog owner) {
		super(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
		this.owner = owner;
		// the date alone, written the locale's short way
		setEditor(new JSpinner.DateEditor(this, ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern()));
	}
}
