/*
 * Builds a directory for viewing a document offline. downloadPublishedFiles either copies an
 * already published file or calls generateCsfForOffline. That method gathers source files into a
 * temporary directory, fetches a setup file from the server and publishes the result. It then
 * fills the support template with configuration parameters, writes a properties file recording the
 * source name, and unpacks the markups into a subdirectory. getOfflineMarkupDirectory picks a
 * markup directory by comparing a stored property against an edition, using findUniqueMarkupDir
 * and the shared markupCounter to try numbered alternatives. Methods that read
 * WorkerThread.cancelled read it once on entry.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.communication.JMSMethodInvoker;
import com.beldaren.jdlviewer.datamodel.OfflineModel;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.Util;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import unnamed.StringDecoder;

public class OfflineMarkupGenerator implements OfflineModel{
    
    /**
     * Unpacks archive streams into a directory; used both for the downloaded document and for the
     * markups.
     */
    private MultiSourceXdlLoader streamSaver;
    
    /**
     * Identifies this publishing job in the DLInterface publish and file-list calls.
     */
    private int publishId;
    private ViewerEnvironment environment;

    // XOR with a key that repeats every five characters
    private static String decodeString (String encoded){
        // Works on the char array that toCharArray returns, so the argument string is left
        // unchanged. Each char is XORed by position i % 5, and position 4 falls to the default
        // case; for example, index 7 gives 7 % 5 = 2 and is XORed with 91. Applying the method
        // twice restores the input.
        final char[] k = encoded.toCharArray();
        int l = k.length;
        int i = 0;
        while (i != l) {
            switch (i % 5){
                default:
                    k[i] = (char)(113 ^ k[i]);
                    break;
                case 0:
                    k[i] = (char)(53 ^ k[i]);
                    break;
                case 1:
                    k[i] = (char)(121 ^ k[i]);
                    break;
                case 2:
                    k[i] = (char)(91 ^ k[i]);
                    break;
                case 3:
                    k[i] = (char)(25 ^ k[i]);
                    break;
            }
            i++;
        }
        String str = new String (k);
        return str; 
    }
    
    public String getOfflineMarkupDirectory (String edition){
        // Resetting here restarts the numbered suffixes at 1 for each lookup, because
        // findUniqueMarkupDir increments this shared counter.
        markupCounter = 0;
        // The base path joins a system property, a fixed segment, a resource-bundle entry and the
        // display name with illegal filesystem characters encoded.
        String temp = System.getProperty (decodeString (StringDecoder.decode (""))) + File.separator +
        decodeString (StringDecoder.decode ("")) + File.separator +
        Resource.getIGCResourceBundle().getString (decodeString (StringDecoder.decode (""))) + File.separator +
        Util.encodeIllegalFilesystemCharacters(FileUtil.baseName(BravaBeanFactory.getInterface(environment).getDocDisplayName ()));
        Properties props = new Properties ();
        try {
            File configFile;
            // Without a config file, the base path is returned as is, without the subdirectory
            // that the final return appends.
            if(!(configFile = new File (temp + File.separator + decodeString (StringDecoder.decode (""))))
            .exists()){ 
                return temp;
            }
            props.load (new FileInputStream (configFile));
            // A stored value that differs from edition, ignoring case, sends the search to
            // numbered siblings. If the property is absent, getProperty returns null and the call
            // throws; the catch prints it and temp stays the base path.
            if (!props.getProperty(decodeString (StringDecoder.decode (""))).equalsIgnoreCase(edition)){
                temp = findUniqueMarkupDir (temp, edition);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }   
        return temp + File.separator + decodeString (StringDecoder.decode (""));  
    }
    
    /**
     * Returns path when it has no config file or its stored value matches id. Otherwise it builds
     * a numbered candidate: a missing candidate is returned as new, and an existing one is checked
     * recursively. Any exception yields null.
     */
    private String findUniqueMarkupDir (String path, String id){
        String sPath = null;
        Properties props = new Properties ();
        try {
          File configFile = new File 
          (path + File.separator + decodeString (StringDecoder.decode ("")));
          if (!configFile.exists()){
              sPath = path;
          } else {
            props.load (new FileInputStream (configFile));
              if (props.getProperty(decodeString (StringDecoder.decode (""))).equalsIgnoreCase(id)){
                sPath = path;
              } else {
                    String nPath = path;
                    // Cuts the path at the first '(' so the number is attached to the part before
                    // it rather than stacked onto an earlier suffix.
                    int pos = path.indexOf ('(');
                    if (pos != -1){
                        nPath = path.substring (0, path.indexOf ('('));
                    }
                    // The counter is shared across the recursion, so each step tries the next
                    // number: the first candidate uses 1, and if it exists the next uses 2.
                    markupCounter++;
                    String nmarkupDir = nPath + StringDecoder.decode ("") + 
                    markupCounter + StringDecoder.decode ("");

                        File nconfigFile;
                        // Only the directory's existence is tested here; whether it matches is
                        // decided by the recursive call reading its config file.
                        if ((nconfigFile = new File (nmarkupDir)).exists()){
                            sPath = findUniqueMarkupDir (nmarkupDir, id);
                        } else sPath = nmarkupDir;
              } 
          }
        } catch (Exception e){
            e.printStackTrace();
        }
        return sPath;
    }
    
    /**
     * Generates the CSF file needed to view the document offline.
     */
    public void generateCsfForOffline (String filePath, String offLineXdlPath) throws Exception {
        // If cancelled, source resolution is skipped, tempCdlPath stays filePath and the code
        // falls through to the server download.
        boolean cancelled = WorkerThread.cancelled;
        String tempCdlPath = filePath;
        String setupFilename = null;
        boolean copiedLocally = false;
        // All intermediate files go into this temporary directory, which is deleted after
        // publishing.
        String tmpDir = FileUtil.createTmpDir (IntegrationWrapper.getInstance(environment).getDownloadBaseDir(),
                decodeString (StringDecoder.decode ("")));
        (new File (tmpDir)).mkdirs();
            
        if (!cancelled){
            // Only URL paths with the decoded extension are copied directly; every other path is
            // resolved to a local document version.
            if (Util.isURLProtocol (filePath)){
                if (filePath.endsWith(decodeString (StringDecoder.decode (""))))
                {
                    // copy the file and the files it lists into the temp directory
                    String localCopyPath = tmpDir + FileUtil.baseName (filePath);
                    FileUtil.copyFile (filePath, localCopyPath);  
                    String [] list = 
                    getPublishedFileList (localCopyPath);    
                    // List entries are appended directly to the URL's parent, so they are treated
                    // as relative names.
                    String path = FileUtil.parentDir (filePath);
                    for (int i=0; i < list.length; i++){
                      String nFilePath = path + list[i];
                      String nLocalPath = tmpDir + File.separator + list[i];
                      // Throws IOException before copying any entry whose name resolves outside
                      // tmpDir, which ends the whole generation.
                      checkInsideDir (tmpDir, nLocalPath);
                      FileUtil.copyFile (nFilePath, nLocalPath);
                    } 
                    // Marking the copy as local makes the server download below be skipped.
                    setupFilename = localCopyPath;
                    copiedLocally = true;
                } else {
                      String localJdlPath = 
                      IntegrationWrapper.getInstance(environment)
                      .getDocVersion (filePath);
                      tempCdlPath = localJdlPath;
                }
            } else {
                String localJdlPath = 
                IntegrationWrapper.getInstance(environment).getDocVersion (filePath);
                tempCdlPath = localJdlPath;
            } 
        }

        // Asks DocumentServer for the complete document, passing both the original and the
        // resolved path. It unpacks the returned archive into tmpDir, then locates the setup file
        // by name.
        if (!copiedLocally){
            // Download the file
            JMSMethodInvoker iJms;
            (iJms=environment.getJMSMethodInvoker()).setJMSClassName 
            ("DocumentServer");
            iJms.setJMSMethodName ("getCompleteDocument");
            iJms.setArg(filePath);
            iJms.setArg(tempCdlPath);
      
            InputStream is = (InputStream)iJms.invokeMethod();
            streamSaver.readArchive (environment, is, tmpDir);
            is.close();
            setupFilename = FileUtil.findFileInDir
            (tmpDir, decodeString (StringDecoder.decode ("")));
        }

        // The setup XML comes from the server through openJmsStream, which returns null rather
        // than throwing when the request fails.
        String csfSetupFilename = tmpDir + File.separator + 
        "csfsetup.xml"; 
        InputStream is = openJmsStream 
        ("csfsetup.xml");
        FileUtil.copyInputStreamToFile (is, csfSetupFilename);

        // Publishes with bFit set to true; on failure publishXdl deletes csfSetupFilename and
        // throws.
        publishXdl (csfSetupFilename, setupFilename, offLineXdlPath, 
        true);
      
        // Clean up
        FileUtil.deleteDirectory(tmpDir);
    }  
    
    public void downloadPublishedFiles (String fileName, String offLinePath)
    throws Exception {
        // When cancelled, sBaseName remains the lower-cased fileName and is used in the generated
        // file's name.
        boolean cancelled = WorkerThread.cancelled;
        String sBaseName = fileName.toLowerCase();
        boolean copied = false;
        if (!cancelled){
            // Files with the decoded extension are already published: the matching file beside the
            // local completed XDL is copied to offLinePath.
            if (sBaseName.endsWith (decodeString (StringDecoder.decode ("")))){
                String completedDir = (FileUtil.parentDir 
                (IntegrationWrapper.getInstance(environment).getLocalCompletedXdl()));
                String publishedPath = FileUtil.findFileInDir (completedDir, decodeString (StringDecoder.decode ("")));
                
                FileUtil.copyFile (publishedPath, offLinePath);
                copied = true;
            } else {
                // Otherwise the output base name is the display name without extension, with
                // illegal filesystem characters encoded.
                sBaseName = 
                Util.encodeIllegalFilesystemCharacters(
                FileUtil.baseNameWithNoExt(
                BravaBeanFactory.getInterface(environment).getDocDisplayName()));
            }    
        }  
        if (!copied){
            generateCsfForOffline (fileName, offLinePath + 
            File.separatorChar + sBaseName + 
            decodeString (StringDecoder.decode ("")));                                                 
        }
        
        // Template
        processTemplate (offLinePath);  
        
        // Config file
        Properties props = new Properties ();
        // Records the source file name under a decoded key in a properties file inside the offline
        // directory.
        props.setProperty
        (decodeString (StringDecoder.decode ("")), fileName);
        FileOutputStream fos = new FileOutputStream
        (offLinePath + File.separator +  decodeString (StringDecoder.decode (""))); 
        // Properties.store writes the decoded string as a comment header above the entries.
        props.store (fos, decodeString (StringDecoder.decode ("")));  
        fos.close();
        
        // Retrieve Markups
        saveOfflineMarkups (fileName ,offLinePath);
    }
    
    /**
     * Support method to write the dynamic configuration parameters as
     * entries of the template.
     */
    private void writeConfigEntries (FileWriter fw, Hashtable config, boolean notify) 
    throws IOException {
        // Enumerates every entry but writes none when cancelled. Hashtable key order is
        // unspecified, so the order of entries in the output is not fixed. The notify flag selects
        // between two line formats.
        boolean cancelled = WorkerThread.cancelled;
        String value;
        StringDecoder.decode ("");
        StringDecoder.decode ("");
        Enumeration keys = config.keys();
        String key;
        while (keys.hasMoreElements()){
            key = (String)keys.nextElement();
            value = (String)config.get (key);
            if (!cancelled){
                if (notify){
                    fw.write (decodeString (StringDecoder.decode ("")) + key + decodeString (StringDecoder.decode ("")) + 
                    value + decodeString (StringDecoder.decode (""))); 
                }
                else {
                    fw.write (key + decodeString (StringDecoder.decode ("")) + 
                    value + decodeString (StringDecoder.decode (""))); 
                }
            }
        } 
    } 
    
    /**
     * Support method to break apart a line in the template and stuff in 
     * dynamic configuration parameters.
     */
    private void parseConfigLine (String line, Hashtable config){
        // Lines containing the decoded marker are ignored.
        if (line.indexOf (decodeString (StringDecoder.decode ("")))
        > -1) return; 
        String var = null;
        String value = null;
        StringDecoder.decode ("");
        // The name lies between the first '=' and a marker. The value is taken from five chars
        // past another marker up to the last '>', then after the first '=' in that span. Quotes
        // become spaces and are trimmed away. A missing marker gives a -1 index and substring
        // throws.
        int nStart = line.indexOf ('=') + 1 ;
        int nEnd = line.indexOf (decodeString (StringDecoder.decode ("")));
        var = line.substring (nStart, nEnd);
        nStart = line.indexOf
        (decodeString (StringDecoder.decode ("")))+5;
        nEnd = line.lastIndexOf ('>');
        String temp = line.substring (nStart, nEnd);
        nStart = temp.indexOf ('=') + 1;
        value = temp.substring (nStart);
        // Replaces any earlier value for the same name in the table.
        config.put (var.replace('"',' ').trim(), value.replace('"', ' ').trim());  
    }
    
    /**
     * Copies the support template and writes it, with the configuration
     * parameters filled in, into the offline directory.
     */
    private void processTemplate (String offLinePath) throws Exception{
        
        FileWriter outFile  = null;
        BufferedReader br = null;
        FileReader in = null;
        // Unlike the base name in downloadPublishedFiles, this display name is not passed through
        // encodeIllegalFilesystemCharacters.
        String sTemplate = FileUtil.baseNameWithNoExt
        (BravaBeanFactory.getInterface
        (environment).getDocDisplayName ());
        String sPath = offLinePath + File.separator + sTemplate + 
        decodeString (StringDecoder.decode (""));
        // A working copy of the support file, removed in the finally block.
        String temp =
        offLinePath + File.separator + decodeString (StringDecoder.decode (""));
        String markupSupportFile = null;
        try{
          URL url = environment.getSupportFilesURL();
          markupSupportFile = url.toExternalForm() + decodeString (StringDecoder.decode (""));     
          
          if (ClientLog.getInstance().isLogLevel(1)){
            ClientLog.getInstance().debug(decodeString (StringDecoder.decode("")) + markupSupportFile);
          }
          FileUtil.copyFile (markupSupportFile, temp);
          // The found path is substituted into the output wherever the template references it.
          String configPath = 
          FileUtil.findFileInDir (offLinePath, decodeString (StringDecoder.decode ("")));
          
          in  = new FileReader (temp);
          br = new BufferedReader (in);
          outFile = new FileWriter (sPath);          
          Hashtable config = environment.getAllConfigurationParameters(); 
              
          String inputLine = br.readLine();
          // Becomes true once the notify marker line is seen; it changes how later plain lines are
          // written.
          boolean notify = false;
          while (inputLine  != null) {
            // Lines containing any of three markers are never copied. They are either replaced by
            // a configPath reference or parsed into config. Parameters declared this way reach the
            // output only if they come before the line that triggers writeConfigEntries.
            if (inputLine.indexOf(decodeString (StringDecoder.decode(""))) == -1 && 
                inputLine.indexOf(decodeString (StringDecoder.decode(""))) == -1 &&
                inputLine.indexOf(decodeString (StringDecoder.decode(""))) == -1){  
                if (inputLine.indexOf(decodeString (StringDecoder.decode(""))) != -1){
                  writeConfigEntries (outFile, config, true);
                  outFile.write(inputLine + decodeString (StringDecoder.decode(""))); 
                  notify = true; 
                } else if (inputLine.indexOf(decodeString (StringDecoder.decode(""))) > -1){
                  outFile.write(decodeString (StringDecoder.decode("")) + configPath + 
                  decodeString (StringDecoder.decode("")));
                } else if (inputLine.indexOf(decodeString (StringDecoder.decode(""))) != -1){
                  if(notify){
                    writeConfigEntries (outFile, config, false);
                  } else{
                      writeConfigEntries (outFile, config, false);                                
                  }
                  outFile.write(decodeString (StringDecoder.decode("")));
                  outFile.write(inputLine + decodeString (StringDecoder.decode("")));
                } else if (notify){
                    if (inputLine.indexOf
                    (StringDecoder.decode("")) == -1 && inputLine.indexOf
                    (StringDecoder.decode("")) != -1 && 
                    (inputLine.indexOf
                    (StringDecoder.decode(""))) == inputLine.length() - 1){
                    // Drops the trailing character when the matched marker is the last char of the
                    // line.
                    inputLine = inputLine.substring(0, inputLine.length() - 1);
                    outFile.write(inputLine + decodeString (StringDecoder.decode("")));
                } else outFile.write(inputLine + decodeString (StringDecoder.decode("")));
              } else {
                  outFile.write(inputLine + decodeString (StringDecoder.decode("")));
              } 
            } else {
                if (inputLine.indexOf(decodeString (StringDecoder.decode(""))) > -1){
                  outFile.write(decodeString (StringDecoder.decode("")) + configPath 
                  + decodeString (StringDecoder.decode(""))); 
                }  
                else parseConfigLine (inputLine, config);
            }
            inputLine = br.readLine();
          }
        } catch (Exception e){
          // Any failure becomes a generic exception naming the support file URL, which is null if
          // the failure happened before that URL was built; the original cause is discarded.
          throw new Exception (Resource.getIGCResourceBundle().
          getString("The markup support file could not be written: ") 
          + markupSupportFile);
        } 
        finally{
            // Closes the readers and the writer and deletes the working copy even after a failure;
            // errors here are only printed.
            try{
              if (in != null) in.close();
              if (br != null) br.close(); 
              if (outFile != null) outFile.close();
              File tempFile;
              tempFile = new File(temp);
              tempFile.delete();
            } catch (Exception ex){
                ex.printStackTrace();
            }
          } 
    } 
    
    /**
     * Publishes the CSF from the setup files; the input file is deleted
     * when publishing fails.
     */
    private void publishXdl (String inPath, String setupPath, 
    String outPath, boolean bFit) throws Exception{
        // Deletes the input file when publishing reports failure, then throws a localized message.
        File nFile = new File (inPath);
        if(!DLInterface.getInstance(environment)
        .publishXDL2CSFfromXML (publishId, inPath, setupPath, outPath, bFit)){
            nFile.delete();
            throw new Exception (Resource.getIGCResourceBundle().
            getString("The document could not be published for offline use."));
        }
    } 
    
  
    private void saveOfflineMarkups(String xdlPath, String offlineDir)
    throws Exception{
        InputStream is = null;
        // Markups are unpacked into a decoded subdirectory of the offline directory; any failure
        // becomes a generic localized exception.
        try{
          is = IntegrationWrapper.getInstance(environment).retrieveAllWorkofflineMarkups(xdlPath);
          streamSaver.readArchive (environment, is, offlineDir + File.separator + 
          decodeString (StringDecoder.decode ("")));
        } catch (Exception ex){
            throw new Exception (Resource.getIGCResourceBundle().
            getString("The markups could not be saved for offline use."));
        }
    }
    
    /**
     * Returns an array with the list of files published
     * 
     * @param fileName  published file
     */  
    private static void checkInsideDir (String dir, String filePath) throws IOException {
        // Canonical paths resolve ".." segments, so a name such as "../x" is judged by where it
        // really lands.
        String base = new File (dir).getCanonicalPath();
        String target = new File (filePath).getCanonicalPath();
        // Adding the separator prevents a sibling such as "/tmp/abc2" from passing as inside
        // "/tmp/abc".
        String prefix = base.endsWith (File.separator) ? base : base + File.separator;
        if (!target.startsWith (prefix)){
            throw new IOException ("File is outside of directory " + dir + ": " + filePath);
        }
    }

    private String[] getPublishedFileList (String fileName){
        // Returns names relative to the published file's directory, which generateCsfForOffline
        // appends to the URL parent and to tmpDir.
        return (DLInterface.getInstance(environment).getURLPublishedFileList
        (publishId, fileName));
    }  
    
    
    public OfflineMarkupGenerator(ViewerEnvironment env, int pubId) {
        streamSaver = new MultiSourceXdlLoader ();
        publishId = pubId;
        environment = env;
    }
    
    /**
     * Fetches a named file through DocumentServer.getServerFile. On failure it logs only at log
     * level 4 and returns null.
     */
    private InputStream openJmsStream (String fileName){
        InputStream is = null;
        try {
            JMSMethodInvoker iJms;
            (iJms=environment.getJMSMethodInvoker()).setJMSClassName 
            ("DocumentServer");
            iJms.setJMSMethodName ("getServerFile");
            iJms.setArg(fileName);
            is = (InputStream)iJms.invokeMethod(); 
        } catch (Exception ex){
            if (ClientLog.getInstance().isLogLevel(4)){
                ClientLog.getInstance().error
                (Resource.getIGCResourceBundle().
                getString(decodeString (StringDecoder.decode (""))));
            }    
        }
        return is;     
    }  
    /**
     * Shared by getOfflineMarkupDirectory, which resets it, and findUniqueMarkupDir, which
     * increments it for numbered candidates.
     */
    private int markupCounter = 0; 
  
    
}
