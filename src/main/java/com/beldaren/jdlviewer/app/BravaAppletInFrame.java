package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.ui.GUIFactory;

public class BravaAppletInFrame extends BravaApplet
{
    /**
     * Launch an Applet in an external frame.
     */
    protected void launchBravaApplet(  )
    {
        GUIFactory.getInterface( env ).launchBravaAppletFrame( this );
    }
}
