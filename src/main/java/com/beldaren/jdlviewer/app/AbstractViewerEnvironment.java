package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.communication.CommunicationFactory;
import com.beldaren.jdlviewer.communication.JMSMethodInvoker;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.IGCResourceBundle;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.Util;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.util.FileUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import unnamed.StringDecoder;

/**
 * The part of the viewer environment that does not depend on how the viewer was started.
 * <P>
 * A parameter is looked up, by its lower case name, in this order: the parameters given for
 * the document being opened (<code>setParamsForOpenDoc</code>), the parameters the server
 * overrides (<code>ServerParams</code>), the parameters the client gave at start
 * (<code>paramsFromClient</code>), the defaults (<code>DefaultParamsAndValues</code>).
 * A parameter found nowhere is the empty string.
 * </P>
 *
 * @see ApplicationViewerEnvironment
 * @see AppletViewerEnvironment
 */
public abstract class AbstractViewerEnvironment implements ViewerEnvironment {
	/** The parameters given by the client at start, with lower case keys. */
	protected Properties paramsFromClient = new Properties();

	/** The parameters given for the document being opened, with lower case keys. */
	private Properties paramsForOpenDoc = new Properties();
	private boolean paramsChanged = false;

	private URL defaultSupportFilesURL;
	private String documentBase;

	// the help files: a directory below the support files on the server, and below the local cache
	private static final String HELP_DIR = "help";
	private static final String HELP_FILE = "help.html";
	// the directory below the local cache that drivers are downloaded to
	private static final String DRIVER_DIR = "drivers";
	// the separator of the values of a parameter that holds a list
	private static final String LIST_SEPARATOR = ",";

	protected AbstractViewerEnvironment() {
	}

	/**
	 * Returns the support files URL when none is configured.
	 */
	protected abstract URL calcDefaultSuportFilesURL();

	/**
	 * Returns the location of the page or directory the viewer was started from.
	 */
	protected abstract String calcDocumentBase();

	/**
	 * Returns the value of the parameter with the given (lower case) name, never null.
	 */
	protected String getParameter(String name) {
		Object value = findParameter(name);
		if (value == null)
			return "";
		return value.toString();
	}

	private Object findParameter(String name) {
		Object value = paramsForOpenDoc.get(name);
		if (value != null)
			return value;
		if (serverOverrides(name))
			return ServerParams.getProperties().get(name);
		value = paramsFromClient.get(name);
		if (value != null)
			return value;
		return DefaultParamsAndValues.getInstance().get(name);
	}

	/**
	 * Whether the server's parameters decide the value of the named parameter, so that the
	 * client's value is not used. A banner region set on the server decides all of its lines.
	 */
	protected boolean serverOverrides(String name) {
		if (ServerParams.getProperties().isEmpty())
			return false;  // nothing loaded from the server
		String key = ServerParams.normalizeKey(name);
		return key != null && ServerParams.hasParameter(key);
	}

