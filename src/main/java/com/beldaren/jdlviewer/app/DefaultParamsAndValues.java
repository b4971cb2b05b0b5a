/*
 * Holds the startup parameter defaults as a table of key and value strings, and hands them out as
 * one shared Properties object that is built on first use. getInstance fills that object from
 * contents on the first call made while BravaApplet.abortFlag is clear, and returns the same
 * object on later calls. Some keys and values in the table are run through decodeString once, when
 * the class loads.
 */
package com.beldaren.jdlviewer.app;

import java.util.Properties;

import unnamed.StringDecoder;

/**
 * This class is to hold the default values for the startup parameters.
 */
public class DefaultParamsAndValues {
	
	/**
	 * Cached result of getInstance. It stays null until a call is made while abortFlag is clear;
	 * after that every caller gets this one object, so a change made by one caller is seen by all.
	 */
	private static Properties defaultParams = null;
	
	/**
	 * The class is only used through its static members.
	 */
	private DefaultParamsAndValues() {
		
	}
	
	/**
	 * Each row is {key, default value}, and getInstance copies the rows in order, so a key listed
	 * twice keeps its later value. The username default is read from the user.name system property
	 * once, when the class loads.
	 */
	private static final String[][] contents = {{"windowwidth",
			"1024"},
			{"windowheight", "768"}, {"logfile", ""},
			{"logfilesize", "0"}, {"loglevel", "4"},
			{"debug", "false"},
			{"codebase", ""}, {"rendererpath", ""},
			{"dataaccessor", "com.beldaren.jmyriad.dms.offline.OfflineDataAccessor"},
			{"menubar", "true"},
			{"fileopen", "true"},
			{"saveas", "true"},
			{"exportcsf", "true"},
			{"exportpdf", "true"},
			{"snapshot", "true"},
			{"offline", "false"},
			{"viewonly", "false"},
			{"downloadoffline", "true"},
			{"markup", "true"},
			{"print", "true"},
			{"copytext", "true"},
			{"zoomwindow", "true"},
			{"magnifier", "true"},
			{"rotate", "true"},
			{"mirror", "true"},
			{"layers", "true"},
			{"monochrome", "true"},
			{"colorscheme", "true"},
			{"changemarks", "true"},
			{"measure", "true"},
			{"showallbuttons", "false"},
			{"originalurl", ""},
			{"thumbnails", "true"},
			{"animatezoom", "true"},
			{"docsource", ""},
			{"startpage", "1"},
			{"arrowtool", "true"},
			{"texttool", "true"},
			{"changemarktool", "true"},
			{"imagetool", "true"},
			{"cloudtools", "true"},
			{"sketchtools", "true"},
			{"linetools", "true"},
			{"shapetools", "true"},
			{"blockouttools", "true"},
			{"textmarkuptools", "true"},
			{"imagefilebutton", "true"},
			{"defaulttexttool", "false"},
			{"markupdir", ""},
			{"clientloading", "true"},
			{"convertonclient", "false"},
			{"extension", ""},
			{"dlretriever", ""},
			{"thumbnailsmode", "auto"},
			{"reviewmode", "0"},
			{"printoption", "0"},
			{"markupnew", "true"},
			{"markupopen", "true"},
			{"markupsave", "true"},
			{"markupsaveas", "true"},
			{"markupdxf", "true"},
			{"markupclose", "true"},
			{"markupreview",
			"true"},
			{"markupclosereview", "true"}, {"markupconsolidate", "true"},
			{"consolidatetonew", "false"}, {"markupautosave", "true"},
			{"markupcheckdirty", "true"},
			{"dateformat", "yyyy-MM-dd HH:mm"},
			{"timezone", ""},
			{"httpport", "80"},
			{"username", System.getProperty("user.name")},
			{decodeString(StringDecoder.decode("")), StringDecoder.decode("")},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), StringDecoder.decode("")},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))}, {decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), StringDecoder.decode("")}, {decodeString(StringDecoder.decode("")), StringDecoder.decode("")},
			{decodeString(StringDecoder.decode("")), StringDecoder.decode("")},
			{decodeString(StringDecoder.decode("")), StringDecoder.decode("")}, {decodeString(StringDecoder.decode("")), StringDecoder.decode("")},
			{decodeString(StringDecoder.decode("")), StringDecoder.decode("")},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), StringDecoder.decode("")},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), StringDecoder.decode("")},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), StringDecoder.decode("")},
			{decodeString(StringDecoder.decode("")), StringDecoder.decode("")},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), StringDecoder.decode("")},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")),
			decodeString(StringDecoder.decode(""))}, {decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")),
			decodeString(StringDecoder.decode(""))}, {decodeString(StringDecoder.decode("")), StringDecoder.decode("")},
			{decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode(""))},
			{decodeString(StringDecoder.decode("")), StringDecoder.decode("")}};
	
	/**
	 * With abortFlag clear, a cached object is returned at once; otherwise a new Properties is
	 * created, stored and filled from every row. With abortFlag set nothing is created and the
	 * loop returns on its first pass, so the caller gets whatever defaultParams already holds,
	 * which is null if no earlier call built it.
	 */
	public static Properties getInstance() {
		boolean state=BravaApplet.abortFlag;
		Properties params=defaultParams;
		if (!state) {
			if (params != null)
				return defaultParams;
			params = new Properties();
		}
		defaultParams = params;
		for (int i=0;i<contents.length;++i) {
			// The flag is checked again on each pass; when it is set, the method leaves before any
			// row is copied.
			if (state) return defaultParams;
			defaultParams.setProperty(contents[i][0], contents[i][1]);
		}
		return defaultParams;
	}
	
	/**
	 * XORs each character with a key that repeats every five characters and returns a new string.
	 * Applying the same XOR again gives back the input. For example, the character at index 7 uses
	 * the key for 7 % 5 = 2, which is 84.
	 */
	private static String decodeString(String str) {
		char[] cstr=str.toCharArray();
		int i=0;
		int defv=cstr.length;
		// XOR each character with a key that repeats every five characters
		while (i<defv) {
			int key;
			switch (i%5) {
				case 0: key=96; break;
				case 1: key=48; break;
				case 2: key=84; break;
				case 3: key=95; break;
				default: key=43; break;
			}
			cstr[i]=(char)(key^cstr[i]);
			// Returns once the last character is done, so the return after the loop runs only for
			// an empty input.
			if (++i>=defv)
				return new String(cstr);
		}
		return new String(cstr);
	}
}
