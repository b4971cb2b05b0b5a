/*
 * Filename filter that rejects any name ending in a dot plus the given extension; matching is
 * case-sensitive and the directory argument is ignored.
 */
package com.beldaren.jdlviewer.util;

import java.io.File;
import java.io.FilenameFilter;

import unnamed.StringDecoder;

public class ExcludeExtensionFilenameFilter implements FilenameFilter {

	private String extension;	
	
	public ExcludeExtensionFilenameFilter(String ext) {					
		extension = "."+ext;		
	}
    
    public boolean accept(File dir, String name) {
        return !name.endsWith(extension);
    }

}
