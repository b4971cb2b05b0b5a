/*
 * Walks a directory tree depth-first and collects the canonical path of every subdirectory below a
 * starting path, returning them as an array. The recursive walk appends to the instance's Vector,
 * and getDirList reads it out and then replaces it.
 */
package com.beldaren.jdlviewer.util;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import unnamed.StringDecoder;

//-------------------------------------------------------------------------------------------------------------------
//
//   Function		: Collects the canonical paths of all directories below the given path,
//   				  searching the subdirectories recursively.
//
//-------------------------------------------------------------------------------------------------------------------

public	class	FindDirectories
{
	Vector	directories = null;

	public	FindDirectories()
	{
		directories = new Vector();
	}

	private void	getDirectories(String dir)
	{
		try
			{
		            File	f = new File(dir);
		            // list() gives null when the path is not a directory or cannot be read, which
		            // quietly ends this branch.
		            String	l[] = f.list();
		            if (l == null)
		                return;
		            
		            for( int i=0; i<l.length; i++)
		            {
		               File	g = new File(f.getPath(), l[i]);
		               
				  if ( g.isDirectory())
		                   {
		             	// A parent is added before its children, so each directory appears ahead
		             	// of its descendants; the starting path itself is never added.
		             	directories.addElement(g.getCanonicalPath());
		                   	getDirectories(g.getPath());
		                   }
		             }
			}

		    	catch(IOException err)
			{
		         	// An IOException stops the loop at this level only, and paths already
		         	// collected stay in the list.
		         	System.out.println(DECODE_STRING(StringDecoder.decode("")) + err);
		       	}
	}


	public	String[]	getDirList(String path)
	{
		getDirectories(path);

		String s[] = new String[ directories.size() ];
		directories.copyInto(s);
		// The fresh Vector keeps a later call from returning this call's paths again.
		directories = new Vector();

		return( s );
	}
	
	private static String DECODE_STRING( String s )
	{
		byte [] spider = { (byte)55, (byte)34, (byte)88, (byte)126, (byte)33 };
		
		char szASCIIString[] = s.toCharArray();
		
		int baArrayLength = spider.length;
		for (int i=0; i<szASCIIString.length; i++) {
			// Each character is XORed with the key byte at position i mod 5.
			szASCIIString[i] = (char)(szASCIIString[i] ^ spider[i % baArrayLength]);
		}	
		
		return ( new String( szASCIIString ) ); 
	}
}
