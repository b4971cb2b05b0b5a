/*
 * Exposes a viewer environment, and the viewer interface that BravaBeanFactory returns for it, as
 * one AWT component API for opening documents, paging, zooming, markup, layers, printing and
 * configuration. init must run first to supply the ViewerEnvironment. Most methods then either
 * look up the viewer interface afresh for that call or read and write string configuration
 * parameters in the environment. The setDocument overloads record the source under "docsource",
 * which getMarkupCount later hands to the DMS data accessor. setExitListener registers this object
 * for application events, and appEventOccurred turns a viewer-closed event into an ActionEvent for
 * the registered listener. Several keys, values and messages pass through decodeString each time
 * they are used.
 */
package com.beldaren.jmyriad.dms;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.communication.JMSMethodInvoker;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.IGCResourceBundle;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.net.URL;

import unnamed.StringDecoder;

/**
 * Defines methods for manipulating a Brava! viewer panel.
 */
public class ViewerComponent extends Container implements AppEventListener
{	public static final int ZOOM_MODE_RUBBERBAND = 0;
	/**
	 * These mode values are what setZoomMode accepts; each one is mapped there to a mouse tool id
	 * of the viewer interface.
	 */
	public static final int ZOOM_MODE_PAN = 1;	
	public static final int ZOOM_MODE_MAGNIFIER = 2;
	
	public static final int ROT_0 = 0;		// Rotation angle constants
	public static final int ROT_90 = 1;
	public static final int ROT_180 = 2;
	public static final int ROT_270 = 3;
	public static final int ROT_PLUS_90 = 4;	
	public static final int ROT_MINUS_90 = 5;
	
	/**
	 * Stays null until init runs, and nearly every method dereferences it, so calling those
	 * methods earlier throws a NullPointerException.
	 */
	private ViewerEnvironment viewerEnv;
	/**
	 * Set by setExitListener and read only in appEventOccurred.
	 */
	private ActionListener exitActionListener;
	private DMSDataAccessor dataAcc;
	
	/**
	 * Creates a new, uninitialized ViewerComponent. The init() method must be called before
	 * using the viewer.
	 */
	public ViewerComponent() {}

	/**
	 * Returns the ViewerEnvironment for the viewer.
	 */
	public ViewerEnvironment getViewerEnviroment() { return this.viewerEnv; }
	
	/**
	 * Must be called before any other method that uses viewerEnv. A null environment is rejected
	 * with an exception, and the field keeps its previous value.
	 */
	public void init(ViewerEnvironment viewer_env) throws Exception
	{	if(viewer_env == null)
			throw new Exception(decodeString(StringDecoder.decode("")));
		// Later calls replace the environment, and every method after that, including interface
		// lookups through BravaBeanFactory, works against the new one.
		this.viewerEnv = viewer_env;
	}
	
	/**
	 * Sets the file used as the loaded document.
	 * 
	 * @param doc_file  The file that contains the document data to load.
	 * @exception 		Exception if there is an error attempting to load the file.
	 */
	public void setDocument(File doc_file) throws java.lang.Exception
	{	this.viewerEnv.setConfigurationParameter("docsource", doc_file.getAbsolutePath());
		(BravaBeanFactory.getInterface(viewerEnv)).openDoc(doc_file.getAbsolutePath(), 0);
	}

	/**
	 * Sets the URL used as the loaded document
	 * 
	 * @param pdf_url  The URL that contains the document data to load.
	 * @exception 	   Exception if there is an error attempting to load the file.
	 */
	public void setDocument(URL pdf_url) throws java.lang.Exception
	{	int mode = 0;
		// The URL is stored in external form before opening, so getMarkupCount later queries the
		// accessor with this same string. Mode 0 matches what the File and String overloads pass.
		this.viewerEnv.setConfigurationParameter("docsource", pdf_url.toExternalForm());
		(BravaBeanFactory.getInterface(viewerEnv)).openDoc(pdf_url.toExternalForm(), mode);
	}

