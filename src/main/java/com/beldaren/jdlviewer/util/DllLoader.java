package com.beldaren.jdlviewer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.StringTokenizer;

import unnamed.StringDecoder;

public class DllLoader {
	
	private static String  dllpath = null;
	private static boolean dllLoaded = false;
	
	// names of the native libraries to load
	private static String serverDisplayListDllName = "libdlrenderer.so";   
	private static String MSVCP71DllName = "libmsvcp71.so";
	private static String UnicowsDllName = decodeString(StringDecoder.decode(""));
	private static String GDIPlusDLLName = decodeString(StringDecoder.decode(""));
	private static String MSVCR71DllName = "libmsvcr71.so";
	
	
	// base URL the support files are copied from
	static URL		supportFilesURL;
    
    
    public static String loadLibrary(URL url, int revision) throws Exception {
		
		if ( dllLoaded )
			return dllpath;
		
		supportFilesURL = url;
		
		// get all the paths
		String            path = System.getProperty("java.library.path");
		
		if (ClientLog.getInstance().isLogLevel(1))
			ClientLog.getInstance().debug(decodeString(StringDecoder.decode("")) + path);
		
		// get some temporary file and a new folder of this user's own beside it
		File              temp = File.createTempFile("dlrenderer", null, null);
		File              tempDir = Files.createTempDirectory(temp.getParentFile().toPath(), "dlrenderer").toFile();
		
		// create file handlers for the MSVCP71 dll
		File ms = new File(tempDir, MSVCP71DllName);
		File msvcr = new File(tempDir, MSVCR71DllName);
		
		boolean         bFoundMS = false;
		boolean         bFoundMSVCR = false;
		boolean			bFoundUnicows = false;
		boolean			bFoundGDIPlusDLL = (new File(tempDir, GDIPlusDLLName)).exists();

		// Check if Unicows needed based on os
		boolean bUnicowsNeeded = isUnicowsNeeded();
		
		// start looping through all the paths
		for (StringTokenizer tokenizer = new StringTokenizer(path, File.pathSeparator); tokenizer.hasMoreTokens(); ) {
		    
			String        soPath = tokenizer.nextToken();
			File          file;

			// check for the existence of a MSVCP71.dll in the current directory
			if (!bFoundMS) {
				    
				// construct the file
				file = new File(soPath, MSVCP71DllName);
				
				// check if this dynamic library exists
				if (file.exists()) {
					    
					ClientLog.getInstance().debug(MSVCP71DllName + decodeString(StringDecoder.decode("")) + soPath);
					
					// now we found the dll
					bFoundMS = true;
				}
			}

			// check for the existence of a MSVCR71.dll in the current directory
			if (!bFoundMSVCR) {

				// construct the file
				file = new File(soPath, MSVCR71DllName);
						
				// check if this dynamic library exists
				if (file.exists()) {
							    
					ClientLog.getInstance().debug(MSVCR71DllName + decodeString(StringDecoder.decode("")) + soPath);
							
					// now we found the dll
					bFoundMSVCR = true;
				}
			}
			
			// check for unicows.dll in the current directory
			if( bUnicowsNeeded && !bFoundUnicows) {
				file = new File(soPath, UnicowsDllName);
					
				if( file.exists())
					bFoundUnicows = true;
			}

			// check for GDIPlusDLL in current directory
			if( !bFoundGDIPlusDLL ) {
				file = new File(soPath, GDIPlusDLLName);

				if(file.exists())
					bFoundGDIPlusDLL = true;
			}
		}
		
		// check if we had to find the msvcr71.dll some place else
		if ( !bFoundMSVCR ) {
				  
			// check if this file already exists
			if (!msvcr.exists()) {
						    
				// if not copy it from the support files URL to the temporary directory
				copyURL(MSVCR71DllName, msvcr);
			}
		}

		// check if we had to find the msvcp71.dll some place else
		if ( !bFoundMS ) {
			  
			// check if this file already exists
			if (!ms.exists()) {
						    
				// if not copy it from the support files URL to the temporary directory
				copyURL(MSVCP71DllName, ms);
			}
		}

		// copy unicows.dll to temp directory if needed and not present
		if( bUnicowsNeeded && !bFoundUnicows) {
			File unicows = new File(tempDir, UnicowsDllName);
			copyURL(UnicowsDllName, unicows);
		}
		// copy GDIPlusDLL 
		if( !bFoundGDIPlusDLL ) {
			File file = new File(tempDir, GDIPlusDLLName);
			copyURL(GDIPlusDLLName, file);
		}
        
        Object   resourceObject = null;
        
        String   applicationDllName = Resource.getIGCResourceBundle().getString(decodeString(StringDecoder.decode("")));
        
        File     serverDisplayListTemp = File.createTempFile("dlrenderer", null, null);
        
        if (ClientLog.getInstance().isLogLevel(1)) {
        ClientLog.getInstance().debug (
        decodeString(StringDecoder.decode("")) + 
        serverDisplayListTemp.getAbsolutePath() + decodeString(StringDecoder.decode("")) +
        decodeString(StringDecoder.decode("")) + applicationDllName);}

		// now build the name of the server dll in the temporary directory
		String   ddServerSourceName = new String("libdlrenderer" + revision + StringDecoder.decode("") + applicationDllName + ".so");   
        File     ddServerTemp = new File(tempDir, ddServerSourceName);
           
        if (ClientLog.getInstance().isLogLevel(1)) {
        ClientLog.getInstance().debug (decodeString(StringDecoder.decode("")) +
        ddServerSourceName);}
            
		if (!ddServerTemp.exists())
			// copy it from the support files URL to the temporary directory
			copyURL(serverDisplayListDllName, ddServerTemp);
			
		// path of the server dll, also used as the base name for numbered copies
        String       serverDisplayListDllTempFileName = ddServerTemp.getAbsolutePath();
								
		if (ClientLog.getInstance().isLogLevel(1)) {
		ClientLog.getInstance().debug(decodeString(StringDecoder.decode("")) +
		serverDisplayListDllTempFileName);}
				    	
		// load the shared libs holding MSVC71 dll
		if (!bFoundMSVCR) {
			ClientLog.getInstance().debug(decodeString(StringDecoder.decode("")) +
			        msvcr.getAbsolutePath());
			System.load(msvcr.getAbsolutePath());
		}
		        
		if (!bFoundMS) {
			ClientLog.getInstance().debug(decodeString(StringDecoder.decode("")) +
			        ms.getAbsolutePath());
			System.load(ms.getAbsolutePath());
		}

		// and the final server DisplayList dll
		try {
			System.load(serverDisplayListDllTempFileName);
			dllLoaded = true;
			dllpath = serverDisplayListDllTempFileName;
		} catch (UnsatisfiedLinkError t) {
			ClientLog.getInstance().warn (
			decodeString(StringDecoder.decode("")) +
			serverDisplayListDllTempFileName + decodeString(StringDecoder.decode("")));
			ClientLog.getInstance().stacktrace(t);
		}
        
		//
		// make numbered copies of the server dll until one of them can be loaded
		//
		int count = 0;
		while (!dllLoaded) 	{
			String       serverDllID = serverDisplayListDllTempFileName + StringDecoder.decode("")+ Integer.toString(count);
			File         serverID = new File(serverDllID);
			boolean      bFileExists = serverID.exists();
			
			if (!bFileExists)
				copyFile(serverDisplayListDllTempFileName, serverDllID);
							
			try {
				System.load(serverDllID);
				dllLoaded = true;							
				dllpath = serverDisplayListDllTempFileName;
			} catch(UnsatisfiedLinkError t) {
				ClientLog.getInstance().warn(
				decodeString(StringDecoder.decode("")) +
				serverDllID + decodeString(StringDecoder.decode("")));
				ClientLog.getInstance().stacktrace(t);
			}
							
			count++;
				
			// give up once the copy counter exceeds 40
			if (count > 40) break;
		}
		
		if (!dllLoaded) {
			ClientLog.getInstance().fatal(decodeString(StringDecoder.decode("")) +
			serverDisplayListDllTempFileName + decodeString(StringDecoder.decode("")));
			throw new Exception(decodeString(StringDecoder.decode("")));
		}
		
		return dllpath;
    }
    
