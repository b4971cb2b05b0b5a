/*
 * Closes the markups open for review on the bean interface for the applet's env, as a
 * PrivilegedAction that always returns null.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaAppletClosure30
implements PrivilegedAction
{
    private final BravaApplet applet;

    BravaAppletClosure30( BravaApplet applet )
    {
        this.applet = applet;
    }


    public Object run(  )
    {
        BravaBeanFactory.getInterface( applet.env ).closeMarkupsForReview(  );

        return null;
    }
}
