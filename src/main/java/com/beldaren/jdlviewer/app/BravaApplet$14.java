/*
 * Privileged action that keeps a name given at construction and, when run, has the environment's
 * bean interface save the markup in DXF form under that name before returning null.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaApplet$14 implements PrivilegedAction {
    private final BravaApplet applet;
    private final String markupName;
    BravaApplet$14(BravaApplet paramMarkupApplet, String paramString)
    {
        this.applet = paramMarkupApplet;
        this.markupName = paramString;
    }
	public Object run() {
            BravaBeanFactory.getInterface(this.applet.env).saveMarkupAsDXF(this.markupName);
            return null;
        }
}
