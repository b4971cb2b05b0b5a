package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import unnamed.StringDecoder;

/**
 * A modal calendar from which the user chooses a date: the month shown is
 * changed with the previous and next buttons, a day is chosen by pressing it,
 * and OK returns the chosen day while cancel keeps the date given.
 */
public class ChooseDateDialog extends JDialog {
	private static final Color selectedColor = new Color(218, 192, 239);

	private Calendar calendar;
	private Date result;
	private SimpleDateFormat monthFormat;
	private JLabel monthLabel;
	private JLabel[] dayLabels;
	private JButton previousButton;
	private JButton nextButton;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * The date must not be null, because Calendar.setTime reads it. The dialog is modal, so
	 * showing it blocks until OK or cancel.
	 */
	public ChooseDateDialog(JDialog owner, Date date) {
		super(owner, Resource.getIGCResourceBundle().getString("Choose Date"), true);
		this.result = date;
		this.calendar = Calendar.getInstance();
		this.calendar.setTime(date);
		this.monthFormat = new SimpleDateFormat("MMMM yyyy");

		previousButton = new JButton("<");
		nextButton = new JButton(">");
		monthLabel = new JLabel(StringDecoder.decode(""), JLabel.CENTER);
		JPanel monthPanel = new JPanel(new BorderLayout());
		monthPanel.add(previousButton, BorderLayout.WEST);
		monthPanel.add(monthLabel, BorderLayout.CENTER);
		monthPanel.add(nextButton, BorderLayout.EAST);

		// a row of week day names above six weeks of day cells
		JPanel dayPanel = new JPanel(new GridLayout(7, 7, 2, 2));
		dayPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		String[] weekDays = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			// With Monday first (2), i = 0 gives (1 + 0) % 7 + 1 = 2 and i = 6 gives (1 + 6) % 7 +
			// 1 = 1, which is Sunday. getShortWeekdays is indexed by the Calendar weekday
			// constants 1 to 7.
			int weekDay = (calendar.getFirstDayOfWeek() - 1 + i) % 7 + 1;
			dayPanel.add(new JLabel(weekDays[weekDay], JLabel.CENTER));
		}
		PressForwardListener pressListener = new PressForwardListener(this);
		// There are 42 cells, six weeks of seven days. This fits the worst case: offset 6 plus 31
		// days needs 37 cells.
		dayLabels = new JLabel[42];
		for (int i = 0; i < dayLabels.length; i++) {
			dayLabels[i] = new JLabel(StringDecoder.decode(""), JLabel.CENTER);
			dayLabels[i].setOpaque(true);
			dayLabels[i].addMouseListener(pressListener);
			dayPanel.add(dayLabels[i]);
		}

		okButton = new JButton(Resource.getIGCResourceBundle().getString("OK"));
		cancelButton = new JButton(Resource.getIGCResourceBundle().getString("Cancel"));
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().add(monthPanel, BorderLayout.NORTH);
		getContentPane().add(dayPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		previousButton.addActionListener(new PreviousMonthListener(this));
		nextButton.addActionListener(new NextMonthListener(this));
		okButton.addActionListener(new AcceptDateListener(this));
		cancelButton.addActionListener(new CancelDateListener(this));

		showMonth();
		pack();
		setResizable(false);
		setLocationRelativeTo(owner);
	}

	/**
	 * @return the day chosen with OK, or the date given if the user cancelled
	 */
	public Date getResult() {
		return result;
	}

	// fills the day cells with the days of the calendar's month and marks the chosen day
	private void showMonth() {
		monthLabel.setText(monthFormat.format(calendar.getTime()));
		// The calendar is cloned so that moving to day 1 does not change the chosen day.
		Calendar first = (Calendar) calendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// If the first of the month is a Wednesday (4) and the week starts on Sunday (1), (4 - 1 +
		// 7) % 7 = 3, so day 1 lands in cell 3. Adding 7 keeps the result non-negative when the
		// week starts later than that weekday.
		int offset = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
		// This is the length of the month being shown, for example 29 for February in a leap year.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int chosen = calendar.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < dayLabels.length; i++) {
			int day = i - offset + 1;
			if (day >= 1 && day <= days) {
				dayLabels[i].setText(String.valueOf(day));
				dayLabels[i].setBackground(day == chosen ? selectedColor : getBackground());
				dayLabels[i].setBorder(day == chosen ? new LineBorder(Color.gray, 1) : null);
			} else {
				dayLabels[i].setText(StringDecoder.decode(""));
				dayLabels[i].setBackground(getBackground());
				dayLabels[i].setBorder(null);
			}
		}
	}

	private void moveMonth(int months) {
		// Calendar.add keeps the day inside the new month, so January 31 plus one month gives
		// February 28 or 29.
		calendar.add(Calendar.MONTH, months);
		showMonth();
	}

	private void chooseDay(JLabel dayLabel) {
		String text = dayLabel.getText();
		// A cell whose text has no characters is not a day, and pressing it changes nothing.
		if (text.length() == 0) {
			return;
		}
		// Parsing works because showMonth writes only a day number into the cells that hold days.
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
		showMonth();
	}

	// previous month
	static void onPreviousMonth(ChooseDateDialog dialog, ActionEvent event) {
		dialog.moveMonth(-1);
	}

	// next month
	static void onNextMonth(ChooseDateDialog dialog, ActionEvent event) {
		dialog.moveMonth(1);
	}

	// OK: the chosen day becomes the result
	static void onAccept(ChooseDateDialog dialog, ActionEvent event) {
		// Only OK copies the calendar into the result.
		dialog.result = dialog.calendar.getTime();
		dialog.dispose();
	}

	// cancel: the date given stays the result
	static void onCancel(ChooseDateDialog dialog, ActionEvent event) {
		dialog.dispose();
	}

	static void handlePress(ChooseDateDialog dialog, MouseEvent event) {
		dialog.chooseDay((JLabel) event.getSource());
	}
}
