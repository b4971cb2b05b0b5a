/*
 * Privileged action behind BravaApplet.initializeMarkups that calls initializeMarkups on the
 * environment's bean interface and returns null.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaApplet$26 implements PrivilegedAction {
    private final BravaApplet applet;
    
    BravaApplet$26(BravaApplet paramMarkupApplet)
    {
        this.applet = paramMarkupApplet;
    }

	public Object run() {
            BravaBeanFactory.getInterface(this.applet.env).initializeMarkups();
            return null;
}
}
