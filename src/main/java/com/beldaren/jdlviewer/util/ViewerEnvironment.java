package com.beldaren.jdlviewer.util;

import com.beldaren.jdlviewer.communication.JMSMethodInvoker;

import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This is a set of environment tools and invisible functionality,
 * as opposed to visual components that the Viewer provides to the screen.
 * Logically, this code is NOT the business of the Viewers.
 *
 *
 */
public interface ViewerEnvironment
{

// ===========  Public Functions  ==========


	boolean enableParamsChanged();
	/**
	 * When the user loads a different file, the ViewerProperties object
	 * is created with a new set of key/value pairs.  However, the user
	 * placed parameters were not passed into this object previously.
	 * This has to be done now, otherwise the functions of the Viewer
	 * will see the 'clean' version of the properties, as it was last saved
	 * in the configuration file created at installation time.
	 *
	 * @param openDocParams The Properties class containing the parameters.
	 *
	 */
	void setParamsForOpenDoc(Properties openDocParams);
	String getDriverDownloadDir();
	String[] getConfigurationParameterStrArray(String key);
	String getConfigurationParameter(String key);
	void setConfigurationParameter(String key, String value);
	Hashtable getAllConfigurationParameters();
	void updateFromServerConfigFile(Properties serverConfigFile);

	// The local location of the downloaded help files
	String getLocalHelpPath();
	String getLocalHelpPath(String subDirOfHelpDir);
	// the website location
	URL getHelpURL();
	URL getHelpURL(String subHelpDir);

	JMSMethodInvoker getJMSMethodInvoker();
	
	boolean isParamSet(String key);
	boolean isParamTrue(String key);
	
	IGCResourceBundle getResourceBundle();
	void loadRendererDll();

	URL getSupportFilesURL();

	/**
	 * Arrange for the client-user to be presented with the help online file.  This could
	 * either be a local file or an URL on the web.
	 *
	 * @param viewType The Viewer type for which the help file is to be
	 *     retrieve and displayed.
	 */
	void showHelp(String viewType);
	/**
	 * Load the HTML file containing the help information into memory.  This
	 * function should be called when a Viewer starts so that the help is
	 * available right away to the client-user.
	 */
	void downloadHelpFile();
	/**
	 * Load the HTML files containing version or revision information into memory.  This
	 * function should be called when a Viewer starts so that the help is
	 * available right away to the client-user.
	 */
	void downloadAboutFiles();

	String getCodeBase();
	String getDocumentBase();
	String getExtension();
	void setClientLoggingLevel(int loggingLevel);
	boolean isClientRetrievingAndLoadingFile();
	String getNativeDocumentSource();
	String getLicenseKeyParameter(String key);
	boolean isConvertOnClient();

	// just a generic means to access stuff in the config file via property fields that are
	// serializable objects, rather than just a string
	Object getConfigurationObject(String key);


	void showDocument(String dest);
	void showDocument(URL dest);
	void showDocument(URL dest, String targetFrame);

}
