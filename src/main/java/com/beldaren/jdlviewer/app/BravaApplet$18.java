/*
 * Privileged action that returns the author of the named markup from the environment's bean
 * interface; BravaApplet.getMarkupAuthor casts the returned Object back to String.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaApplet$18 implements PrivilegedAction {
    private final String markupName;
    private final BravaApplet applet;
    
    BravaApplet$18(BravaApplet paramMarkupApplet, String paramString)
    {
        this.applet = paramMarkupApplet;
        this.markupName = paramString;
    }
    public Object run() {
        return BravaBeanFactory.getInterface(this.applet.env).getMarkupAuthor(this.markupName);
    }
}
