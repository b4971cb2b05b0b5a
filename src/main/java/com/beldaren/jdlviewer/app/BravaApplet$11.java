/*
 * Privileged action that saves the current markup through the environment's bean interface and
 * returns null, which BravaApplet.saveMarkup ignores.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaApplet$11 implements PrivilegedAction {
    private final BravaApplet applet;
    BravaApplet$11(BravaApplet paramMarkupApplet)
    {
        this.applet = paramMarkupApplet;
    }
	public Object run() {
            BravaBeanFactory.getInterface(this.applet.env).saveCurrentMarkup();
            return null;
}
}
