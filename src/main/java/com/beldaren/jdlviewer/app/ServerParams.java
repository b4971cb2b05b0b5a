/*
 * Holds viewer configuration fetched from a document server and exposes it through static lookups.
 * loadFromServer or loadProperties fills serverProperties, with keys lowercased and trimmed, then
 * passes it to the ViewerEnvironment. hasParameter answers from keyMap, which is built lazily from
 * serverProperties, and loadProperties resets it. The two offline-licence entries from the server
 * go into serverCache rather than serverProperties, and getParameter reads only serverCache.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.communication.JMSMethodInvoker;
import com.beldaren.jdlviewer.datamodel.WatermarkBannersModel;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import unnamed.StringDecoder;

public class ServerParams {
	/**
	 * Filled only by loadFromServer, with the two offline-licence entries.
	 */
	private static Properties serverCache = new Properties();

	private static Properties serverProperties;
	/**
	 * Keys are names normalized by normalizeKey; only membership is used.
	 */
	private static HashMap keyMap = null;
	/**
	 * Stays empty; it is handed out until a load has happened.
	 */
	private static Properties defaultProperties = new Properties();

	private ServerParams() {
	}

	/**
	 * Returns the properties loaded from the server, or an empty set if none
	 * were loaded yet.
	 */
	public static Properties getProperties() {
		if (serverProperties == null) {
			return defaultProperties;
		} else {
			return serverProperties;
		}
	}

	/**
	 * Maps a property name to the key it is tracked under, or null if the
	 * property is to be skipped.
	 */
	protected static String normalizeKey(String key) {
		// While BravaApplet.abortFlag is set, the marker-value skip and the special cases are
		// bypassed and every key is returned as is.
		boolean aborted = BravaApplet.abortFlag;
		// Reads serverProperties, so this must only run after a load; buildKeyMap is its only
		// caller here.
		boolean matches = StringDecoder.decode("").equals(
				serverProperties.getProperty(key));
		if (!aborted) {
			if (matches) {
				return null;
			}

			matches = key.equals("screenwatermark");
		}

		if (matches || aborted) {
			return key;
		}

		if (key.equals("screenbanner")) {
			return key;
		} else {
			boolean known = key.equals("watermark");
			if (known) {
				return key;
			}

			// The first region name in REGION_NAMES that prefixes the key wins, so a region name
			// followed by any suffix collapses to the bare region name.
			for (int i = 0; i < WatermarkBannersModel.REGION_NAMES.length; ++i) {
				if (key.startsWith(WatermarkBannersModel.REGION_NAMES[i])) {
					return WatermarkBannersModel.REGION_NAMES[i];
				}
			}

			return null;
		}
	}

	public static boolean hasParameter(String key) {
		if (serverProperties == null) {
			return false;
		}

		// Rebuilt lazily, because loadProperties clears the map whenever the property set changes.
		if (keyMap == null) {
			buildKeyMap();
		}
		return keyMap.containsKey(key);
	}

	public static void loadProperties(ViewerEnvironment env, Properties args)
			throws Exception {
		boolean aborted = BravaApplet.abortFlag;
		serverProperties = new Properties();
		Enumeration keyEnum = args.propertyNames();

		while (keyEnum.hasMoreElements()) {
			String key = (String) keyEnum.nextElement();
			// Keys are trimmed and lowercased but values are stored untrimmed; two keys that
			// differ only in case or spacing collapse, and the last one enumerated wins.
			serverProperties.setProperty(key.trim().toLowerCase(),
					args.getProperty(key));
			if (aborted) {
				// Returning here leaves a partial set in place and skips the environment update.
				return;
			}
		}

		keyMap = null;
		env.updateFromServerConfigFile(serverProperties);
	}

	public static void loadFromServer(ViewerEnvironment env) throws Exception {
		boolean aborted = BravaApplet.abortFlag;
		// Runs only once; after loadProperties has filled serverProperties, this does nothing.
		if (serverProperties == null) {
			JMSMethodInvoker invoker = env.getJMSMethodInvoker();
			invoker.setJMSClassName("DocumentServer");
			invoker.setJMSMethodName("getServerParams");
			// The remote call is expected to return entries of the form key=value.
			String[] parameters = (String[]) invoker.invokeMethod();
			Properties properties = new Properties();

			for (int i = 0; i < parameters.length; ++i) {
				// The split is at the first "=", so "a=b=c" gives key "a" and value "b=c"; an
				// entry with no "=" makes substring throw, and the exception leaves the method.
				int separator = parameters[i].indexOf("=");
				String key = parameters[i].substring(0, separator);
				String value = parameters[i].substring(separator + 1);
				if (aborted) {
					return;
				}

				if (!aborted) {
					if (key
							.equalsIgnoreCase("offlinelicensekey")
							|| aborted) {
						serverCache.setProperty(key.toLowerCase().trim(),
								value.trim());
						continue;
					}

					if (key
							.equalsIgnoreCase("offlinelicensedays")
							|| aborted) {
						serverCache.setProperty(key.toLowerCase().trim(),
								value.trim());
						continue;
					}
				}

				// Both key and value are trimmed here, unlike in loadProperties.
				properties.setProperty(key.toLowerCase().trim(),
						value.trim());
			}

			serverProperties = properties;
			env.updateFromServerConfigFile(serverProperties);
		}

	}

	/**
	 * XORs each character with a key that cycles through five values, so indexes 0 and 5 use the
	 * same key; an empty input comes back empty.
	 */
	private static String decodeString(String data) {
		char[] chars = data.toCharArray();
		int length = chars.length;
		int i = 0;
		int k = 0;
		int s = 104;
		while (length != i) {
			chars[i] ^= s;
			i++;
			k++;
			if (length == i)
				return new String(chars);
			switch (k) {
			case 1:
				s = 65;
				break;
			case 2:
				s = 82;
				break;
			case 3:
				s = 26;
				break;
			case 4:
				s = 125;
				break;
			default:
				k = 0;
				s = 104;
				break;
			}
		}
		return new String(chars);
	}

	public static String getParameter(String key) {
		// The lookup is lowercased to match how keys were stored; a null key throws
		// NullPointerException.
		final String value = serverCache.getProperty(key.toLowerCase());
		if (value == null) {
			return StringDecoder.decode("");
		} else {
			return value;
		}
	}

	protected static void buildKeyMap() {
		boolean aborted = BravaApplet.abortFlag;
		keyMap = new HashMap();
		Enumeration propertyEnum = serverProperties.propertyNames();

		while (propertyEnum.hasMoreElements()) {
			String name = (String) propertyEnum.nextElement();
			String key = normalizeKey(name);
			if (aborted) {
				return;
			}

			if (key != null) {
				// Only the key matters; several property names that normalize to the same region
				// name leave one entry.
				keyMap.put(key, StringDecoder.decode(""));
			}
		}
		ClientLog.getInstance().debug(decodeString(StringDecoder.decode("")));
		ClientLog.getInstance().debug(keyMap.toString());
	}
}
