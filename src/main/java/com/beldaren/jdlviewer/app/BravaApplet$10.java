/*
 * Privileged action that asks the bean interface for the applet's environment to open a markup,
 * returning null because nothing is reported back.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaApplet$10 implements PrivilegedAction {
    
    private final BravaApplet applet;
    
    BravaApplet$10(BravaApplet applet) {
        this.applet = applet;
    }
	public Object run() {
            BravaBeanFactory.getInterface(this.applet.env).openMarkup();
            return null;
}
}
