/*
 * Launches the applet in a panel and places its root pane inside an extra AWT Panel that sits in
 * the applet's center. setRootPane creates that panel the first time it is called, then swaps root
 * panes in and out of it rather than adding them to the applet directly.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.ui.GUIFactory;

import java.awt.BorderLayout;
import java.awt.Panel;

import javax.swing.JRootPane;

import unnamed.StringDecoder;

public class BravaAppletInPanel extends BravaApplet
{
    /**
     * Created on the first setRootPane call and kept for the applet's lifetime, and every root
     * pane is parented here.
     */
    Panel zorderBugFixPanel = null;

    /**
     * Launch an Applet in its own panel.
     */
    protected void launchBravaApplet(  )
    {
        GUIFactory.getInterface( env ).launchBravaAppletPanel( this );
    }


    protected void setRootPane( JRootPane newRootPane )
    {
        if( zorderBugFixPanel == null )
        {
            zorderBugFixPanel = new Panel(  );
            zorderBugFixPanel.setLayout( new BorderLayout(  ) );
            // With root-pane checking on, Swing top-level containers forward add calls to the
            // content pane. It is switched off so the panel lands in the applet itself, and the
            // finally block restores the earlier setting even if add throws.
            boolean checkRPC = isRootPaneCheckingEnabled(  );

            try
            {
                setRootPaneCheckingEnabled( false );
                add( zorderBugFixPanel, "Center" );
            }
            finally
            {
                setRootPaneCheckingEnabled( checkRPC );
            }
        }

        // Detaches the previous root pane before replacing it, so only one root pane is ever in
        // the panel.
        if( ( rootPane != null ) && ( zorderBugFixPanel != null ) )
        {
            zorderBugFixPanel.remove( rootPane );
        }

        rootPane = newRootPane;

        // A null root pane leaves the panel empty.
        if( rootPane != null )
        {
            zorderBugFixPanel.add( rootPane, "Center" );
        }
    }

    // Reverses the XOR obfuscation of a string constant, cycling through five key values.
    private static String decodeString( String str )
    {
        char[] chars = str.toCharArray(  );
        int i = 0;
        while( i < chars.length )
        {
            int key;
            switch( i % 5 )
            {
                case 0: key = 59; break;
                case 1: key = 47; break;
                case 2: key = 74; break;
                case 3: key = 53; break;
                default: key = 122; break;
            }
            chars[i] = (char) ( key ^ chars[i] );
            i++;
        }
        return new String( chars );
    }
}