	/**
	 * Returns a copy of the given properties with lower case keys.
	 */
	protected Properties getPropertiesWithLowerCaseKeys(Properties properties) {
		Properties lowerCaseProperties = new Properties();
		Enumeration keys = properties.propertyNames();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			lowerCaseProperties.setProperty(key.toLowerCase().trim(), properties.getProperty(key));
		}
		return lowerCaseProperties;
	}

	public String getConfigurationParameter(String key) {
		return getParameter(key.toLowerCase());
	}

	/**
	 * Sets a parameter for the rest of the session; it replaces the value the document being
	 * opened gave. A parameter the server overrides keeps the server's value.
	 */
	public void setConfigurationParameter(String key, String value) {
		String name = key.toLowerCase().trim();
		paramsForOpenDoc.remove(name);
		paramsFromClient.setProperty(name, value);
	}

	public void setParamsForOpenDoc(Properties openDocParams) {
		Properties params = getPropertiesWithLowerCaseKeys(openDocParams);
		paramsChanged = !params.equals(paramsForOpenDoc);
		paramsForOpenDoc = params;
	}

	/**
	 * Whether the parameters changed with the document last opened, so that what they
	 * enable has to be worked out again.
	 */
	public boolean enableParamsChanged() {
		return paramsChanged;
	}

	/**
	 * Takes the parameters of the server's configuration file: each one the client did not
	 * give is used as if the client had given it.
	 */
	public void updateFromServerConfigFile(Properties serverConfigFile) {
		Properties serverParams = getPropertiesWithLowerCaseKeys(serverConfigFile);
		Enumeration keys = serverParams.propertyNames();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			if (paramsFromClient.getProperty(key) == null)
				paramsFromClient.setProperty(key, serverParams.getProperty(key));
		}
		paramsChanged = true;
	}

	public boolean isParamSet(String key) {
		return getConfigurationParameter(key).length() > 0;
	}

	public boolean isParamTrue(String key) {
		return getConfigurationParameter(key).equalsIgnoreCase("true");
	}

	/**
	 * Returns the comma separated values of a parameter; no values when it is not set.
	 */
	public String[] getConfigurationParameterStrArray(String key) {
		StringTokenizer tokenizer = new StringTokenizer(getConfigurationParameter(key), LIST_SEPARATOR);
		String[] values = new String[tokenizer.countTokens()];
		for (int i = 0; i < values.length; i++)
			values[i] = tokenizer.nextToken().trim();
		return values;
	}

	/**
	 * Returns a new table of every known parameter and its value.
	 */
	public Hashtable getAllConfigurationParameters() {
		Hashtable all = new Hashtable();
		Properties[] sources = new Properties[] {DefaultParamsAndValues.getInstance(), paramsFromClient,
				ServerParams.getProperties(), paramsForOpenDoc};
		for (int i = 0; i < sources.length; i++) {
			Enumeration keys = sources[i].propertyNames();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				all.put(key, getParameter(key));
			}
		}
		return all;
	}

	public Object getConfigurationObject(String key) {
		return findParameter(key.toLowerCase());
	}

	/**
	 * Returns a licence key as configured (a key the server sends first), "" when none is.
	 */
	public String getLicenseKeyParameter(String key) {
		String value = ServerParams.getParameter(key);
		if (value.length() == 0)
			value = getConfigurationParameter(key);
		return value;
	}

	public String getNativeDocumentSource() {
		return getConfigurationParameter("docsource");  // the document source parameter
	}

	/**
	 * Returns the document's file extension: the configured one, else that of its source.
	 */
	public String getExtension() {
		String extension = getConfigurationParameter("extension");  // the extension parameter
		if (extension.length() == 0)
			extension = FileUtil.getExtension(getNativeDocumentSource());
		return extension.toLowerCase();
	}

	public boolean isClientRetrievingAndLoadingFile() {
		return isParamTrue("clientloading");  // the parameter for the client retrieving and loading the file itself
	}

	public boolean isConvertOnClient() {
		return isParamTrue("convertonclient");  // the parameter for converting on the client
	}

	public String getDriverDownloadDir() {
		String dir = getConfigurationParameter(StringDecoder.decode(""));  // the driver download directory parameter
		if (dir.length() == 0)
			dir = Util.findLocalCacheDir() + File.separator + DRIVER_DIR;
		return dir;
	}

	public IGCResourceBundle getResourceBundle() {
		return Resource.getIGCResourceBundle();
	}

	public void setClientLoggingLevel(int loggingLevel) {
		ClientLog.getInstance().setLogLevel(loggingLevel);
	}

	public String getDocumentBase() {
		if (documentBase == null)
			documentBase = calcDocumentBase();
		return documentBase;
	}

	/**
	 * Returns the configured support files URL, or the default one.
	 */
	public URL getSupportFilesURL() {
		String configured = getConfigurationParameter(StringDecoder.decode(""));  // the support files URL parameter
		if (configured.length() > 0) {
			URL url = Util.isURL(configured);
			if (url != null)
				return url;
		}
		if (defaultSupportFilesURL == null)
			defaultSupportFilesURL = calcDefaultSuportFilesURL();
		return defaultSupportFilesURL;
	}

	public String getLocalHelpPath() {
		return getLocalHelpPath(HELP_FILE);
	}

	public String getLocalHelpPath(String subDirOfHelpDir) {
		return Util.findLocalCacheDir() + File.separator + HELP_DIR + File.separator + subDirOfHelpDir;
	}

	public URL getHelpURL() {
		return getHelpURL(HELP_FILE);
	}

	public URL getHelpURL(String subHelpDir) {
		URL supportURL = getSupportFilesURL();
		if (supportURL == null)
			return null;
		try {
			return new URL(supportURL, HELP_DIR + '/' + subHelpDir);
		} catch (MalformedURLException e) {
			ClientLog.getInstance().error(e);
			return null;
		}
	}

	/**
	 * Shows the help of the given viewer type: the downloaded copy when there is one,
	 * else the one on the server.
	 */
	public void showHelp(String viewType) {
		File localHelp = new File(getLocalHelpPath(viewType));
		if (localHelp.exists()) {
			showDocument(Util.urlWithFileProtocol(Util.urlCompliantSlashes(localHelp.getAbsolutePath())));
			return;
		}
		URL helpURL = getHelpURL(viewType);
		if (helpURL != null)
			showDocument(helpURL);
	}

	public void downloadHelpFile() {
		download(getHelpURL(), getLocalHelpPath());
	}

	public void downloadAboutFiles() {
		// the about page that HelpDialog shows beside the downloaded help
		String aboutFile = Resource.getIGCResourceBundle().getString("about.html");
		download(getHelpURL(aboutFile), getLocalHelpPath(aboutFile));
	}

	private void download(URL url, String path) {
		if (url == null)
			return;
		try {
			FileUtil.copyInputStreamToFile(url.openStream(), path);
		} catch (Exception e) {
			ClientLog.getInstance().error(e);
		}
	}

	/**
	 * Shows the document in the target the configuration names.
	 */
	public void showDocument(URL dest) {
		showDocument(dest.toExternalForm());
	}

	/**
	 * Returns a method invoker connected as the connection parameters say.
	 */
	public JMSMethodInvoker getJMSMethodInvoker() {
		CommunicationFactory factory = new CommunicationFactory(
				getConfigurationParameter("conntype"),  // the connection type (protocol)
				getConfigurationParameter("jmshost"),  // the JMS host name
				getConfigurationParameter("jmsport"),  // the JMS port
				getConfigurationParameter("username"),  // the user name
				getConfigurationParameter("servletlocation"),  // the servlet location (URL string)
				getConfigurationParameter("httphost"),  // the HTTP host
				getConfigurationParameter("httpport"));  // the HTTP port
		return factory.getMethodInvoker();
	}
}
