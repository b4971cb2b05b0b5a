/*
 * Privileged action behind the no-argument BravaApplet.reviewMarkup that calls reviewMarkup on the
 * environment's bean interface and returns null.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaApplet$23 implements PrivilegedAction {
    private final BravaApplet applet;
    
    BravaApplet$23(BravaApplet paramMarkupApplet)
    {
        this.applet = paramMarkupApplet;
    }

	public Object run() {
            BravaBeanFactory.getInterface(this.applet.env).reviewMarkup();
            return null;
}
}
