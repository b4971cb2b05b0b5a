/*
 * Privileged action that stores one key and value in the applet's paramsForOpenDoc properties and
 * returns null.
 */
package com.beldaren.jdlviewer.app;

import java.security.PrivilegedAction;

class BravaApplet$16 implements PrivilegedAction {
    private final String key;
    private final BravaApplet applet;
    private final String value;
    
    BravaApplet$16(BravaApplet paramMarkupApplet, String paramString1, String paramString2)
    {
        this.applet = paramMarkupApplet;
        this.key = paramString1;
        this.value = paramString2;
    }
	public Object run() {
            // Lower-casing and trimming the key makes " Zoom" and "zoom" the same entry, so a
            // later call overwrites the earlier value.
            this.applet.paramsForOpenDoc.setProperty(this.key.toLowerCase().trim(), this.value);
            return null;
}
}
