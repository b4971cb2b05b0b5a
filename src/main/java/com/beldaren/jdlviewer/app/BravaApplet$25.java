/*
 * Privileged action that passes a stored array of markup names and an author to
 * preloadReviewMarkup on the environment's bean interface; the constructor keeps the array
 * reference itself, and run returns null.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

class BravaApplet$25 implements PrivilegedAction {
    private final String author;
    private final String[] markupNames;
    private final BravaApplet applet;
    
    BravaApplet$25(BravaApplet paramMarkupApplet, String[] paramArrayOfString, String paramString)
    {
        this.applet = paramMarkupApplet;
        this.markupNames = paramArrayOfString;
        this.author = paramString;
    }
	public Object run() {
            BravaBeanFactory.getInterface(this.applet.env).preloadReviewMarkup(this.markupNames, this.author);
            return null;
}
}
