/*
 * A read-only table model listing markups by ID. The constructor fetches each markup's display
 * name, author and date from the MarkupModel for the environment into parallel arrays indexed by
 * row. It then builds a date formatter from the "dateformat" and "timezone" configuration
 * parameters. Columns are chosen once: Markup is always present, Author only if no author is null,
 * and Date only if no date is negative. getValueAt maps column indexes onto whichever of those
 * columns exist.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.MarkupModel;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.table.AbstractTableModel;

import unnamed.StringDecoder;

public class MarkupTableModel extends AbstractTableModel
{

	/**
	 * Parallel arrays. Index i in each refers to the markup with ID markupIds[i].
	 */
	private long dates[];
	private String markupIds[];
	private String columnNames[];
	private String displayNames[];
	private String authors[];
	private SimpleDateFormat dateFormat;
	/**
	 * Set once in the constructor. They decide which columns exist and how getValueAt maps column
	 * indexes.
	 */
	private boolean hasMissingAuthor;
	private boolean hasMissingDate;

	public Object getValueAt(int i, int j)
	{
		String s = null;
		// Column 0 is always the display name. Column 1 is the author when all authors exist, and
		// otherwise the date. Column 2 is the date. Example: with one null author the columns are
		// Markup and Date, so (row 3, column 1) formats dates[3]. Indexes outside these give null.
		if (j == 0)
		{
			s = displayNames[i];
		} else
		if (j == 1 && !hasMissingAuthor)
		{
			s = authors[i];
		} else
		if (j == 2 || (j == 1 && hasMissingAuthor))
		{
			// Dates are millisecond times formatted with the configured pattern and time zone.
			s = dateFormat.format(new Date(dates[i]));
		}
		return s;
	}

	public MarkupTableModel(ViewerEnvironment viewerenvironment, String as[])
	{
		super();
		boolean flag = ImageButtonAction.guardFlag;
		markupIds = as;
		MarkupModel markupmodel = BravaBeanFactory.getInterface(viewerenvironment);
		displayNames = new String[as.length];
		authors = new String[as.length];
		dates = new long[as.length];
		// The loop makes one model lookup per ID for each of the three values.
		for (int i = 0; i < displayNames.length; i++)
		{
			displayNames[i] = markupmodel.getMarkupDisplayName(as[i]);
			authors[i] = markupmodel.getMarkupAuthor(as[i]);
			dates[i] = markupmodel.getMarkupDate(as[i]);
			if (flag)
			{
				break;
			}
		}
		// The pattern comes straight from configuration, so an invalid pattern makes the
		// SimpleDateFormat constructor throw IllegalArgumentException.
		String s = BravaBeanFactory.getInterface(viewerenvironment).getViewerEnvironment().getConfigurationParameter("dateformat");
		String s1 = BravaBeanFactory.getInterface(viewerenvironment).getViewerEnvironment().getConfigurationParameter("timezone");
		if (flag)
		{
			dateFormat.setTimeZone(TimeZone.getTimeZone(s1));
		} else
		{
			dateFormat = new SimpleDateFormat(s);
			// An empty timezone parameter keeps the formatter's default zone.
			if (s1.length() > 0)
			{
				dateFormat.setTimeZone(TimeZone.getTimeZone(s1));
			}
		}
		ArrayList arraylist;
		(arraylist = new ArrayList()).add(Resource.getIGCResourceBundle().getString("Markup"));
		// The author column is shown only when every markup has an author
		hasMissingAuthor = false;
		for (int i = 0; i < authors.length; i++)
		{
			if (authors[i] == null)
			{
				hasMissingAuthor = true;
				break;
			}
		}
		if (!hasMissingAuthor)
		{
			arraylist.add(Resource.getIGCResourceBundle()
					.getString("Author"));
		}
		// The date column is shown only when no markup has a negative date
		hasMissingDate = false;
		// A negative date marks a markup with no date. A single one drops the Date column for
		// every row.
		for (int i = 0; i < dates.length; i++)
		{
			if (dates[i] < 0L)
			{
				hasMissingDate = true;
				break;
			}
		}
		if (!hasMissingDate)
		{
			arraylist.add(Resource.getIGCResourceBundle()
					.getString("Date"));
		}
		// The header array's length sets getColumnCount, which limits getValueAt to 1, 2 or 3
		// columns.
		columnNames = new String[arraylist.size()];
		arraylist.toArray(columnNames);
	}

	public String getColumnName(int i)
	{
		return columnNames[i];
	}

	/**
	 * Returns the raw millisecond value, which may be negative when the date is missing.
	 */
	public long getDate(int i)
	{
		return dates[i];
	}

	/**
	 * True when the Author column is shown, meaning every markup has a non-null author.
	 */
	public boolean hasAllAuthors()
	{
		return !hasMissingAuthor;
	}

	public int getRowCount()
	{
		return displayNames.length;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	// Removes the class-specific XOR layer (five repeating keys) from an encoded key
	private static String unmask(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		int i = 0;
		while (i != length)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 73;
				break;
			case 1:
				key = 13;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 98;
				break;
			default:
				key = 45;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		}
		return new String(chars);
	}
}
