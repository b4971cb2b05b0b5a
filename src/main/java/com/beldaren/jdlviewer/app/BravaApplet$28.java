/*
 * Privileged action that calls closeMarkupNoPrompt on the environment's markup model. It does
 * nothing when no model exists and returns null in both cases.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.MarkupModel;

import java.security.PrivilegedAction;

class BravaApplet$28 implements PrivilegedAction {
    private final BravaApplet applet;
    
    BravaApplet$28(BravaApplet paramMarkupApplet)
    {
        this.applet = paramMarkupApplet;
    }
	public Object run() {
            MarkupModel markupModel = BravaBeanFactory.getInterface(this.applet.env);
            if (markupModel != null) markupModel.closeMarkupNoPrompt();
                return null;
}
}
