/*
 * Opens a document at a start page after clearing markup state, feeding the applet's pending open
 * parameters to the env along the way.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;
import java.util.Properties;

class BravaAppletClosure6
implements PrivilegedAction
{
    private final BravaApplet applet;
    private final int startPage;
    private final String docName;

    BravaAppletClosure6( BravaApplet applet, String docn, int start )
    {
        this.applet = applet;
        docName  = docn;
        startPage = start;
    }


    public Object run(  )
    {
        // The current markup and all review markups are closed, and markups are reinitialized,
        // before the new document opens, so nothing from the previous document carries over.
        BravaBeanFactory.getInterface( applet.env ).closeMarkup(  );
        BravaBeanFactory.getInterface( applet.env ).closeAllMarkupsForReview(  );
        BravaBeanFactory.getInterface( applet.env ).initializeMarkups(  );
        applet.paramsForOpenDoc.setProperty( "docsource", docName );
        // The env must hold the parameters, including docsource, before openDoc runs.
        applet.env.setParamsForOpenDoc( applet.paramsForOpenDoc );
        BravaBeanFactory.getInterface( applet.env ).openDoc( docName, startPage );
        // A fresh Properties object replaces the used one, so the next open starts with empty
        // parameters.
        applet.paramsForOpenDoc = new Properties(  );

        return null;
    }
}
