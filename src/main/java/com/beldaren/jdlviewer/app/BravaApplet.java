/*
 * Swing applet that exposes document and markup operations as public methods, most of which wrap
 * one call in a PrivilegedAction run through AccessController.doPrivileged, so the work runs with
 * the applet's own permissions rather than its callers'. init creates env and the bean instance
 * registered for it, and those actions then look that instance up. stop closes the current markup
 * and all markups under review, while destroy marks the controller closed and clears the GUI and
 * keyed singletons held for env. Wrapper methods cast and unbox the Object results.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.DocViewController;
import com.beldaren.jdlviewer.datamodel.MarkupModel;
import com.beldaren.jdlviewer.ui.GUIFactory;
import com.beldaren.jdlviewer.ui.impl.LookAndFeel;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Component;
import java.awt.Container;
import java.security.AccessController;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JPanel;

import unnamed.StringDecoder;

public abstract class BravaApplet extends JApplet {
    
    /**
     * Created in init and used as the key for BravaBeanFactory, GUIFactory and
     * NullableSingletonMap, so the wrappers, stop and destroy all act on the objects registered
     * for it.
     */
    protected ViewerEnvironment env;
    /**
     * Static, so one value is shared across instances; while it is false, turnOffDoubleBuffer
     * visits and clears the whole component tree.
     */
    static boolean abortFlag = false;
    
    // Parameters used when a document is opened.
    protected Properties paramsForOpenDoc = new Properties();
    
    /**
     * The action's result is cast to Boolean and unboxed, so it has to be a non-null Boolean.
     */
    public boolean isDocumentLoaded() {
        return ((Boolean)AccessController.doPrivileged(new BravaAppletClosure7(this))).booleanValue();
    }
    
    public void closeDoc() {
        AccessController.doPrivileged(new BravaAppletClosure9(this));
    }
    
    /**
     * The action boxes the long date in a Long because run returns Object, and it is unboxed here.
     */
    public long getMarkupDate(final String markupId) {
        return ((Long)AccessController.doPrivileged(new BravaApplet$19(this, markupId))).longValue();
    }
    
    
    
    /**
     * With abortFlag false, this clears double buffering on comp if it is a JComponent and then
     * recurses into each child of any Container, so a JPanel holding a JButton has both cleared,
     * parent first.
     */
    protected void turnOffDoubleBuffer(Component comp) {
        if (!abortFlag && comp instanceof JComponent) 
            ((JComponent)comp).setDoubleBuffered(false);
        if (abortFlag ? comp instanceof JComponent : comp instanceof Container) {
            Component[] compNodes = ((Container)comp).getComponents();
            for (int n=0; n < compNodes.length; ++n) {
                turnOffDoubleBuffer(compNodes[n]);
                if (abortFlag) break;
            }
        }
    }
    
    /**
     * Copies only when the copytext parameter is true; otherwise the call has no effect.
     */
    public void copyPageTextToClipboard() {
        AccessController.doPrivileged(new BravaApplet$1(this));
    }
    
    public int getPageCount() {
        return ((Integer)AccessController.doPrivileged(new BravaAppletClosure3(this))).intValue();
    }
    
    public void closeMarkupsForReview() {
        AccessController.doPrivileged(new BravaAppletClosure30(this));
    }
    
    
    public void setCurrentPage(final int pageNum) {
        AccessController.doPrivileged(new BravaAppletClosure4(this, pageNum));
    }
    
    public String getMarkupDisplayName(final String markupId) {
        return (String)AccessController.doPrivileged(new BravaApplet$17(this, markupId));
    }
    
    public void burnInMarkupToFile(final String markupId, final String docName,
	    final boolean overlay, final String authors) {
        AccessController.doPrivileged(new BravaApplet$15(this, markupId, docName, overlay, authors));
    }
    
    public void saveMarkupAsDXF(final String name) {
        AccessController.doPrivileged(new BravaApplet$14(this, name));
    }
    
    // XOR-decodes an obfuscated string with a repeating five-value key.
    private static String decodeString(String inString) {
        char[] chars = inString.toCharArray();
        int length = chars.length;
        int i = 0;
        while (length != i) {
            int key;
            // Each index takes its key from i % 5, so index 9 uses the default branch because 9 %
            // 5 = 4.
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
            if (length == i) {
                return new String(chars);
            }
        }
        return new String(chars);
    }
    
    /**
     * Marks the controller closed inside a try, so a failure there is only logged as a warning and
     * the GUI interface and keyed singletons for env are still cleared afterwards; System.gc only
     * requests a collection.
     */
    public void destroy() {
        ClientLog.getInstance().warn(decodeString(StringDecoder.decode("")));
        
        try {
            ClientLog.getInstance().debug(decodeString(StringDecoder.decode("")));
            DocViewController controller = BravaBeanFactory.getInterface(env);
            if (controller!=null) {
                controller.setClosed();
            }
        } catch (Exception e) {
            ClientLog.getInstance().warn(decodeString(StringDecoder.decode(""))+e.getMessage());
        }
        
        GUIFactory.nullifyInterface(env);
        
        ClientLog.getInstance().debug(decodeString(StringDecoder.decode("")));
        
        NullableSingletonMap.nullifyAllKeyedObjects(env);
        
        ClientLog.getInstance().debug(decodeString(StringDecoder.decode("")));
        
        System.gc();
    }
    
    /**
     * Creates env before the bean instance registered for it, and calls launchBravaApplet only
     * after that instance exists; any exception is logged as fatal and not rethrown, so init can
     * return with setup only partly done.
     */
    public void init() {
        ClientLog.getInstance().info(decodeString(StringDecoder.decode("")));
        
        // set the LookAndFeel
        LookAndFeel.setToSystem();
        
        // Assigned outside the try, so env is set even when bean creation fails and stop and
        // destroy still have a key to use.
        env = new AppletViewerEnvironment(this);
        
        try {
            JPanel panelNode = new JPanel();
            // create the singleton object
            BravaBeanFactory.createInstance(panelNode, env);
            
            launchBravaApplet();
            
            new OfflineConfiguration(env);
            
            // Runs after launchBravaApplet, so components it adds are included; on a JApplet
            // getComponents yields the root pane, so the walk reaches the content pane and
            // everything in it.
            Component[] children = getComponents();
            for (int n=0; n < children.length; ++n) {
                turnOffDoubleBuffer(children[n]);
                if (abortFlag||abortFlag) return;
            }
        } catch (Exception e) {
            ClientLog.getInstance().fatal(e);
        }
    }
    
    public void closeMarkup() {
        AccessController.doPrivileged(new BravaApplet$27(this));
    }
    
    /**
     * The default body only logs an error; init calls it after the bean instance is created, and a
     * subclass may override it.
     */
    protected void launchBravaApplet() {
        ClientLog.getInstance().error(decodeString(StringDecoder.decode("")));
    }
    
    public boolean isDuplicateName(final String markupName) {
        return ((Boolean)AccessController.doPrivileged(new BravaApplet$21(this, markupName))).booleanValue();
    }
    
    public void closeMarkupNoPrompt() {
        AccessController.doPrivileged(new BravaApplet$28(this));
    }
    
    public boolean isDocumentDone() {
        return ((Boolean)AccessController.doPrivileged(new BravaAppletClosure8(this))).booleanValue();
    }
    
    /**
     * itemId is handed to the action along with the URL; the one-argument overload passes 0.
     */
    public void openDocument(final String serverUrl, final int itemId) {
        AccessController.doPrivileged(new BravaAppletClosure6(this, serverUrl, itemId));
    }
    
    public int getCurrentPage() {
        return ((Integer)AccessController.doPrivileged(new BravaAppletClosure5(this))).intValue();
    }
    
    public boolean isValidName(final String markupName) {
        return ((Boolean)AccessController.doPrivileged(new BravaApplet$20(this, markupName))).booleanValue();
    }
    
    public void reviewMarkup() {
        AccessController.doPrivileged(new BravaApplet$23(this));
    }
    
    /**
     * Does nothing when no markup model is registered for env; otherwise it closes the current
     * markup before the markups under review and then requests a collection.
     */
    public void stop() {
        ClientLog.getInstance().warn(decodeString(StringDecoder.decode("")));
        
        MarkupModel markupModel = BravaBeanFactory.getInterface(env);
        if (markupModel!=null) {
            // close the current markup and all markups under review
            markupModel.closeMarkup();
            markupModel.closeAllMarkupsForReview();
            System.gc();
        }
        
    }
    
    public void printAllPages() {
        AccessController.doPrivileged(new BravaApplet$2(this));
    }
    
    public void closeAllMarkupsForReview() {
        AccessController.doPrivileged(new BravaApplet$29(this));
    }
    
    /**
     * The action lower-cases and trims name before storing it, so names that differ only in case
     * or surrounding spaces share one entry and the latest value wins.
     */
    public void setConfigurationParameter(final String name, final String value) {
        AccessController.doPrivileged(new BravaApplet$16(this, name, value));
    }
    
    public void openMarkup() {
        AccessController.doPrivileged(new BravaApplet$10(this));
    }
    
    public void openDocument(String serverUrl) {
        openDocument(serverUrl, 0);
    }
    
    public void saveAsMarkup() {
        AccessController.doPrivileged(new BravaApplet$13(this));
    }
    
    public void preloadReviewMarkup(final String[] markupNames, final String authorName) {
        AccessController.doPrivileged(new BravaApplet$25(this, markupNames, authorName));
    }
    
    public void reviewMarkup(final String[] markupNames, final String authorName) {
        AccessController.doPrivileged(new BravaApplet$24(this, markupNames, authorName));
    }
    
    public void preloadMarkup(final String markupName, final String authorName) {
        AccessController.doPrivileged(new BravaApplet$22(this, markupName, authorName));
    }
    
    public void closeMarkupsForReview(final String [] markupNames) {
        AccessController.doPrivileged(new BravaAppletClosure31(this, markupNames));
    }
    
    public void saveMarkup(final String markupName) {
        AccessController.doPrivileged(new BravaApplet$12(this, markupName));
    }
    
    public void initializeMarkups() {
        AccessController.doPrivileged(new BravaApplet$26(this));
    }
    
    public String getMarkupAuthor(final String markupId) {
        return (String)AccessController.doPrivileged(new BravaApplet$18(this, markupId));
    }
    
    /**
     * The no-argument form saves the current markup, while saveMarkup(String) saves under the
     * given name.
     */
    public void saveMarkup() {
        AccessController.doPrivileged(new BravaApplet$11(this));
    }
    
}
