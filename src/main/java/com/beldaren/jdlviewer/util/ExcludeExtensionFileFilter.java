/*
 * Swing file-chooser filter that hides files whose names end with a suffix built from the
 * constructor argument and shows everything else, directories included.
 */
package com.beldaren.jdlviewer.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import unnamed.StringDecoder;

public class ExcludeExtensionFileFilter extends FileFilter {

	private String extension;	
	
	public ExcludeExtensionFileFilter(String ext) {		
		extension = StringDecoder.decode("")+ext;		
	}
		
    public String getDescription() { 
     return decodeString(StringDecoder.decode(""))+extension; 
    }
    
    public boolean accept(File f) { 
        
     boolean result=true;
     // Matching is case-sensitive and only looks at the name's end.
     if( f.getName().endsWith(extension)) result=false; 
     
     return result;
    }

    private static String decodeString( String s )
    {
    	char[] key = { 51, 81, 99, 69, 56 };
	    byte index = 0;
	    char szASCIIString[] = s.toCharArray();

	    for ( int i = 0; i < szASCIIString.length; i++ )
	    {
	      // The key index wraps after five characters, so the sixth character reuses the first key
	      // value, and applying the method twice gives back the input.
	      szASCIIString[i] ^= key[index++];

	      if ( index == 5 )
	        index = 0;
	    }

	    return ( new String( szASCIIString ) );
    }

}
