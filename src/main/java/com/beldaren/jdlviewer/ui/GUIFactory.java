package com.beldaren.jdlviewer.ui;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.ui.impl.GUIImpl;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import unnamed.StringDecoder;

/**
 * A factory that returns the GUI registered for a viewer environment, used by both
 * the applet and the application.
 *
 */
public class GUIFactory {

    /* no instances */
    private GUIFactory() { }

    static Class guiFactoryClass;
    static int interfaceToggleCount = 0;

    /**
     * Returns the GUI for the given environment, creating it on first use.
     *
     * @param env the viewer environment
     */
    public static GUI getInterface( ViewerEnvironment env ) {
        int toggleCopy = interfaceToggleCount;
        if( NullableSingletonMap.getMap( guiFactoryClass==null ? (guiFactoryClass=loadClass( "com.beldaren.jdlviewer.ui.GUIFactory" ) ) : guiFactoryClass ).get( env )==null ) {
            NullableSingletonMap.getMap( guiFactoryClass==null ? (guiFactoryClass=loadClass( "com.beldaren.jdlviewer.ui.GUIFactory" ) ) : guiFactoryClass ).put( env, new GUIImpl( env ) );
        }
        GUI retI = (GUI)NullableSingletonMap.getMap( guiFactoryClass==null ? (guiFactoryClass=loadClass( "com.beldaren.jdlviewer.ui.GUIFactory" ) ) : guiFactoryClass ).get( env );
        if( toggleCopy!=0 ) BravaBeanFactory.creationToggle = !BravaBeanFactory.creationToggle;
        return retI;
    }

    static Class loadClass( String name ) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ncdfe) {
            throw new NoClassDefFoundError( ncdfe.getMessage() );
        }
    }
    
    // unmasks a string constant by XOR with a repeating five-value pattern
    private static String decodeString( String string ) {
        char[] ret = string.toCharArray();
        int retL = ret.length;
        int ind = 0;
        int keyCount = 0;
        while( retL!=ind ) {
            int mask;
            switch( keyCount ) {
                case 0: mask = 43; break;
                case 1: mask = 35; break;
                case 2: mask = 67; break;
                case 3: mask = 8; break;
                default: mask = 108; break;
            }
            ret[ind] = (char)(ret[ind]^mask);
            ind++;
            keyCount = ( keyCount+1 ) % 5;
        }
        return new String( ret );
    }

    /** 
     * Destroys the GUI registered for the given environment, if there is one.
     *
     * @param env the viewer environment
     */
    public static void nullifyInterface( ViewerEnvironment env ) {
        int toggleCopy = interfaceToggleCount;
        GUI gui = (GUI)NullableSingletonMap.getMap( guiFactoryClass==null ? (guiFactoryClass=loadClass( "com.beldaren.jdlviewer.ui.GUIFactory" ) ) : guiFactoryClass ).get( env );
        if( gui!=null ) {
            gui.destroyUI();
            gui=null;
        }
        if( BravaBeanFactory.creationToggle ) {
            toggleCopy++;
            interfaceToggleCount = toggleCopy;
        }
    }
}
