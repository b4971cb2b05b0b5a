/*
 * Privileged action that burns a markup into a document file through the environment's bean
 * interface, forwarding its four stored arguments in constructor order and returning null.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaApplet$15 implements PrivilegedAction {
    private final String outputPath;
    private final boolean flag;
    private final String markupName;
    private final BravaApplet applet;
    private final String fileName;
    
    BravaApplet$15(BravaApplet paramMarkupApplet, String paramString1, String paramString2, boolean paramBoolean, String paramString3)
    {
        this.applet = paramMarkupApplet;
        this.markupName = paramString1;
        this.fileName = paramString2;
        this.flag = paramBoolean;
        // BravaApplet passes its authors argument in this position, so outputPath holds the
        // authors string.
        this.outputPath = paramString3;
    }
	public Object run() {
            BravaBeanFactory.getInterface(this.applet.env).burnInMarkupToFile(this.markupName, this.fileName, this.flag, this.outputPath);
            return null;
    }
}
