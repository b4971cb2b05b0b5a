/*
 * File filter that rejects files whose names end with a suffix built from the constructor
 * argument; directories are judged by name, like files.
 */
package com.beldaren.jdlviewer.util;

import java.io.File;
import java.io.FileFilter;

import unnamed.StringDecoder;

public class ExcludeExtensionIOFileFilter implements FileFilter {

	private String extension;	
	
	public ExcludeExtensionIOFileFilter(String ext) {					
		extension = StringDecoder.decode("")+ext;		
	}
    
    public boolean accept(File pathname) {
        return !pathname.getName().endsWith(extension);
    }
    
}
