/*
 * Returns the page count from the bean interface for the applet's env, boxed as an Integer, as a
 * PrivilegedAction that can run under AccessController.doPrivileged.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaAppletClosure3
implements PrivilegedAction
{
    private final BravaApplet applet;

    BravaAppletClosure3( BravaApplet applet )
    {
        this.applet = applet;
    }


    public Object run(  )
    {
        return new Integer( BravaBeanFactory.getInterface( applet.env ).getPageCount(  ) );
    }
}
