/*
 * Holds the date stamp, format and print choices of a CSF export, remembers them per viewer
 * environment and renders them as a small security XML file. The constructor starts from the
 * snapshot that save() last stored for the same environment in this class's NullableSingletonMap,
 * and otherwise from the field defaults. Setters record the dialog's choices, and load(path) then
 * reads the fields and writes the XML, so the settings must be complete before it is called.
 * save() writes no file and load() stores no snapshot, so the two are independent.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The security settings of a CSF export, chosen in the date stamp options
 * dialog when the server gives no security XML: whether and which date is
 * stamped with which text, and the format and print options. The settings
 * saved with save() are those a later export of the same viewer starts from;
 * load(path) writes them as the security XML the CSF is published with.
 */
public class SecurityXmlLoader {
	private ViewerEnvironment environment;
	private boolean includeDate;
	private String stampText;
	/**
	 * The fixed-date choice is the default; todaySelected and customDateSelected start clear.
	 */
	private boolean fixedDateSelected = true;
	private boolean todaySelected;
	private boolean customDateSelected;
	/**
	 * The date used for the today choice is taken when this object is built, unless a saved
	 * snapshot or setDateTime replaces it. It is not taken again when load() runs.
	 */
	private long dateTime = System.currentTimeMillis();
	private Date customDateValue = new Date();
	private boolean formatOptionOne;
	private boolean formatOptionTwo;
	private boolean formatOptionThree;
	private boolean formatOptionFour;
	private boolean formatOptionFive;
	private boolean printOptionOne;
	/**
	 * The second print option is the only one of the three that starts on.
	 */
	private boolean printOptionTwo = true;
	private boolean printOptionThree;

	/**
	 * Starts from the settings last saved for this environment, if any.
	 */
	public SecurityXmlLoader(ViewerEnvironment environment) {
		this.environment = environment;
		// The map is keyed by environment, so each environment sees only its own last saved
		// settings. copyFrom leaves the environment field alone, so it stays the one passed here.
		SecurityXmlLoader saved = (SecurityXmlLoader) NullableSingletonMap.getMap(SecurityXmlLoader.class).get(environment);
		if (saved != null) {
			copyFrom(saved);
		}
	}

	/**
	 * Used by save() to build the detached snapshot. Its environment stays null because the
	 * snapshot is found by its map key, not by its own field.
	 */
	private SecurityXmlLoader() {
	}

	/**
	 * Copies all fifteen settings field by field and leaves environment untouched. A setting added
	 * to the class must be added here too, or it is neither saved nor restored.
	 */
	private void copyFrom(SecurityXmlLoader other) {
		includeDate = other.includeDate;
		stampText = other.stampText;
		fixedDateSelected = other.fixedDateSelected;
		todaySelected = other.todaySelected;
		customDateSelected = other.customDateSelected;
		dateTime = other.dateTime;
		customDateValue = other.customDateValue;
		formatOptionOne = other.formatOptionOne;
		formatOptionTwo = other.formatOptionTwo;
		formatOptionThree = other.formatOptionThree;
		formatOptionFour = other.formatOptionFour;
		formatOptionFive = other.formatOptionFive;
		printOptionOne = other.printOptionOne;
		printOptionTwo = other.printOptionTwo;
		printOptionThree = other.printOptionThree;
	}

	/**
	 * Keeps these settings for the next export in this environment.
	 */
	public void save() {
		// The map holds a separate instance, so later setter calls on this object do not change
		// what is stored until save() is called again.
		SecurityXmlLoader saved = new SecurityXmlLoader();
		saved.copyFrom(this);
		NullableSingletonMap.getMap(SecurityXmlLoader.class).put(environment, saved);
	}

