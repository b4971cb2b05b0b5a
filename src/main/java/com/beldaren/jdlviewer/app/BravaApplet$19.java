/*
 * Privileged action that fetches a markup's date as a long and boxes it in a Long, because run
 * must return an Object; BravaApplet.getMarkupDate unboxes it again.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaApplet$19 implements PrivilegedAction {
    private final String markupName;
    private final BravaApplet applet;
    
    BravaApplet$19(BravaApplet paramMarkupApplet, String paramString)
    {
        this.applet = paramMarkupApplet;
        this.markupName = paramString;
    }
	public Object run() {
            return new Long(BravaBeanFactory.getInterface(this.applet.env).getMarkupDate(markupName));
}
}
