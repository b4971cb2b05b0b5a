/*
 * Privileged action that keeps a markup name and an author from construction and, when run, passes
 * both in that order to preloadMarkup on the environment's bean interface, returning null.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaApplet$22 implements PrivilegedAction {
    private final String author;
    private final String markupName;
    private final BravaApplet applet;
    
    BravaApplet$22(BravaApplet paramMarkupApplet, String paramString1, String paramString2)
    {
        this.applet = paramMarkupApplet;
        this.markupName = paramString1;
        this.author = paramString2;
    }
	public Object run() {
            BravaBeanFactory.getInterface(this.applet.env).preloadMarkup(this.markupName, this.author);
            return null;
}
}
