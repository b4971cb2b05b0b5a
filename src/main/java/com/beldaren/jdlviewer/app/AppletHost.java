package com.beldaren.jdlviewer.app;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * <P>Does the part the browser's Java plug-in did for the applets (BravaAppletInFrame,
 * BravaAppletInPanel, com.fennorio.dms.common.CustomPanel, PrintDialogApplet,
 * SystemPropertyApplet): it gives the applet the parameters of its page, shows it in a frame
 * and calls <code>init</code> and <code>start</code> on the applet's own thread, as the
 * plug-in did (not on the event dispatch thread); closing the frame stops and destroys it.</P>
 *
 * <pre>java -cp target/jdlviewer-1.0.jar com.beldaren.jdlviewer.app.AppletHost applet-class [name=value ...]</pre>
 *
 * <P>The pairs are the applet's parameters (names are case-insensitive); <code>width</code> and
 * <code>height</code> size the applet, <code>codebase</code> is the applet's code base (default:
 * the folder of the jar that holds this class). The document base is the working directory.
 * A document the applet asks the page to show is written to standard output.</P>
 */
public class AppletHost extends WindowAdapter implements AppletStub, AppletContext {
	private Applet applet;
	private Properties params = new Properties();
	private URL documentBase;
	private URL codeBase;
	private Hashtable streams = new Hashtable();
	private boolean active;

	public AppletHost(String[] args) throws Exception {
		for (int i = 1; i < args.length; i++) {
			int equals = args[i].indexOf('=');
			params.setProperty(args[i].substring(0, equals).trim().toLowerCase(), args[i].substring(equals + 1));
		}
		documentBase = new File(System.getProperty("user.dir")).toURI().toURL();
		if (params.getProperty("codebase") != null)
			codeBase = new URL(documentBase, params.getProperty("codebase"));
		else
			codeBase = new URL(AppletHost.class.getProtectionDomain().getCodeSource().getLocation(), ".");
		applet = (Applet)Class.forName(args[0]).newInstance();
		applet.setStub(this);
	}

	/**
	 * Shows the applet in a frame, then initializes and starts it.
	 * @return the applet
	 */
	public Applet launch() {
		Frame frame = new Frame(applet.getClass().getName());
		frame.setLayout(new BorderLayout());
		frame.add(applet, BorderLayout.CENTER);
		frame.addWindowListener(this);
		frame.setSize(Integer.parseInt(params.getProperty("width", "1024")),
				Integer.parseInt(params.getProperty("height", "768")));
		frame.setVisible(true);
		applet.init();
		frame.validate();
		applet.start();
		active = true;
		return applet;
	}

	public void windowClosing(WindowEvent e) {
		active = false;
		applet.stop();
		applet.destroy();
		e.getWindow().dispose();
		System.exit(0);
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: java -cp jdlviewer-1.0.jar com.beldaren.jdlviewer.app.AppletHost applet-class [name=value ...]");
			System.exit(2);
		}
		new AppletHost(args).launch();
	}

	//
	// AppletStub
	//

	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return params.getProperty(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}

	//
	// AppletContext
	//

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return name.equalsIgnoreCase(params.getProperty("name", "")) ? applet : null;
	}

	public Enumeration getApplets() {
		Vector applets = new Vector();
		applets.addElement(applet);
		return applets.elements();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	public void showStatus(String status) {
		System.out.println("showStatus " + status);
	}

	public void setStream(String key, InputStream stream) {
		if (stream == null)
			streams.remove(key);
		else
			streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return (InputStream)streams.get(key);
	}

	public Iterator getStreamKeys() {
		return streams.keySet().iterator();
	}
}