	/**
	 * Sets the path of the active document
	 * 
	 * @param doc_path  The path of the document data to load.
	 * @exception 		Exception if there is an error attempting to load the file.
	 */
	public void setDocument(String doc_path) throws java.lang.Exception
	{	this.viewerEnv.setConfigurationParameter("docsource", doc_path);
		(BravaBeanFactory.getInterface(viewerEnv)).openDoc(doc_path, 0);			
	}

	/**
	 * Like the other delegating methods, this fetches the interface from BravaBeanFactory on each
	 * call rather than caching it in a field.
	 */
	public boolean isDocumentLoaded()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).isDocumentLoaded();
	}
	
	public void setFileOpenEnabled(boolean e)
	{	(BravaBeanFactory.getInterface(viewerEnv)).setFileOpenEnabled(e);
	}
	
	public boolean isFileOpenEnabled()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).isFileOpenEnabled();
	}
	
	public IGCResourceBundle getResourceBundle()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getResourceBundle();
	}

	public void showDocument(URL url, String target)
	{	viewerEnv.showDocument(url, target);
	}

	public Dimension getViewSize(Dimension d)
	{	return null;
	}

	/**
	 * Registers the action listener that is called when the application exit
	 * event occurs.
	 * 
	 * @param app_action_listener
	 * @return The resource string that is passed as the action command of the exit event.
	 */
	public String setExitListener(ActionListener app_action_listener)
	{	this.exitActionListener = app_action_listener;
		(BravaBeanFactory.getInterface(viewerEnv)).addAppEventListener(AppEvent.APPLICATION_EVENT_CATEGORY, this);
		// The returned text is read from the viewer's resource bundle, so the caller can recognise
		// the exit ActionEvent by its command string.
		return (getResourceBundle()).getString(decodeString(StringDecoder.decode("")));
	}

	/**
	 * Only events of type VIEWER_CLOSED are forwarded; every other application event is ignored.
	 * The ActionEvent carries this component as its source.
	 */
	public void appEventOccurred(AppEvent ae)
	{	if(ae.getEventType(viewerEnv) == AppEvent.VIEWER_CLOSED)
			this.exitActionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, 
				(getResourceBundle()).getString(decodeString(StringDecoder.decode("")))));
	}
	
	/**
	 * These four methods override the Component listener methods, so listeners attach to the
	 * viewer bean rather than to AWT's own property change support.
	 */
	public synchronized void addVetoableChangeListener(VetoableChangeListener vcl)
	{	(BravaBeanFactory.getInterface(viewerEnv)).addVetoableChangeListener(vcl);
	}
	
	public synchronized void removeVetoableChangeListener(VetoableChangeListener vcl)
	{	(BravaBeanFactory.getInterface(viewerEnv)).removeVetoableChangeListener(vcl);
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener pcl)
	{	(BravaBeanFactory.getInterface(viewerEnv)).addPropertyChangeListener(pcl);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener pcl)
	{	(BravaBeanFactory.getInterface(viewerEnv)).removePropertyChangeListener(pcl);
	}

	// Other methods
	
	public boolean isClosed()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).isClosed();
	}
	
	/**
	 * Passing false does nothing; there is no call that reopens a closed viewer.
	 */
	public void setClosed(boolean closed) throws java.lang.Exception
	{	if(closed)
			(BravaBeanFactory.getInterface(viewerEnv)).setClosed();
	}

	public URL getHelpURL()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getHelpURL();
	}
	
	public Color getBackgroundColor()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getBackgroundColor();
	}

	public void setDefaultBackgroundColor(Color default_bg_color)
	{	(BravaBeanFactory.getInterface(viewerEnv)).setDefaultBackgroundColor(default_bg_color);
	}
	
	public void setBackgroundColor(Color bg_col)
	{	// not supported
	}

	public Color getDefaultBackgroundColor()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getDefaultBackgroundColor();
	}
	
	/**
	 * This method and the three after it only log a warning through ClientLog and change no viewer
	 * state.
	 */
	public void setMonochromeMode(boolean monochrome)
	{	ClientLog.getInstance().warn(decodeString(StringDecoder.decode("")));
	}

	public boolean isDefaultMonochromeMode()
	{	ClientLog.getInstance().warn(decodeString(StringDecoder.decode("")));
		// Reports false whatever was passed to setDefaultMonochromeMode, because that setter
		// stores nothing.
		return false;
	}

	public void setDefaultMonochromeMode(boolean monochrome)
	{	ClientLog.getInstance().warn(decodeString(StringDecoder.decode("")));
	}
	
	public void setStatusString(String status_str)
	{	ClientLog.getInstance().warn(decodeString(StringDecoder.decode("")));
	}
	
	public void setISOBannerWatermark(String watermark)
	{	// Ignore
	}

	public void setFrameTitle(String title)
	{	(BravaBeanFactory.getInterface(viewerEnv)).setFrameTitle(title);
	}
	
	public DMSDataAccessor getDMSDataAccessor()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getDMSDataAccessor();
	}
	
	public boolean isPrintingEnabled()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getPrintingEnabled();
	}
	
	public void setPrintingEnabled(boolean e)
	{	(BravaBeanFactory.getInterface(viewerEnv)).setPrintingEnabled(e);
	}

	public void print()
	{	(BravaBeanFactory.getInterface(viewerEnv)).print();
	}
	
	/**
	 * Sets the position of the viewer within a multi-page document.
	 * 
	 * @param page
	 */
	public void setPage(int page)
	{	(BravaBeanFactory.getInterface(viewerEnv)).setCurrentPage(page);
	}

	/**
	 * The four navigation methods forward to the interface's first, last, next and previous page
	 * calls, while setPage passes an explicit index.
	 */
	public void setPageFirst()
	{	(BravaBeanFactory.getInterface(viewerEnv)).firstPage();
	}

	public void setPageLast()
	{	(BravaBeanFactory.getInterface(viewerEnv)).lastPage();
	}

	public void setPageNext()
	{	(BravaBeanFactory.getInterface(viewerEnv)).nextPage();
	}

	public void setPagePrev()
	{	(BravaBeanFactory.getInterface(viewerEnv)).previousPage();
	}

	public int getPageCount()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getPageCount();
	}
	
	/**
	 * This method returns the position of the viewer within a multi-page document.	
	 * 
	 * @return The page index of the page displayed by the viewer.
	 */
	public int getPage()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getPageData().getCurrentIndex();
	}

	/**
	 * Issues a numbered viewer command with no arguments; setViewZoomWidth uses the same call with
	 * a different command number.
	 */
	public void setViewZoomExtent()
	{	(BravaBeanFactory.getInterface(viewerEnv)).executeCommand(1);
	}
	
	public void setViewZoomIn()
	{	double factor = 0.25;
		// Zoom in and zoom out step the scale by a fixed 0.25 rather than multiplying it; for
		// example, a scale of 1.0 becomes 1.25 after zooming in or 0.75 after zooming out.
		double scale_to_device = (BravaBeanFactory.getInterface(viewerEnv)).getScaleToDevice();
		(BravaBeanFactory.getInterface(viewerEnv)).setScaleToDevice(scale_to_device + factor);
	}

	public void setViewZoomOut()
	{	double factor = 0.25;
		double scale_to_device = (BravaBeanFactory.getInterface(viewerEnv)).getScaleToDevice();
		(BravaBeanFactory.getInterface(viewerEnv)).setScaleToDevice(scale_to_device - factor);
	}

	/**
	 * Unlike its neighbours, this method first checks that the factory returned an interface and
	 * returns quietly if it did not.
	 */
	public void setViewZoomWidth()
	{	if((BravaBeanFactory.getInterface(viewerEnv)) == null)
			return;			 		
		(BravaBeanFactory.getInterface(viewerEnv)).executeCommand(2);
	}

	/**
	 * Selects the mouse tool for the given zoom mode; unknown modes are ignored.
	 */
	public void setZoomMode(int mode)
	{	switch(mode)
		{	case ZOOM_MODE_RUBBERBAND:
				(BravaBeanFactory.getInterface(viewerEnv)).setMouseTool(3);
				// Rubberband selects mouse tool 3, pan selects 2 and magnifier selects 5.
				break;
			case ZOOM_MODE_PAN:
				(BravaBeanFactory.getInterface(viewerEnv)).setMouseTool(2);
				break;
			case ZOOM_MODE_MAGNIFIER:
				(BravaBeanFactory.getInterface(viewerEnv)).setMouseTool(5);
				break;
			default:
				break;
		}
	}

	/**
	 * Logs a warning and leaves the raster mode unchanged.
	 */
	public void setViewRasterMode(int raster_mode)
	{	ClientLog.getInstance().warn(decodeString(StringDecoder.decode("")));
	}

	public void setMarkupEnabled(boolean e)
	{	(BravaBeanFactory.getInterface(viewerEnv)).setRedlineEnabled(e);
	}
	
	public Image getCurrentImage()
	{	return null;	 
	}

	public void setDisplayPrecision(int prec)
	{	(BravaBeanFactory.getInterface(viewerEnv)).setDisplayPrecision(prec);
	}

	public int getDisplayPrecision()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getDisplayPrecision();
	}

	/**
	 * This method and setMarkupDocumentNew make the same call, creating a markup owned by the
	 * "username" configuration parameter.
	 */
	public void setMarkupDocument()
	{	(BravaBeanFactory.getInterface(viewerEnv)).createMarkup(this.getUsername());
	}

	public void setMarkupDocumentNew()
	{	(BravaBeanFactory.getInterface(viewerEnv)).createMarkup(this.getUsername());
	}

	/**
	 * The file is converted to its absolute path, so the String overload and this one reach
	 * openMarkup with the same kind of argument.
	 */
	public void setMarkupDocument(File markup_file)
	{	(BravaBeanFactory.getInterface(viewerEnv)).openMarkup(markup_file.getAbsolutePath(), this.getUsername());
	}

	public void setMarkupDocument(String markup_file_path)
	{	(BravaBeanFactory.getInterface(viewerEnv)).openMarkup(markup_file_path, this.getUsername());
	}
	
	public void closeMarkupDocument()
	{	(BravaBeanFactory.getInterface(viewerEnv)).closeMarkup();
	}

	public void closeMarkupDocumentNoPrompt()
	{	(BravaBeanFactory.getInterface(viewerEnv)).closeMarkupNoPrompt();
	}
	
	public void saveCurrentMarkupDocument()
	{	(BravaBeanFactory.getInterface(viewerEnv)).saveCurrentMarkup();
	}

	public void saveAsCurrentMarkupDocument()
	{	(BravaBeanFactory.getInterface(viewerEnv)).saveAsCurrentMarkup();
	}

	/**
	 * Saves to the given path directly, while the no-argument overload leaves the choice of
	 * destination to the viewer's save-as behaviour.
	 */
	public void saveAsCurrentMarkupDocument(String markup_path)
	{	(BravaBeanFactory.getInterface(viewerEnv)).saveMarkup(markup_path);
	}
	
	public boolean isMarkupEnabled()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getRedlineEnabled();
	}
	
	/**
	 * 
	 * @return The markup count reported by the DMS data accessor.
	 */
	public int getMarkupCount() throws java.lang.Exception
	{	return getDMSDataAccessor().getMarkupCount(this.viewerEnv.getConfigurationParameter("docsource"));
	}	

	/**
	 * Forces the document file to be loaded through the Brava Server.
	 */
	public void forceLoadDocFileThroughBravaServer()
	{	viewerEnv.setConfigurationParameter(decodeString(StringDecoder.decode("")), decodeString(StringDecoder.decode("")));
	}
	
	/**
	 * The answer depends on a case-insensitive match of one configuration parameter, the same
	 * parameter that forceLoadDocFileThroughBravaServer writes.
	 */
	public boolean isLoadDocFileThroughBravaServer()
	{	return this.viewerEnv.getConfigurationParameter(decodeString(StringDecoder.decode("")))
				.equalsIgnoreCase(decodeString(StringDecoder.decode("")));
	}

	/**
	 * @return Whether Brava is running as a stand-alone application.
	 */
	public boolean isStandAloneBrava()
	{	return this.viewerEnv.getConfigurationParameter(decodeString(StringDecoder.decode(""))).equalsIgnoreCase(decodeString(StringDecoder.decode("")));
	}

	/**
	 * The HTTP, servlet, connection, JMS and user settings below are all plain strings stored
	 * under fixed keys; ports are kept as text and are not parsed.
	 */
	public void setHttpHost(String http_host)
	{	this.viewerEnv.setConfigurationParameter("httphost", http_host);
	}
	
	public String getHttpHost()
	{	return this.viewerEnv.getConfigurationParameter("httphost");
	}
		
	public void setHttpPort(String http_port) throws java.lang.Exception
	{	this.viewerEnv.setConfigurationParameter("httpport", http_port);
	}
	
	public String getHttpPort()
	{	return this.viewerEnv.getConfigurationParameter("httpport");
	}

	public void setUrlStr(String url_path_name)
	{	this.viewerEnv.setConfigurationParameter("servletlocation", url_path_name);
	}

	public String getUrlStr()
	{	return this.viewerEnv.getConfigurationParameter("servletlocation");
	}
	
	public void setConnType(String conn_type)
	{	this.viewerEnv.setConfigurationParameter("conntype", conn_type);
	}
	
	public String getConnType()
	{	return this.viewerEnv.getConfigurationParameter("conntype");
	}

	public void setJMSHostname(String jms_host) throws java.lang.Exception
	{	this.viewerEnv.setConfigurationParameter("jmshost", jms_host);
	}
	
	public String getJMSHostname()
	{	return this.viewerEnv.getConfigurationParameter("jmshost");
	}

	public void setJMSPort(String jms_port)
	{	this.viewerEnv.setConfigurationParameter("jmsport", jms_port);
	}
	
	public String getJMSPort()
	{	return this.viewerEnv.getConfigurationParameter("jmsport");
	}
	
	public void setUsername(String username)
	{	this.viewerEnv.setConfigurationParameter("username", username);
	}
	
	public String getUsername()
	{	return this.viewerEnv.getConfigurationParameter("username");
	}
	
	/**
	 * Served by the environment itself rather than by the viewer interface.
	 */
	public JMSMethodInvoker getJMSMethodInvoker()
	{	return this.viewerEnv.getJMSMethodInvoker();	
	}
	
	/**
	 * Like the other boolean configuration checks here, this compares a parameter
	 * case-insensitively against a fixed value.
	 */
	public boolean isThumbnailEnabled()
	{	return this.viewerEnv.getConfigurationParameter(decodeString(StringDecoder.decode(""))).equalsIgnoreCase(decodeString(StringDecoder.decode("")));
	}
	
	/**
	 * The directory is written to configuration, but getMarkupDirectory reads the viewer
	 * interface's redline directory.
	 */
	public void setMarkupDirectory(String markup_dir)
	{	this.viewerEnv.setConfigurationParameter(decodeString(StringDecoder.decode("")), markup_dir);
	}
	
	public String getMarkupDirectory()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getRedlineDirectory();
	}
	
	public boolean getDisableMarkupColorPalette()
	{	boolean disable = this.viewerEnv.getConfigurationParameter(decodeString(StringDecoder.decode(""))).equalsIgnoreCase(decodeString(StringDecoder.decode("")));
		return disable;	
	}

	public Color getMarkupColor()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getMarkupProperties().getColor();
	}

	public boolean isVersionMarkup()
	{	return this.viewerEnv.getConfigurationParameter(decodeString(StringDecoder.decode(""))).equalsIgnoreCase(decodeString(StringDecoder.decode("")));
	}
	
	/**
	 * The single path is wrapped in a one-element array and passed with the current username, so
	 * it opens for review alongside any others already open.
	 */
	public void addReadOnlyMarkupDocument(String markupToBeCombined)
	{	(BravaBeanFactory.getInterface(viewerEnv)).reviewMarkup(new String[] { markupToBeCombined }, this.getUsername());
	}

	public void addReadOnlyMarkupDocument()
	{	(BravaBeanFactory.getInterface(viewerEnv)).reviewMarkup();
	}

	/**
	 * Same as the String overload, but it uses the file's absolute path.
	 */
	public void addReadOnlyMarkupDocument(File markup_file)
	{	(BravaBeanFactory.getInterface(viewerEnv)).reviewMarkup(new String[] {markup_file.getAbsolutePath()}, this.getUsername());
	}
	
	public void closeReadOnlyMarkupDocument(String[] combinedMarkupsToBeCancelled)
	{	(BravaBeanFactory.getInterface(viewerEnv)).closeMarkupsForReview(combinedMarkupsToBeCancelled);
	}
	
	public void closeReadOnlyMarkupDocument()
	{	(BravaBeanFactory.getInterface(viewerEnv)).closeMarkupsForReview();
	}
	
	public void closeAllReadOnlyMarkupDocuments()
	{	(BravaBeanFactory.getInterface(viewerEnv)).closeAllMarkupsForReview();
	}
	
	public String getPreloadMarkupName()
	{	return this.viewerEnv.getConfigurationParameter(decodeString(StringDecoder.decode("")));
	}
	
	/**
	 * Reads the configuration value as an array of names, while getPreloadMarkupName reads a
	 * single string.
	 */
	public String[] getPreloadReadOnlyMarkupNames()
	{	return this.viewerEnv.getConfigurationParameterStrArray(decodeString(StringDecoder.decode("")));
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Layer related functions
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public String[] getLayerNames()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getLayerNames();
	}
	
	/**
	 * Returns one name by index through the interface's getLayerName, instead of copying the full
	 * array.
	 */
	public String getLayerNames(int index)
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getLayerName(index);
	}
	
	public boolean[] getLayerStates()
	{	return (BravaBeanFactory.getInterface(viewerEnv)).getLayerVisibilities();
	}
	
	/**
	 * Wraps the single index and flag into one-element arrays for the interface's batch visibility
	 * call.
	 */
	public void setLayerStates(int index, boolean visible)
	{	(BravaBeanFactory.getInterface(viewerEnv)).setLayerVisible(new int[]{index}, new boolean[]{visible});
	}
	
	public boolean getLayerStates(int index)
	{	boolean[] states = this.getLayerStates();
		// The whole visibility array is fetched on every call, and an index outside it throws
		// ArrayIndexOutOfBoundsException.
		return states[index];
	}
	
	/**
	 * XOR with the same key restores the input, so applying this twice gives back the original
	 * string. The output has the same length as the input, and an empty input gives an empty
	 * result.
	 */
	private static String decodeString(String s) {
		char[] v = s.toCharArray();
		int vLen = v.length;
		
		int iPos = 0;
		// XOR each character with a key that cycles through five values
		while (vLen != iPos) {
			char k;
			// The key depends only on the position modulo 5, so positions 0, 5 and 10 share a key,
			// and position 7 uses the key for remainder 2.
			switch (iPos % 5) {
			case 0:
				k = 66;
				break;
			case 1:
				k = 54;
				break;
			case 2:
				k = 86;
				break;
			case 3:
				k = 91;
				break;
			default:
				k = 104;
				break;
			}
			// Every character is changed in place in the copied array, so the argument string
			// itself is left as it was.
			v[iPos] = (char)(v[iPos] ^ k);
			++iPos;
		}
		
		return new String(v); 
	}
	/** 
	 * @return Returns the configuration object with the given name.
	 * @param key
	 */
	public Object getConfigurationObject(String key)
	{	Object ob = null;				
		// A null key returns null at once, without asking the environment.
		if(key == null)
		{	return ob;
		}				
		ob = this.viewerEnv.getConfigurationObject(key);
		return ob;
	}
	
	/**
	 * 
	 * @param key
	 * @return The configuration parameter for the given key.
	 */
	public String getConfigurationParameter(String key)
	{	if(key == null)
			return StringDecoder.decode("");		
		// For a non-null key, whatever the environment holds is returned unchanged, including null
		// for an absent key.
		String param = this.viewerEnv.getConfigurationParameter(key);
		return param;
	}
	
	/**
	 * 
	 * @param key
	 * @return The configuration parameter array for the given key.
	 */
	public String[] getConfigurationParameterStrArray(String key)
	{	return this.viewerEnv.getConfigurationParameterStrArray(key);
	}
	
	/**
	 * JMS properties are not kept separately; the property name is used directly as a
	 * configuration key.
	 */
	public String getJMSProperty(String jmsPropertyStr)
	{	return this.viewerEnv.getConfigurationParameter(jmsPropertyStr);
	}
	
}
