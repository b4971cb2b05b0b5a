/*
 * Creates and tears down the windows that host the PageViewer: a standalone JFrame, an internal
 * frame or an applet panel. The launch methods record which host was used in the frame, applet and
 * internalFrame fields, and destroyUI releases whichever of these is set. Window size comes from
 * the configuration, raised to at least 800 by 600.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.ui.GUI;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;

import unnamed.StringDecoder;

public class GUIImpl implements GUI {

    /**
     * The frame and applet hosting the viewer, if any.
     */
    private JFrame frame;
    private JApplet applet;
    /**
     * Set only by launchBravaAppFrame; the applet launches leave it false even when they create a
     * frame.
     */
    private boolean isApplication;
    private JInternalFrame internalFrame;
    private ViewerEnvironment env;
    /**
     * Lower bounds applied to the configured window height and width.
     */
    private static final int MIN_HEIGHT = 600;
    private static final int MIN_WIDTH = 800;

    public boolean isBravaApplication() {
        return (isApplication);
    }

    /**
     * The frame is created and shown before the application flag is set.
     */
    public void launchBravaAppFrame() {
        frame = createFrame(env);
        isApplication = true;
    }

    /**
     * Each call builds a new internal frame and replaces the stored one, so destroyUI only
     * releases the most recent one.
     */
    public JInternalFrame
            getBravaAppInternalFrame() {
        internalFrame =
                new JInternalFrame(Resource.getIGCResourceBundle().getString(
                        "FrameTitle"), true,
                        true, true, true);
        internalFrame.setDefaultCloseOperation(
                WindowConstants.DISPOSE_ON_CLOSE);
        // The listener receives this GUIImpl, so it can reach the environment through
        // getEnvironment.
        internalFrame.addInternalFrameListener(new InternalFrameCloser(this));
        new PageViewer(internalFrame, env);
        internalFrame.setSize(getWindowWidth(), getWindowHeight());
        return internalFrame;

    }



    /**
     * Each host is hidden before its children are removed and it is disposed, and each field is
     * set to null so a second call does nothing; the applet is not disposed, only emptied.
     */
    public void destroyUI() {
        if (frame != null) {
            frame.setVisible(false);
            frame.removeAll();
            frame.dispose();
            frame = null;
        }

        if (applet != null) {
            applet.removeAll();
            applet = null;
        }

        if (internalFrame != null) {
            internalFrame.setVisible(false);
            internalFrame.removeAll();
            internalFrame.dispose();
            internalFrame = null;
        }

    }

    /**
     * The window is sized after the PageViewer has been added and shown last, so it appears at its
     * final size.
     */
    private JFrame createFrame(ViewerEnvironment env) {
        JFrame theFrame = null;
        theFrame = new RootPanelFrame(this, Resource.getIGCResourceBundle().getString( "FrameTitle"));
        theFrame.setDefaultCloseOperation(
                WindowConstants.DISPOSE_ON_CLOSE);
        // DISPOSE_ON_CLOSE only releases the window; the ShutdownWindowAdapter gets the close
        // events and the environment.
        theFrame.addWindowListener(new ShutdownWindowAdapter(this, env));
        new PageViewer(theFrame, env);
        theFrame.setSize(getWindowWidth(), getWindowHeight());
        theFrame.show();
        return theFrame;
    }

    /**
     * Unlike launchBravaAppFrame, this leaves isApplication false and also records the applet, so
     * destroyUI clears both.
     */
    public void
            launchBravaAppletFrame(JApplet applet) {
        this.frame = createFrame( env);
        this.applet = applet;
    }

    /**
     * Embeds the viewer directly in the applet without creating a frame.
     */
    public void
            launchBravaAppletPanel(JApplet applet) {
        new PageViewer(applet, env);
        this.applet = applet;
    }

    /**
     * Example: a windowheight of 480 gives 600, while 900 is kept; a value that is not an integer
     * makes parseInt throw NumberFormatException.
     */
    private int getWindowHeight() {
        int height = Integer.parseInt(env.getConfigurationParameter("windowheight"));
        return height < MIN_HEIGHT? MIN_HEIGHT : height;
    }

    private int getWindowWidth() {
        int width = Integer.parseInt(env.getConfigurationParameter("windowwidth"));
        return width < MIN_WIDTH? MIN_WIDTH : width;
    }

    public GUIImpl( ViewerEnvironment env)
    {
        this.env = env;

    }

    /** Unmasks a resource key by XOR-ing each character with a repeating five-value sequence. */
    private static String unmask(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i != chars.length) {
            int mask;
            switch (i % 5) {
                case 0: mask = 57; break;
                case 1: mask = 82; break;
                case 2: mask = 33; break;
                case 3: mask = 51; break;
                default: mask = 91; break;
            }
            chars[i] = (char) (mask ^ chars[i]);
            i++;
        }
        return new String(chars);
    }

    /**
     * Static accessor that lets other classes in this package read the environment of a given
     * instance without a public getter.
     */
    static ViewerEnvironment getEnvironment( GUIImpl inst)
    {
            return inst.env;
    }
}
