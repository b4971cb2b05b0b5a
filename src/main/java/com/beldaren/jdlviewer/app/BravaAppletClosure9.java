/*
 * Closes the current document on the bean interface for the applet's env, as a PrivilegedAction
 * that always returns null.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaAppletClosure9
implements PrivilegedAction
{
    private final BravaApplet applet;

    BravaAppletClosure9( BravaApplet applet )
    {
        this.applet = applet;
    }


    public Object run(  )
    {
        BravaBeanFactory.getInterface( applet.env ).closeDoc(  );

        return null;
    }
}
