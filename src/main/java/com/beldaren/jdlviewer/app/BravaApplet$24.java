/*
 * Privileged action that keeps an array of markup names and an author, then hands both to
 * reviewMarkup on the environment's bean interface and returns null; the array reference is stored
 * as given.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaApplet$24 implements PrivilegedAction {
    private final String[] markupNames;
    private final BravaApplet applet;
    private final String author;
    
    BravaApplet$24(BravaApplet paramMarkupApplet, String[] paramArrayOfString, String paramString)
    {
        this.applet = paramMarkupApplet;
        this.markupNames = paramArrayOfString;
        this.author = paramString;
    }
	public Object run() {
            BravaBeanFactory.getInterface(this.applet.env).reviewMarkup(this.markupNames, this.author);
            return null;
}
}
