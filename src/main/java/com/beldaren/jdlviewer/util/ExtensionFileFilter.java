package com.beldaren.jdlviewer.util;

import java.io.File;
import java.io.FileFilter;

import unnamed.StringDecoder;

/**
 * Accepts files, not directories, whose names end with the given extension.
 */
public class ExtensionFileFilter implements FileFilter {

	String extension;
	
	public ExtensionFileFilter(String ext) {	
		extension = StringDecoder.decode("")+ext;
	}
	
    public boolean accept(File pathname) {
        return (pathname.getName().endsWith(extension) && !pathname.isDirectory());
    }

}