    private static String decodeString( String s )
    {
    	char[] key = { 6, 74, 38, 40, 75 };
	    byte index = 0;
	    char szASCIIString[] = s.toCharArray();

	    for ( int i = 0; i < szASCIIString.length; i++ )
	    {
	      szASCIIString[i] ^= key[index++];

	      if ( index == 5 )
	        index = 0;
	    }

	    return ( new String( szASCIIString ) );
    }
    
    
    
    // Copies a file from the support files URL to the given file
	private static void copyURL(String name, File temp) throws Exception {
		
		Object source = null;
		URL file;
        
        if (source == null) {
		    
			if (supportFilesURL.getPath().endsWith("/"))			
			 file = new URL(supportFilesURL, supportFilesURL.getPath() + name);
			else
			 file = new URL(supportFilesURL, supportFilesURL.getPath() + "/" + name);
			
		   if (ClientLog.getInstance().isLogLevel(1)) {
			ClientLog.getInstance().debug(
			    decodeString(StringDecoder.decode("")) +
            	file +  decodeString(StringDecoder.decode("")) +
                temp.getAbsolutePath());}
                
            InputStream	in = null;
	    	FileOutputStream out = null;
		    
	    	try {
		        // open the remote file
			    in = file.openStream();
			        
			    // now copy the file
			    out = new FileOutputStream(temp);
				    
			    byte[] buffer = new byte[1024];
				    
			    int n;
                int totalN = 0;
			    if ((n = in.read(buffer)) <= 0) {
				    	
					throw new Exception(decodeString(StringDecoder.decode("")));
				}
				    
				do {
				        out.write(buffer, 0, n);
                        totalN += n;
                        if ((totalN % (10 * 1024))==0) {
                            System.out.print(StringDecoder.decode(""));
                        }
				} while ((n = in.read(buffer)) >= 0);
			} catch ( Exception e ) {
		        if (temp != null) {
		            if(out != null) out.close();
						    
					if (temp.delete()) {
					    ClientLog.getInstance().info(decodeString(StringDecoder.decode("")));
					}
					    
					temp = null;
				}
                throw e;
		    	
			} finally {
				if ( in != null )
					in.close();
					
				if ( out != null )
					out.close();
			}
		}
	}
	
	private static boolean isUnicowsNeeded(){
		String OS_Name = System.getProperty("os.name");
		if(OS_Name.equals(decodeString(StringDecoder.decode(""))) 
				|| OS_Name.equals(decodeString(StringDecoder.decode(""))) 
				|| OS_Name.equals(decodeString(StringDecoder.decode("")))) 
			return true;
		else
			return false;
	}	
	
	private static boolean copyFile(String src, String dest) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            
            byte[] buffer = new byte[10 * 1024];
            
            int n;
            while( (n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch( Exception e ) {
            return false;
        } finally {
            try{
                if (in != null)
                    in.close();
            } catch(IOException ioe) {}
            try{
                if (out != null)
                    out.close();
            } catch(IOException ioe) {}
        }

    }
    
	
}
