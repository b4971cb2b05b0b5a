/*
 * Prepares an offline copy of the open document when the button fires. actionPerformed rejects
 * documents converted on the client and names a per-document folder under a publish directory;
 * resolveDownloadDir and findUniqueDir then create, reuse or number that folder. downloadFile
 * fetches a file from the code base plus help and about content, after which the bean downloads
 * the document's published files and two properties are stored. Progress and failures are reported
 * as application events, and duplicateDirCounter persists across clicks on the same instance.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.Util;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import unnamed.StringDecoder;

/**
 * Implements published document capability...
 */
public class PublishedDocDownloadAction extends ImageButtonAction {
	/**
	 * Never reset, so folder numbers keep rising for the lifetime of this action, and each new
	 * numbered folder tries counter plus one first.
	 */
	private int duplicateDirCounter = 0;
	private static final String EMBEDDED_TEXT = StringDecoder.decode("");

	
	public PublishedDocDownloadAction(ViewerEnvironment env) {
		super(env,Resource.getIGCResourceBundle().getString("Download for Offline Use")); 
    // Four button icons, each looked up in IGCImages by a name that decodeString computes.
    setImageIcons(IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode(""))),
                  IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode(""))),
                  IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode(""))),
                  IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode(""))));
	}

	public void actionPerformed(java.awt.event.ActionEvent e) {
		if(ClientLog.getInstance().isLogLevel(1)) {
			ClientLog.getInstance().debug(Thread.currentThread() + decodeString(StringDecoder.decode("")));
		}
		
		//
		// Check for published sources and download.
		//
		String nativeFileName = BravaBeanFactory.getInterface(env).getDocNativeName();
		// Lower-cased only for the extension checks, while the original name goes to the bean and
		// to folder resolution.
		String docName = nativeFileName.toLowerCase();
		
		// Event code 201326605 is sent here with the progress text, and again with null when the
		// download stops after folder resolution or an exception.
		AppEventDispatcher.getInstance(env).broadcastAppEvent(201326605, Resource.getIGCResourceBundle().getString("Downloading the document for offline use..."));

		// When convertonclient is "true", only .xdl and .csf documents continue, and any other
		// document stops with a 184549376 event. For any other parameter value, every document
		// continues.
		if(!docName.endsWith(".xdl") && !docName.endsWith(".csf") && env.getConfigurationParameter("convertonclient")
		  .equalsIgnoreCase("true")){

		int openMask = 184549376;
			AppEventDispatcher.getInstance(env).broadcastAppEvent
			(openMask,Resource.getIGCResourceBundle().getString("A document converted on the client can't be taken offline."));
            return;
        }
		
		String publishDir =  System.getProperty(decodeString(StringDecoder.decode("")))+ File.separator + 
          decodeString(StringDecoder.decode("")) + File.separator
			  + Resource.getIGCResourceBundle().getString(decodeString(StringDecoder.decode(""))); 

		// The folder is named after the base name of the display name, with characters that are
		// illegal in file names encoded.
		String downloadDir = publishDir + File.separator 
			+ Util.encodeIllegalFilesystemCharacters(FileUtil.baseName
													 (BravaBeanFactory.getInterface(env).getDocDisplayName()));
		// Yields the path itself, a numbered sibling, or null when a folder could not be created.
		downloadDir = resolveDownloadDir(downloadDir,nativeFileName);

		if (ClientLog.getInstance().isLogLevel(1)){
			ClientLog.getInstance().debug
            (decodeString(StringDecoder.decode("")) + 
					downloadDir);
		}
		if(downloadDir == null) {
			AppEventDispatcher.getInstance(env).broadcastAppEvent(201326605, null);
			return;
		}

		// The published file name recorded earlier as property (7,25). downloadFile skips its
		// fetch when this name equals the current one and the file is present.
		String oldPublishedFileName = BravaBeanFactory.getInterface(env).getPropertyString
			(7,25);
	
		// Order matters: a failure in downloadFile throws before the document files are downloaded
		// or the properties are written.
		try {
			downloadFile(publishDir,oldPublishedFileName);
			BravaBeanFactory.getInterface(env).downloadPublishedFiles(nativeFileName,downloadDir);
			String key = env.getLicenseKeyParameter("offlinelicensedays");
			// Both stored values are scaled. For example, 30 days stores 5010, and the current
			// time in milliseconds is stored times 31 as a string. A non-numeric parameter throws
			// and is reported by the catch below.
			int apiKey = Integer.parseInt(key)*167;
			long prodTime = System.currentTimeMillis()*31L;
			BravaBeanFactory.getInterface(env).setPropertyInt(7,26,apiKey);
			BravaBeanFactory.getInterface(env).setPropertyString(7,27,String.valueOf(prodTime));

		}
		catch (Exception ex){
			// Any exception, including the localized one that downloadFile rethrows, ends the
			// action with these two events and a log entry.
			AppEventDispatcher.getInstance(env).broadcastAppEvent(201326605, null);
			AppEventDispatcher.getInstance(env).broadcastAppEvent
            (184549376, ex.getMessage());
			ClientLog.getInstance().error(ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/**
	 * An existing path is passed to findUniqueDir, and its result, null included, is returned as
	 * it is. A missing path is created with mkdirs and returned absolute. A null result means an
	 * event has already been broadcast.
	 */
	private String resolveDownloadDir(String downloadDir,String fileName) {
		String resultDir = null;
		boolean resolved = false;
		File downloadFile = new File(downloadDir);
		if(downloadFile.exists()) {
			//
			// Resolve directory creation.
			//
			resultDir = findUniqueDir(downloadDir,fileName);
			resolved = true;
		} 
		if(!resolved) {
			resolved = downloadFile.mkdirs();
			if(!resolved) {
				AppEventDispatcher.getInstance(env).broadcastAppEvent(184549376,
							Resource.getIGCResourceBundle().getString("The folder for the offline copy could not be created."));
				return null;
			}
			resultDir = downloadFile.getAbsolutePath();
		}
		return resultDir;
	}

	/**
	 * Copies a file from the code base to a path two levels below downloadDir. It returns early
	 * when the bundle's published name matches oldFileName ignoring case and that file exists,
	 * which also skips the help and about downloads.
	 */
	private void downloadFile(String downloadDir, String oldFileName) throws Exception {
		String publishedFileName = Resource.getIGCResourceBundle().getString(decodeString(StringDecoder.decode("")));
		if(ClientLog.getInstance().isLogLevel(1)){
			ClientLog.getInstance().debug(decodeString(StringDecoder.decode("")) + publishedFileName +
					decodeString(StringDecoder.decode("")) + oldFileName);
		}
		String downloadFileName = downloadDir + File.separator + decodeString(StringDecoder.decode("")) +
			File.separator + decodeString(StringDecoder.decode(""));
		File downloadFile = new File(downloadFileName);
		
		String downloadPath = null;
		if(publishedFileName.equalsIgnoreCase(oldFileName) && downloadFile.exists())
			return;
		else 
			downloadPath = env.getCodeBase() + decodeString(StringDecoder.decode(""));
		
		try {
			// The parent is the inner folder, so mkdirs creates both levels.
			downloadFile.getParentFile().mkdirs();// create target directory
			URL url = new URL(downloadPath);
			InputStream in = url.openStream();
			FileOutputStream out = new FileOutputStream(downloadFileName);
			// Copies in 10 KB chunks until read returns -1.
			byte[] buf = new byte[1024*10];
			int size;
			while ((size = in.read(buf)) >= 0) {
				out.write(buf, 0, size);
			}
			out.close();
			in.close();
		}
		catch (Exception ex) {
			// The original message is only logged, and callers receive the localized text instead.
			ClientLog.getInstance().error(ex.getMessage());
			throw new Exception(Resource.getIGCResourceBundle().getString("The viewer could not be downloaded for offline use.")); 
		}
		
		//
		// Download help file from server as well...
		//
		File f = new File(env.getLocalHelpPath());
		// An existing local help file causes its whole parent folder to be emptied before
		// downloadHelpFile runs.
		if (f.exists()){
			//
			// Remove the contents of the parent folder...
			//
			FileUtil.deleteDirContents(f.getParent());	
		}
		env.downloadHelpFile();
		//
		// Downloading about box content...
		//
		env.downloadAboutFiles();
	}
	
	/**Returns the directory to download into: <code>dirPath</code> itself, cleared,
	* when its version file names <code>publishedFileName</code>, otherwise a numbered
	* directory next to it.*/
	private String findUniqueDir(String dirPath, String publishedFileName) {
		Properties props = new Properties();
		try {
			File version = new File(dirPath + File.separator + decodeString(StringDecoder.decode("")));
			// Without a version file, the existing folder is reused as it is.
			if(!version.exists())
				return dirPath;
			props.load(new FileInputStream(version));

			// On a matching name, the folder is cleared through deleteDirContents and recreated
			// only if it no longer exists afterwards.
			if (props.getProperty(decodeString(StringDecoder.decode(""))).equalsIgnoreCase(publishedFileName)){
				FileUtil.deleteDirContents(dirPath,decodeString(StringDecoder.decode("")));
				File dir = new File(dirPath);
				boolean resolved = false;
				if(!dir.exists()) {
					resolved = dir.mkdirs();
					if(!resolved) {
						AppEventDispatcher.getInstance(env).broadcastAppEvent(184549376,
								Resource.getIGCResourceBundle().getString("The folder for the offline copy could not be created."));
						return null;
					}	
				}
				return dir.getAbsolutePath();					
			}
			else {						
				//
				// Use a numbered folder instead
				//
				String dirName = dirPath;
				// Text from the last '(' is dropped only when that '(' lies in the final path
				// element. For example, /p/doc(1) becomes /p/doc, but /p(x)/doc is kept whole.
				if(dirPath.lastIndexOf('(') > dirPath.lastIndexOf(File.separatorChar)) {
					dirName = dirPath.substring(0,dirPath.lastIndexOf('('));
				}
				duplicateDirCounter++;
				dirPath = dirName + StringDecoder.decode("") + duplicateDirCounter +
                  StringDecoder.decode("");
				File dir = new File(dirPath);
				
				// An existing numbered folder is checked recursively: it is reused if its version
				// file matches, and otherwise the counter advances again.
				if(dir.exists()) {
					return findUniqueDir(dirPath,publishedFileName);
				}
				else {
					if(dir.mkdirs()) {
						return dir.getAbsolutePath();	
					}
					else {
						AppEventDispatcher.getInstance(env).broadcastAppEvent(184549376,
							Resource.getIGCResourceBundle().getString("The folder for the offline copy could not be created."));
						return null;
					}				
				}
			}
		}
		catch(Exception ex) {
			// Any failure, such as a version file without the expected property, falls through to
			// return dirPath, which may already be a numbered path.
			ex.printStackTrace();
		}
		return dirPath;
	}	

  /**
   * XORs each character in place with a repeating five-value key of 75, 117, 6, 37, 57. The sixth
   * character uses 75 again, and an empty input returns an empty string.
   */
  private static String decodeString(String encoded){
    char[] encodedChars = encoded.toCharArray();
    int length = encodedChars.length;
    int index = 0;
    while(length != index){
      int position  = 0;
      int offset = 75;
      while(true){
        encodedChars[index]  = (char) (encodedChars[index] ^ offset);
        index = index+1;
        position = position+1;
        if(length == index)
            return new String(encodedChars);
        switch(position){
        default:
          continue;
        case 1:
          offset = 117;
          continue;
        case 2:
          offset = 6;
          continue;
        case 3:
          offset = 37;
          continue;
        case 4:
          offset = 57;
          continue;
        case 5: break;
        }
        break;
      } 
    }
    return new String(encodedChars);
  }
}
