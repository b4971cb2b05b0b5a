/*
 * Widens DocViewController, which already gathers the document, page, markup, print and other
 * models, with settings and services for a viewer component placed in a container. It adds
 * listener registration for vetoable changes, property changes and typed application events. It
 * also adds get and set pairs for printing, redline and file-open enablement, display precision
 * and default background color, and accessors for the resource bundle, viewer environment, DMS
 * data accessor, user name, directories and help URL.
 */
package com.beldaren.jdlviewer.datamodel;

import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.IGCResourceBundle;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.jmyriad.dms.DMSDataAccessor;

import java.awt.Color;
import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.net.URL;

public interface BravaBeanController extends DocViewController {

	public abstract void addVetoableChangeListener(VetoableChangeListener vetolistener);

	public abstract boolean getPrintingEnabled();

	/**
	 * Registration is keyed by an int event type, unlike the bean-style listener methods, which
	 * take only the listener.
	 */
	public abstract void addAppEventListener(int type, AppEventListener listener);

	public abstract IGCResourceBundle getResourceBundle();

	public abstract boolean getRedlineEnabled();

	public abstract Container getBeanContainer();

	public abstract String getUsername();

	public abstract String getLocalCompletedXdl();

	public abstract boolean isServerUp();

	public abstract boolean isDocumentLoaded();

	public abstract void removePropertyChangeListener(PropertyChangeListener listener);

	public abstract void setFrameTitle(String title);

	public abstract int getDisplayPrecision();

	public abstract String getRedlineDirectory();

	/**
	 * Takes no file name or type, unlike the openDoc(String, int) inherited from
	 * DocViewController.
	 */
	public abstract void openDoc();

	public abstract String getXDL(int units);

	public abstract void setRedlineEnabled(boolean enabled);

	public abstract boolean isClosed();

	public abstract void setFileOpenEnabled(boolean enabled);

	public abstract void setPrintingEnabled(boolean enabled);

	public abstract ViewerEnvironment getViewerEnvironment();

	public abstract boolean isDone();

	public abstract void setDefaultBackgroundColor(Color backgroundColor);

	public abstract void addPropertyChangeListener(PropertyChangeListener listener);

	public abstract void setDisplayPrecision(int decimals);

	public abstract String getDownloadBaseDir();

	public abstract boolean isFileOpenEnabled();

	public abstract Color getDefaultBackgroundColor();

	public abstract void removeVetoableChangeListener(VetoableChangeListener vetolistener);

	public abstract URL getHelpURL();

	public abstract DMSDataAccessor getDMSDataAccessor();

}
