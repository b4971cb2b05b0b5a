/*
 * Returns the current page from the bean interface for the applet's env, boxed as an Integer, as a
 * PrivilegedAction for privileged callers.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaAppletClosure5
implements PrivilegedAction
{
    private final BravaApplet applet;

    BravaAppletClosure5( BravaApplet applet )
    {
        this.applet = applet;
    }


    public Object run(  )
    {
        return new Integer( BravaBeanFactory.getInterface( applet.env ).getCurrentPage(  ) );
    }
}
