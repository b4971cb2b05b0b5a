/*
 * Privileged action that asks the environment's bean interface whether a markup name is valid and
 * boxes the answer in a Boolean, which BravaApplet.isValidName unboxes.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaApplet$20 implements PrivilegedAction {
    private final String markupName;
    private final BravaApplet applet;
    
    BravaApplet$20(BravaApplet paramMarkupApplet, String paramString)
    {
        this.applet = paramMarkupApplet;
        this.markupName = paramString;
    }
    public Object run() {
        return new Boolean(BravaBeanFactory.getInterface(this.applet.env).isValidName(markupName));
    }
}
