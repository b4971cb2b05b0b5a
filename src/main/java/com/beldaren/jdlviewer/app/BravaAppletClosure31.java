/*
 * Closes the review markups named by the args array on the bean interface for the applet's env, as
 * a PrivilegedAction that always returns null.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaAppletClosure31
implements PrivilegedAction
{
    private final BravaApplet applet;
    /**
     * Passed through to closeMarkupsForReview unchanged, with no copy or null check made here.
     */
    private final String[] args;

    BravaAppletClosure31( BravaApplet applet, String[] args )
    {
        this.applet = applet;
        this.args = args;
    }


    public Object run(  )
    {
        BravaBeanFactory.getInterface( applet.env ).closeMarkupsForReview( args );

        return null;
    }
}
