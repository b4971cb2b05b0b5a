/*
 * Builds viewer configuration from a hosting applet. The constructor stores the applet, sets up
 * client logging from the applet's parameters, and then fills paramsFromClient from the applet
 * parameters named in DefaultParamsAndValues. getParameter later turns to the applet only when the
 * inherited value matches the DecodeAplhaNumeric value and the server does not override the name.
 * The applet's code base gives the support-files URL that loadRendererDll loads from, and
 * showDocument opens links through the applet context.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.event.AppException;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.DllLoader;
import com.beldaren.jdlviewer.util.Util;

import java.applet.Applet;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import unnamed.DecodeAplhaNumeric;

public class AppletViewerEnvironment extends AbstractViewerEnvironment {
	/**
	 * Supplies parameters, code base, document base and the AppletContext; initialize reads it, so
	 * it must be assigned before initialize runs.
	 */
	private Applet applet;		// The existing viewer applet

	public String getCodeBase() {
		return Util.urlSafeChars(applet.getCodeBase().toExternalForm());
	}

	public AppletViewerEnvironment(Applet parentApplet)   {
		applet = parentApplet;
		initialize();
	}

	private void initializeClientLog(Properties clientParams) {
		// init logger
		String logFilename = applet.getParameter("logfile");
		// File logging starts only when a logfile parameter is present and differs, ignoring case,
		// from the DecodeAplhaNumeric value.
		if (logFilename != null && !logFilename.equalsIgnoreCase(DecodeAplhaNumeric.getAlphaNumericString(""))) {
			ClientFileLog log = (ClientFileLog)ClientFileLog.getInstance();
			String maxSize = applet.getParameter("logfilesize");
			if (maxSize == null)
				maxSize = "0";
			// A missing logfilesize becomes 0, while a non-numeric one makes Integer.parseInt
			// throw NumberFormatException out through the constructor.
			log.setLogfile(logFilename, Integer.parseInt(maxSize));
			ClientLog.setClientLog(log);
		}

		String level = applet.getParameter("loglevel");
		if (level != null) {
			ClientLog.getInstance().setLogLevel(level);
			// The level is also stored in clientParams so it reaches paramsFromClient; debug=true
			// in initialize may later overwrite it with 1.
			clientParams.setProperty("loglevel", level);
		} else {
			// no level given, fall back to the default level
			ClientLog.getInstance().setLogLevel(4);
			level = new String("4");
			clientParams.setProperty("loglevel", level);
		}
	}

	public void loadRendererDll()
	{
		URL supportURL = getSupportFilesURL();
		ClientLog.getInstance().debug(decode(DecodeAplhaNumeric.getAlphaNumericString("")) + supportURL);
		try {
			// Passes the hash code of the rendererversion value to the loader and records the
			// returned library name as rendererpath.
			String dllName = DllLoader.loadLibrary(getSupportFilesURL(), getConfigurationParameter("rendererversion").hashCode());
			setConfigurationParameter("rendererpath", dllName);
		} catch (Exception | UnsatisfiedLinkError ioe) {
			ClientLog.getInstance().fatal(decode(DecodeAplhaNumeric.getAlphaNumericString("")) + supportURL);
			ClientLog.getInstance().fatal(ioe);
			throw new AppException(0x0A000001, "The renderer library could not be downloaded from " + supportURL.toString());
		}
	}

	// Removes the per-character XOR mask (repeating every five characters) from a string.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			// The mask repeats every five characters, so index 7 uses 7 % 5 = 2 and gets 57.
			// Applying the same mask twice with XOR restores the input.
			switch (i % 5) {
				case 0: mask = 62; break;
				case 1: mask = 70; break;
				case 2: mask = 57; break;
				case 3: mask = 60; break;
				default: mask = 43; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars);
	}

	protected URL calcDefaultSuportFilesURL() {
		URL supportURL = null;
		String theCodeBase = getCodeBase();
		try {
			supportURL = new URL(theCodeBase + "native/");
		} catch (Exception ioe) {
			// Failure is only logged, and the caller then receives null.
			ClientLog.getInstance().error(decode(DecodeAplhaNumeric.getAlphaNumericString("")) + theCodeBase);
		}
		return supportURL;
	}

	protected String getParameter(String name) {
		String value = super.getParameter(name);
		// The applet is asked only when the inherited value equals the DecodeAplhaNumeric value
		// and serverOverrides rejects the name; a missing applet parameter maps to that same
		// value, not to null.
		if ( value.equals(DecodeAplhaNumeric.getAlphaNumericString("")) )   {
			if ( !serverOverrides(name) )  {  // not overridden by the server
				value = applet.getParameter(name);
				if ( value == null ) value = DecodeAplhaNumeric.getAlphaNumericString("");
			}   // if
		}   // if
		return value;
	}


	private void initialize() {
		// Logging is configured first so the isLogLevel checks in the loop below use the
		// configured level.
		Properties clientParams = new Properties();
		// init logger
		initializeClientLog(clientParams);

		// init parameters properties
		Properties allParams = DefaultParamsAndValues.getInstance();
		// Only names in DefaultParamsAndValues are copied, and their defaults are logged but not
		// stored. Keys the applet omits therefore stay out of clientParams, except codebase.
		Enumeration propertyNames = allParams.propertyNames();
		while (propertyNames.hasMoreElements()) {
			String key = (String)propertyNames.nextElement();
			String defaultValue = allParams.getProperty(key);

			String value = applet.getParameter(key);
			if ( ClientLog.getInstance().isLogLevel(1) )
				ClientLog.getInstance().debug(decode(DecodeAplhaNumeric.getAlphaNumericString("")) + key + decode(DecodeAplhaNumeric.getAlphaNumericString("")) + defaultValue);
			// this key always takes the applet's code base
			if ( key.equals("codebase") )
				value = applet.getCodeBase().toExternalForm();

			if (value != null) {
				if (ClientLog.getInstance().isLogLevel(1))
					ClientLog.getInstance().debug(decode(DecodeAplhaNumeric.getAlphaNumericString("")) + key + decode(DecodeAplhaNumeric.getAlphaNumericString("")) + value);
				clientParams.setProperty(key, value);
			}
		}   // while

		String optionValue = applet.getParameter(decode(DecodeAplhaNumeric.getAlphaNumericString("")));
		if ((optionValue != null) && (optionValue.compareToIgnoreCase(decode(DecodeAplhaNumeric.getAlphaNumericString(""))) == 0)) {
			clientParams.setProperty(decode(DecodeAplhaNumeric.getAlphaNumericString("")), decode(DecodeAplhaNumeric.getAlphaNumericString("")));
			clientParams.setProperty(decode(DecodeAplhaNumeric.getAlphaNumericString("")), decode(DecodeAplhaNumeric.getAlphaNumericString("")));
			clientParams.setProperty(decode(DecodeAplhaNumeric.getAlphaNumericString("")), decode(DecodeAplhaNumeric.getAlphaNumericString("")));
		}

		// Only the stored loglevel changes here, because ClientLog was already configured; an
		// empty logfile parameter is replaced by a file in the user's home directory.
		if ((applet.getParameter("debug") != null) && (applet.getParameter("debug").compareToIgnoreCase("true") == 0)) {
			clientParams.setProperty("loglevel", "1");
			if ((applet.getParameter("logfile") != null) && (applet.getParameter("logfile").length() == 0))
				clientParams.setProperty("logfile", System.getProperty("user.home")+ File.separator + "brava.log");
		}

		paramsFromClient = clientParams;
	}   // initialize

	protected String calcDocumentBase() {
		return Util.urlSafeChars(Util.stripLeafOfPath(applet.getDocumentBase().toExternalForm()));
	}

	public void showDocument(String location) {
		URL url = null;
		try {
			// A relative location such as help.html fails to parse on its own, so it is resolved
			// against the document base; if both attempts fail, nothing is shown.
			url = new URL(location);
		}
		catch (MalformedURLException e) {
			try {
				url = new URL(applet.getDocumentBase(), location);
			}
			catch (MalformedURLException earg) {
			}
		}
		if (url != null) {
			// The target is chosen by comparing a configuration value, ignoring case, with three
			// known values, with a default target otherwise.
			String theTarget = getConfigurationParameter(decode(DecodeAplhaNumeric.getAlphaNumericString("")));
			String target;
			if (theTarget.equalsIgnoreCase(decode(DecodeAplhaNumeric.getAlphaNumericString(""))))
				target = decode(DecodeAplhaNumeric.getAlphaNumericString(""));
			else if (theTarget.equalsIgnoreCase(decode(DecodeAplhaNumeric.getAlphaNumericString(""))))
				target = decode(DecodeAplhaNumeric.getAlphaNumericString(""));
			else if (theTarget.equalsIgnoreCase(decode(DecodeAplhaNumeric.getAlphaNumericString(""))))
				target = decode(DecodeAplhaNumeric.getAlphaNumericString(""));
			else
				target = decode(DecodeAplhaNumeric.getAlphaNumericString(""));
			showDocument(url, target);
		}
	}

	public void showDocument(URL url, String target) 	{
		applet.getAppletContext().showDocument(url, target);
	}
}