	/**
	 * Writes these settings as security XML to the file at path.
	 */
	public void load(String path) throws Exception {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<security>\n");
		// StringBuffer appends a boolean as the word true or false, so this reads include="true"
		// or include="false".
		xml.append("  <datestamp include=\"").append(includeDate).append('"');
		if (includeDate) {
			xml.append(" date=\"");
			// Today is tested before custom, so if both flags are set the today date wins. With
			// neither set, for example under the default fixed choice, the attribute is written
			// with nothing between its quotes.
			if (todaySelected) {
				xml.append(formatDate(new Date(dateTime)));
			} else if (customDateSelected) {
				xml.append(formatDate(customDateValue));
			}
			xml.append('"');
		}
		xml.append('>');
		if (includeDate && stampText != null) {
			xml.append(escape(stampText));
		}
		xml.append("</datestamp>\n");
		xml.append("  <format option1=\"").append(formatOptionOne)
			.append("\" option2=\"").append(formatOptionTwo)
			.append("\" option3=\"").append(formatOptionThree)
			.append("\" option4=\"").append(formatOptionFour)
			.append("\" option5=\"").append(formatOptionFive).append("\"/>\n");
		xml.append("  <print option1=\"").append(printOptionOne)
			.append("\" option2=\"").append(printOptionTwo)
			.append("\" option3=\"").append(printOptionThree).append("\"/>\n");
		xml.append("</security>\n");

		// The writer's UTF-8 matches the encoding named in the prolog. A file already at path is
		// replaced, and the finally block closes the writer even if the write throws.
		Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
		try {
			out.write(xml.toString());
		} finally {
			out.close();
		}
	}

	private static String formatDate(Date date) {
		// Builds a new formatter on each call, in the default time zone, giving a four-digit year,
		// then a two-digit month and a two-digit day joined by hyphens.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * Replaces the four characters &, <, > and " with entities and copies every other character
	 * unchanged; an empty input gives an empty result.
	 */
	private static String escape(String text) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				result.append("&amp;");
				break;
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '"':
				result.append("&quot;");
				break;
			default:
				result.append(c);
			}
		}
		return result.toString();
	}

	public boolean isIncludeDate() {
		return includeDate;
	}

	public void setIncludeDate(boolean includeDate) {
		this.includeDate = includeDate;
	}

	public void setStampText(String stampText) {
		this.stampText = stampText;
	}

	public boolean isFixedDateSelected() {
		return fixedDateSelected;
	}

	public void setFixedDateSelected(boolean selected) {
		this.fixedDateSelected = selected;
	}

	public boolean isTodaySelected() {
		return todaySelected;
	}

	public void setTodaySelected(boolean selected) {
		this.todaySelected = selected;
	}

	public boolean isCustomDateSelected() {
		return customDateSelected;
	}

	public void setCustomDateSelected(boolean selected) {
		this.customDateSelected = selected;
	}

	// the date of the today choice: today unless the user chose another day
	public Date getDate() {
		return new Date(dateTime);
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public Date getCustomDateValue() {
		return customDateValue;
	}

	// takes the value of the date picker
	public void setCustomDateValue(Object value) {
		// The cast throws ClassCastException for a value that is not a Date; a null is stored as
		// it is.
		this.customDateValue = (Date) value;
	}

	public boolean isFormatOptionOne() {
		return formatOptionOne;
	}

	public void setFormatOptionOne(boolean value) {
		this.formatOptionOne = value;
	}

	public boolean isFormatOptionTwo() {
		return formatOptionTwo;
	}

	public void setFormatOptionTwo(boolean value) {
		this.formatOptionTwo = value;
	}

	public boolean isFormatOptionThree() {
		return formatOptionThree;
	}

	public void setFormatOptionThree(boolean value) {
		this.formatOptionThree = value;
	}

	public boolean isFormatOptionFour() {
		return formatOptionFour;
	}

	public void setFormatOptionFour(boolean value) {
		this.formatOptionFour = value;
	}

	public boolean isFormatOptionFive() {
		return formatOptionFive;
	}

	public void setFormatOptionFive(boolean value) {
		this.formatOptionFive = value;
	}

	public boolean isPrintOptionOne() {
		return printOptionOne;
	}

	public void setPrintOptionOne(boolean value) {
		this.printOptionOne = value;
	}

	public boolean isPrintOptionTwo() {
		return printOptionTwo;
	}

	public void setPrintOptionTwo(boolean value) {
		this.printOptionTwo = value;
	}

	public boolean isPrintOptionThree() {
		return printOptionThree;
	}

	public void setPrintOptionThree(boolean value) {
		this.printOptionThree = value;
	}
}
