/*
 * Privileged action that looks up a markup's display name through the environment's bean interface
 * and returns it from run; BravaApplet.getMarkupDisplayName casts the result back to String.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaApplet$17 implements PrivilegedAction {
    private final String markupName;
    private final BravaApplet applet;
    
    BravaApplet$17(BravaApplet paramMarkupApplet, String paramString)
    {
        this.applet = paramMarkupApplet;
        this.markupName = paramString;
    }
	public Object run() {
            return BravaBeanFactory.getInterface(this.applet.env).getMarkupDisplayName(this.markupName);
}
}
