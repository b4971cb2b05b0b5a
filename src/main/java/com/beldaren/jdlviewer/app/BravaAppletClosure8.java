/*
 * Returns the bean interface's isDone flag boxed as a Boolean, as a PrivilegedAction for
 * privileged callers of the applet.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaAppletClosure8
implements PrivilegedAction
{
    private final BravaApplet applet;

    BravaAppletClosure8( BravaApplet applet )
    {
        this.applet = applet;
    }


    public Object run(  )
    {
        return new Boolean( BravaBeanFactory.getInterface( applet.env ).isDone(  ) );
    }
}
