/*
 * Keeps one shared IGCResourceBundle built from two named ResourceBundles, loading them lazily on
 * first request, and holds a private helper that XORs each character of a string with five
 * rotating constants.
 */
package com.beldaren.jdlviewer.util;

import java.util.ResourceBundle;

import unnamed.StringDecoder;

public class Resource {

 private static IGCResourceBundle igcResourceBundle;


     /*  getIGCResourceBundle() lazily loads the two resource bundles
     *  and wraps them in a shared IGCResourceBundle.
     */
    public static IGCResourceBundle getIGCResourceBundle() {
        // The bundles are loaded only while the field is still null, so later calls reuse the same
        // wrapper.
        if (igcResourceBundle == null){
    	    // ResourceBundle.getBundle throws MissingResourceException if a bundle cannot be
    	    // found, and the field then stays null.
    	    ResourceBundle	 rb1 = ResourceBundle.getBundle("com.beldaren.jdlviewer.renderer.BravaClientResource");
    	    ResourceBundle	 rb2 = ResourceBundle.getBundle("com.beldaren.jmyriad.dms.IntegrationResource");
    	    igcResourceBundle = new IGCResourceBundle(rb1, rb2);
        }
        return igcResourceBundle;
    }
    
      /**
       * Each character is XORed with the constant for its position modulo five, so applying it
       * twice gives back the original.
       */
      private static String decryptString(final String str) {
        char[] result = str.toCharArray();
        int SHIFT01 = 63 ;
        int SHIFT02 = 9 ;
        int SHIFT03 = 54 ;
        int SHIFT04 = 5 ;
        int SHIFT05 = 124 ;
        for (int x=0, i=0, len=result.length; x<len ; x++) {
            switch ( i++ % 5 )
            {
                case 0: result[x] = (char) (SHIFT01^result[x]); break;
                case 1: result[x] = (char) (SHIFT02^result[x]); break;
                case 2: result[x] = (char) (SHIFT03^result[x]); break;
                case 3: result[x] = (char) (SHIFT04^result[x]); break;
                case 4: result[x] = (char) (SHIFT05^result[x]); break;
                default : break;
            }
        }
        return new String(result);
    }
}
