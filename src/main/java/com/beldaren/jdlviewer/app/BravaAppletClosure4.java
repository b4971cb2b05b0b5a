/*
 * Sets the bean interface's current page to the page captured at construction, as a
 * PrivilegedAction that always returns null.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaAppletClosure4
implements PrivilegedAction
{
    private final BravaApplet applet;
    /**
     * Taken as given, with no range check here.
     */
    private final int page;

    BravaAppletClosure4( BravaApplet applet, int page )
    {
        this.applet = applet;
        this.page = page;
    }


    public Object run(  )
    {
        BravaBeanFactory.getInterface( applet.env ).setCurrentPage( page );

        return null;
    }
}
