package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppException;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.Util;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.jmyriad.dms.DMSDataAccessor;
import com.beldaren.jmyriad.dms.IMarkupDialogs;
import com.beldaren.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import unnamed.StringDecoder;

/**
* IntegrationWrapper is a wrapper around the currently active DMSDataAccessor interface.
* There is one IntegrationWrapper per ViewerEnvironment.
* This wrapper performs such functions as checking dependencies for loading
* xdl skeletons or complete xdl files, downloading dl's, posting error messages,
* retrieving various parameters, retrieving and saving markups, closing documents, etc.
*/
public class IntegrationWrapper {
    
    private DMSDataAccessor dataAccessor;	// the active DMS integration
    private ViewerEnvironment env;					// the viewerbean's environment
    private String downloadBaseDir;
    
    final protected static String cacheDirPrefix = StringDecoder.decode("");
    
    // The following variables are used for downloading xdl files
    private String completedKey; // see how completedKey is initialized below
    private Map xdl2nativeMap;		 // goes from xdl fully qualified filename to native fully qualified filename
    private Map nativePage2xdlMap;	 // goes from native document key to the local xdl file name
    private MultiSourceXdlLoader isPersister = new MultiSourceXdlLoader();
    private boolean skeletonXdlLoaded;
    private DLRetriever dlr;					// retrieves dl's and xdl's
    private Map markup2nativeMap;  // goes from markup file name to native xdl file name
    
    
    static Class integrationWrapperClass;
    
    /**
     * Retrieves the source of a multi-source page.
     */
    public String retrieveSourceForMultiSourceDocument(String docID, String pageID, int pageIndex) throws Exception {
        return dataAccessor.retrieveSourceForMultiSourceDocument(docID, pageID, pageIndex);
    }
    
    /**
     * Reinitializes the wrapper for the given environment and recreates the DL retriever.
     */
    public void reinitialize(ViewerEnvironment env) {
        init(env);
        createDLRetriever();
    }
    
    /**
     * Init any basic data.
     */
    private void init(ViewerEnvironment env) {
        if (ClientLog.getInstance().isLogLevel(1))
            ClientLog.getInstance().debug(decryptString(StringDecoder.decode("")) + env);
        this.env = env;
        completedKey = null;
        downloadBaseDir = null;
        skeletonXdlLoaded = false;
        
        // Clean up stale cache entries.
        final long currentTime = System.currentTimeMillis();
        
        try {
            File cacheDir = new File(Util.findLocalCacheDir());
            File[] liveFiles = cacheDir.listFiles(new OlderThanFilter(this, currentTime));
            if (liveFiles != null && liveFiles.length > 0) {
                for (int i = 0; i < liveFiles.length; i++) {
                    File file = liveFiles[i];
                    if (file.isDirectory()) {
                        if (!FileUtil.deleteDirectory(file.getAbsolutePath())) {
                            // just leave it if we can't erase the directory for some reason.
                            ClientLog.getInstance().debug(decryptString(StringDecoder.decode(""))+file);
                        }
                    }
                    else {
                        file.delete();
                    }
                }
            }
        }
        catch (Exception e) {
            ClientLog.getInstance().info(decryptString(StringDecoder.decode("")));
        }
        
        xdl2nativeMap = new HashMap();
        markup2nativeMap = new HashMap();
        nativePage2xdlMap = new HashMap();
        initDataAccessor();
    }
    
    
    /**
     * Saves the markup as DXF.
     */
    public void saveMarkupAsDXF(String name, String fullPathAndFileName) throws Exception {
        File markupFile = new File(fullPathAndFileName);
        FileInputStream is = new FileInputStream(markupFile);
        byte[] contents = new byte[new Long(markupFile.length()).intValue()];
        is.read(contents);
        is.close();
        dataAccessor.saveMarkupAsDXF(name, contents);
    }
    
    /**
     * Instances are obtained through getInstance.
     */
    protected IntegrationWrapper() {
    }
    
    /**
     * This routine supports the retrieving of native docfiles for client-side conversion.
     * If error, an exception is thrown with some useful message.
     * @return the path to the local docfile to be loaded to convert to an XDL file.
     * @exception exception thrown if either no permission or if file cannot be loaded.
     */
    public String retrieveNativeDocFile(String docID, String path, int version) throws Exception {
        String fullpath = null;
        if (!dataAccessor.getDocInfo(docID).hasPermission()) {
            throw new Exception(Resource.getIGCResourceBundle().getString("You do not have permission to view this document."));
        }
        
        fullpath=dataAccessor.getDocInfo(docID).getNativeFilePathOnServer();
        if (fullpath == null || fullpath.equals(StringDecoder.decode(""))) {
            // no native file path known, so retrieve the document.
            fullpath = retrieveDoc(docID, path);
        }
        return fullpath;
    }
    
    
    /**
     * This is used to get the qualified path (dir + filename) of the completely loaded xdl file.
     * @return the qualified name of the completely loaded file, or null if none could be found
     */
    public String getLocalCompletedXdl() {
        if (completedKey != null) {
            return (String) nativePage2xdlMap.get(completedKey);
        } else {
            ClientLog.getInstance().debug(decryptString(StringDecoder.decode("")));
            return null;
        }
    }
    
    /**
     * Get a DL retriever, if it is specified in the configuration.
     * @return a DL retriever, or null if none was found
     */
    private DLRetriever getCustomDLRetriever() {
        final String value = env.getConfigurationParameter("dlretriever");
        if ((value == null) || (value.equals(StringDecoder.decode("")))) return null;
        Object result = null;
        try {
            result = createObjectWithEnv(value);
        }
        catch (Exception e) {
            throw new AppException(AppEvent.INVALID_CONFIG_PARAM_ERROR, "The DL retriever class could not be created: "+value);
        }
        return ((DLRetriever) result);
    }
    
    /**
     * Retrieves the xdl for the native document that the given xdl file was loaded from.
     * @return the full path to the xdl file.
     */
    public String getMissingXDL(String docName, int pageIndex) {
        final String nativeName = (String) xdl2nativeMap.get(docName);
        return getXDL(nativeName, pageIndex);
    }
    
    /**
     * Returns whether the current document is a multi-source document.
     */
    public boolean isMultiSourceDocument() {
        return dataAccessor.isMultiSourceDocument();
        
    }
    
    
    /**
     * Returns the IntegrationWrapper for the given environment, creating it if necessary.
     */
    public static synchronized IntegrationWrapper getInstance(ViewerEnvironment env) {
        if (NullableSingletonMap.getMap(integrationWrapperClass == null ?
                integrationWrapperClass = classForName("com.beldaren.jdlviewer.renderer.IntegrationWrapper") :
                    integrationWrapperClass).get(env) == null) {
            IntegrationWrapper iw = new IntegrationWrapper();
            iw.reinitialize(env);
            NullableSingletonMap.getMap(integrationWrapperClass == null ?
                    integrationWrapperClass = classForName("com.beldaren.jdlviewer.renderer.IntegrationWrapper") :
                    	integrationWrapperClass).put(env, iw);
        }
        return (IntegrationWrapper) NullableSingletonMap.getMap(integrationWrapperClass == null ?
                integrationWrapperClass = classForName("com.beldaren.jdlviewer.renderer.IntegrationWrapper") :
                    integrationWrapperClass).get(env);
    }
    
    /**
     * Fetches a value from the data accessor by parameter name.
     */
    public String getDBValue(String parameterName) throws Exception {
        return dataAccessor.getDBValue(parameterName);
    }
    
    private void performClientLoadingLicensingChecks() {
        if (clientConversionLicensingError()) {
            throw new AppException(167772161,
                    Resource.getIGCResourceBundle().getString("Converting documents of this type on the client is not licensed."));
        }
        final String extension = env.getExtension();
        if (env.isClientRetrievingAndLoadingFile()) {
            if (!extension.equals("xdl") && !extension.equals("csf") && !BravaBeanFactory.getInterface(env).isServerUp()) {
                throw new AppException(167772161,
                        Resource.getIGCResourceBundle().getString("Loading documents of this type on the client needs the document server, which is not running."));
            }
        }
    }

    private static String decryptString(String s) {
        char[] charArray = s.toCharArray();
        int n = charArray.length;
        int key = 0x56;
        for (int i = 0; i < n; i++) {
            charArray[i] = (char)(charArray[i] ^ key);
            // the key cycles through five values
            switch (i % 5) {
                case 0:
                    key = 0x74;
                    break;
                case 1:
                    key = 0x69;
                    break;
                case 2:
                    key = 0x29;
                    break;
                case 3:
                    key = 0x26;
                    break;
                case 4:
                default:
                    key = 0x56;
                    break;
            }
            
        }
        return new String(charArray);
    }
    
    /**
     * Exports a CSF to a specified location
     */
    public void exportCSF(String filename) {
        dataAccessor.exportCSF(filename);
    }
    
    /**
     * Create an instance of the object specified in the parameter with the same ViewerEnvironment.
     */
    private Object createObjectWithEnv(String name) throws Exception {
        Class c = Class.forName(name);
        Constructor con = c.getConstructor(Class.forName("com.beldaren.jdlviewer.util.ViewerEnvironment"));
        return (con.newInstance(env));
    }
    
    /**
     * Save the local markup to disk, and return the fullpath to the saved local filename.
     * If the local markup subdir does not exist, create one.
     * @return the local file that the data has been serialized to.
     */
    public String retrieveLocalMarkupAsFilename(String name, String docName, boolean isPrivateMarkup, boolean isSubmitted)  throws Exception {
        ClientLog.getInstance().debug(decryptString(StringDecoder.decode(""))+name);
        InputStream is = retrieveLocalMarkup(name, docName, isPrivateMarkup, isSubmitted);
        final String locationStr = getDownloadBaseDir()+ decryptString(StringDecoder.decode(""))+ File.separator;
        new File(locationStr).mkdirs();
        final String nativeName = getMarkupDisplayName(name);
        final String result = persistSimpleInputStream(is, locationStr, nativeName);
        if (ClientLog.getInstance().isLogLevel(1)) {
            ClientLog.getInstance().debug(decryptString(StringDecoder.decode(""))+result);
        }
        
        return result;
    }
    
    /**
     * Null out the singleton map for this ViewerEnvironment.
     */
    public void nullify() {
        NullableSingletonMap.getMap(integrationWrapperClass == null ?
                integrationWrapperClass = classForName("com.beldaren.jdlviewer.renderer.IntegrationWrapper") :
                    integrationWrapperClass).remove(env);
    }
    
    /**
     * Retrieve the native document through the data accessor.
     * @return the path *on this machine*
     */
    public String retrieveDoc(String docName, String path) throws Exception {
        return dataAccessor.retrieveDoc(docName, path);
    }
    
    /**
     * Get integration description
     */
    public String getIntegrationDescr() {
        return dataAccessor.getIntegrationDescr();
    }
    
    /**
     * Save the markup to disk, and return the fullpath to the saved filename.
     */
    public String retrieveMarkupAsFilename(String name, boolean isPrivateMarkup, boolean isSubmitted) throws Exception {
        InputStream is = retrieveMarkup(name, isPrivateMarkup, isSubmitted);
        ClientLog.getInstance().debug(decryptString(StringDecoder.decode(""))+name);
        
        final String locationStr = getDownloadBaseDir()+ decryptString(StringDecoder.decode(""))+ File.separator;
        new File(locationStr).mkdirs(); // this won't take long if the directory alreay exists
        final String result = persistSimpleInputStream(is, locationStr, decryptString(StringDecoder.decode(""))+name.hashCode());
        if (ClientLog.getInstance().isLogLevel(1)) {
            ClientLog.getInstance().debug(decryptString(StringDecoder.decode(""))+result);
        }
        
        return result;
    }
    
    
    /**
     * Retrieve the page index for the specified page of a multi-source document.
     */
    public int getPageIndexForMultiSourceDocument(String docName, int pageIndex) throws Exception {
        return dataAccessor.getPageIndexForMultiSourceDocument(docName, pageIndex);
    }
    
    /**
     * Generates the multi-source xdl for the document.
     */
    public void generateMultiSourceXDL(String docid, String xdlName) throws IOException {
        dataAccessor.generateMultiSourceXDL(docid, xdlName);
    }
    
    /**
     * Export the PDF and save it to the specified local destination.
     */
    public void exportPDF(String destination){
        dataAccessor.exportPDF(destination);
    }
    
    /**
     * Returns whether, in the case of multisource xdl, the xdl is completely parsed.
     * If it is not multisource, the method will always return true.
     */
    private boolean isXdlComplete(String localXdlFileName) {
        if (!FileUtil.getExtension(localXdlFileName).equals(decryptString(StringDecoder.decode("")))) {
            return true;
        }
        else {
            String contents = decryptString(StringDecoder.decode(""));
            try {
                contents = FileUtil.getFileContents(localXdlFileName);
            }
            catch (Exception e) {
                ClientLog.getInstance().error(decryptString(StringDecoder.decode(""))+localXdlFileName);
                ClientLog.getInstance().stacktrace(e);
            }
            return (contents.indexOf(decryptString(StringDecoder.decode(""))) < 0);
        }
    }
    
    /**
     * For diagnostics, return some versioning information.
     */
    public String getVersionInfo() {
        return dataAccessor.getVersionInfo();
    }
    
    /**
     * Used to 'store' data to disk.
     */
    private String persistSimpleInputStream(InputStream is, String destinationDir, String fileName) throws IOException {
        final String fullpath = destinationDir + FileUtil.baseName(fileName);
        FileOutputStream os = new FileOutputStream(fullpath);
        byte[] bytes = new byte[10240];
        int length;
        boolean eventSent = false;
        while((length=is.read(bytes))>=0) {
            if (!eventSent) {
                eventSent = true;
                AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED,
                        Resource.getIGCResourceBundle().getString(decryptString(StringDecoder.decode(""))));
            }
            os.write(bytes,0,length);
        }
        os.close();
        is.close();
        return fullpath;
    }
    
    
    /**
     * Check the dburl to see if a markup with that name already exists, if so, return true;
     * else return false.
     */
    public boolean isDuplicateMarkupName(String markupName, String dburl) throws Exception {
        return dataAccessor.isDuplicateMarkupName(markupName, dburl);
    }
    
    /**
     * Get an individual dl, which may be any form, or some sort of file archive, using the DLRetriever.
     * The dl is only retrieved if it does not already exist locally.
     * @return the fully qualified path to the relative name, or null on failure.
     */
    public String getDL(String serverDirectory, String relativeName) {
        if (ClientLog.getInstance().isLogLevel(1)) {
            ClientLog.getInstance().debug(decryptString(StringDecoder.decode(""))+serverDirectory+StringDecoder.decode("")+relativeName);
        }
        String result = null;
        try {
            final String doc = env.getNativeDocumentSource();
            final String xdlDir = FileUtil.parentDir(serverDirectory);
            File dl=new File(xdlDir+FileUtil.baseName(relativeName));
            if(!dl.exists()){
                InputStream is;
                if (dlr.supportComplexInputStream()) {
                    // the dl comes as an archive that is unpacked into the xdl directory
                    is = dlr.getDLs(doc, new String[] {relativeName}, this);
                    isPersister.readArchive(env, is, xdlDir);
                }
                else {
                    is = dlr.getDL(doc, relativeName, this);
                    persistSimpleInputStream(is, xdlDir, relativeName);
                }
            }
            
            result=dl.getAbsolutePath();
        }
        catch (Exception e) {
            // result stays null on failure
        }
        return result;
    }
    
    /**
     * Closes the document and deletes the download directory.
     */
    public void closeDoc(String iniFilename) {
        dataAccessor.closeDoc(iniFilename);
        if(!FileUtil.deleteDirectory(downloadBaseDir))
            ClientLog.getInstance().warn( decryptString(StringDecoder.decode(""))+downloadBaseDir);
    }
    
    /**
     * Return an IMarkupDialogs implementation for displaying integration-specific dialogs.
     */
    public IMarkupDialogs getMarkupDialogs() {
        return dataAccessor.getMarkupDialogs();
    }
    
    /**
     * Determine whether a supplied name is valid for a markup or not.
     */
    public boolean isValidMarkupName(String thisName, String iniFilenameForOpenURL) throws Exception {
        return dataAccessor.isValidMarkupName(thisName, iniFilenameForOpenURL);
    }
    
    /**
     * Create an instance of the object specified in the parameter with no arguments.
     */
    private Object createObject(String name) throws Exception {
        Class c = Class.forName(name);
        return (c.newInstance());
    }
    
    /**
     * Saves the contents of the given file as a markup with the given name.
     */
    public void saveAsMarkup(String markupName, String fullPathFileName) throws Exception {
        File markupFile = new File(fullPathFileName);
        byte[] buf = new byte[1024];
        FileInputStream fis = new FileInputStream(markupFile);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int n = 0;
        while ((n = fis.read(buf)) >= 0) {
            baos.write(buf, 0, n);
        }
        fis.close();
        baos.close();
        saveAsMarkup(markupName, baos.toByteArray());
    }
    
    /**
     * Get security.xml through the data accessor.
     */
    public boolean getSecurityXML(String extFilename) throws Exception {
        return dataAccessor.getSecurityXML(extFilename);
    }
    
    /**
     * Saves the given contents as a markup with the given name.
     */
    public void saveAsMarkup(String markupName, byte[] contents) throws Exception {
        dataAccessor.saveAsMarkup(markupName, contents);
    }
    
    /**
     * Get the version of the document as specified in the config file (or, if not spec'd, then as returned
     * by the dms dataaccessor).
     */
    public String getDocVersion(String dbUrl) throws Exception {
        final String versionProperty = env.getConfigurationParameter(decryptString(StringDecoder.decode("")));
        if ((versionProperty != null) && !versionProperty.equals(StringDecoder.decode("")))
            return versionProperty;
        return dataAccessor.getDocInfo(dbUrl).getVersion();
    }
    
    /**
     * Returns the base download directory for temporary use for downloading xdl files, etc.
     */
    public String getDownloadBaseDir() {
        if (downloadBaseDir != null) return downloadBaseDir;
        final String environmentKey = env.toString()+ decryptString(StringDecoder.decode(""))+ env.getConfigurationParameter(decryptString(StringDecoder.decode("")));
        
        downloadBaseDir = Util.findLocalCacheDir() + StringDecoder.decode("")+ environmentKey.hashCode()+File.separator;
        return downloadBaseDir;
    }
    
    /**
     * Unlike getDL, which retrieves any resource, this method retrieves only xdl's, which may
     * be skeletons or complete.
     */
    public String getXDL(String docId, int version) {
        ClientLog.getInstance().debug(decryptString(StringDecoder.decode(""))+docId);
        final String incompleteKey = docId+ decryptString(StringDecoder.decode(""))+version;
        completedKey = docId+ decryptString(StringDecoder.decode(""));
        // a known complete xdl takes precedence over a skeleton xdl
        String localXdlFile = (String) nativePage2xdlMap.get(completedKey);
        if (localXdlFile == null) {
            localXdlFile = (String) nativePage2xdlMap.get(incompleteKey);
        }
        if (localXdlFile != null && (new File(localXdlFile)).exists()) {
            return localXdlFile;
        }
        
        // perform checks, and throw an AppException with a localized message if anything
        // is wrong, otherwise, proceed without any more checks w. respect to client conversion.
        performClientLoadingLicensingChecks();
        
        try {
            String nativeFilePath = env.getNativeDocumentSource();
            final String directory = nativeFilePath;
            InputStream is = null;
            
            if (env.isClientRetrievingAndLoadingFile() && new File(nativeFilePath).exists()) localXdlFile = nativeFilePath;
            else {
                is = dlr.getXDL(directory, version, this);
            
                if (is == null) {
                    throw new AppException(AppEvent.DOC_FATAL_ERROR,Resource.getIGCResourceBundle().getString("The document could not be retrieved."));
                }
                
                String tmpBaseDir = FileUtil.createTmpDir(getDownloadBaseDir(),decryptString(StringDecoder.decode("")));
                if (dlr.supportComplexInputStream()) {
                    final String[] listOfImages = isPersister.readArchive(env, is, tmpBaseDir);
                    if (listOfImages.length == 1) localXdlFile = listOfImages[0];
                    else {
                        // take the first file with a matching extension
                        for (int i = 0; i < listOfImages.length; i++) {
                            final String extension = listOfImages[i].toLowerCase();
                            if (extension.endsWith(decryptString(StringDecoder.decode(""))) || extension.endsWith(decryptString(StringDecoder.decode("")))) {
                                localXdlFile = listOfImages[i];
                                break;
                            }
                        }
                    }
                }
                else {
                    String localCompleteFileName = Util.getLeafFileName(docId);
                    final String extension = env.getExtension();
                    if (extension.length() > 0) localCompleteFileName = FileUtil.baseNameWithNoExt(localCompleteFileName)+StringDecoder.decode("")+extension;
                    localXdlFile = persistSimpleInputStream(is, tmpBaseDir, localCompleteFileName);
                }
            }
            
            final boolean inputIsCompoundStyleXDL = FileUtil.getExtension(localXdlFile).equals(decryptString(StringDecoder.decode("")));
            if (inputIsCompoundStyleXDL) {
                // replace the extension
                localXdlFile = localXdlFile.substring(0, localXdlFile.length() - 4)+decryptString(StringDecoder.decode(""));
            }
            
            boolean isComplete = isXdlComplete(localXdlFile);
            
            if (isComplete) {
                nativePage2xdlMap.put(completedKey, localXdlFile);
                
                if (skeletonXdlLoaded) {
                    // a skeleton was loaded before, so finish loading the complete xdl
                    new Thread(new FinishLoadingTask(this, localXdlFile)).start();
                }
            } else {
                nativePage2xdlMap.put(incompleteKey, localXdlFile);
                skeletonXdlLoaded=true;
            }
            xdl2nativeMap.put(localXdlFile, docId);
            return localXdlFile;
        } catch (Exception e) {
            throw new AppException(AppEvent.DOC_FATAL_ERROR,e.getMessage());
        }
    }
    
    public String getMarkupAuthor(String fileNameOfOriginalMarkup) {
        return dataAccessor.getMarkupAuthor(fileNameOfOriginalMarkup);
    }
    
    /**
     * Retrieves a local markup through the data accessor.
     */
    public InputStream retrieveLocalMarkup(String name, String dburl, boolean isPrivateMarkup, boolean isSubmitted)  throws Exception {
        return dataAccessor.retrieveLocalMarkup(name, dburl, isPrivateMarkup, isSubmitted);
    }
    // Used for work-offline markups
    public InputStream retrieveAllWorkofflineMarkups(String openURL)  throws Exception {
        return dataAccessor.retrieveAllWorkofflineMarkups(openURL);
    }
    
    /**
     * Creates the DLRetriever: the configured custom one if present, otherwise one depending on
     * whether the client retrieves and loads the file.
     */
    private void createDLRetriever() {
        dlr = getCustomDLRetriever();
        if (dlr != null) return;
        dlr = env.isClientRetrievingAndLoadingFile() ? ((DLRetriever) new UrlDLRetriever(env)) : new ViewerDocumentRetriever(env);
    }
    
    /**
     * Get a list of the markups for this document.
     */
    public String[] retrieveMarkupList(String openURL, boolean isPrivateMarkup) throws Exception {
        return dataAccessor.retrieveMarkupList(openURL, isPrivateMarkup);
    }
    
    /**
     * Retrieves a markup through the data accessor.
     */
    public InputStream retrieveMarkup(String name, boolean isPrivateMarkup, boolean isSubmitted) throws Exception {
        return dataAccessor.retrieveMarkup(name, isPrivateMarkup, isSubmitted);
    }
    
    /**
     * Records that the complete xdl file has been written to disk and tells the bean
     * to finish loading it.
     */
    public void setCompleteXDL(String completeXdl) {
        xdl2nativeMap.put(completeXdl, BravaBeanFactory.getInterface(env).getDocNativeName());
        nativePage2xdlMap.put(completedKey, completeXdl);
        BravaBeanFactory.getInterface(env).finishLoadingXDL(completeXdl);
    }
    
    static ViewerEnvironment _access$000(IntegrationWrapper wrapper) {
        return wrapper.env;
    }

    /**
     * Loads the class with the given name.
     */
    static Class classForName(String classpathName) {
        try {
            return Class.forName(classpathName);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Returns a count of the number of markups for a URL.
     */
    public int getMarkupCount(String openURL) throws Exception {
        return dataAccessor.getMarkupCount(openURL);
    }
    
    /**
     * Get a list of the local markups for this document.
     */
    public String[] retrieveLocalMarkupList(String window, String openURL, boolean isPrivateMarkup) throws Exception {
        return dataAccessor.retrieveLocalMarkupList(window, openURL, isPrivateMarkup);
    }
    
    /**
     * Retrieves the given dl's into the directory of renderedDir, unless all of them
     * already exist there.
     */
    public void cacheDLs(String renderedDir, String[] moreNumbers)  {
        if (ClientLog.getInstance().isLogLevel(1)) {
            ClientLog.getInstance().debug(decryptString(StringDecoder.decode(""))+renderedDir);
        }
        final String doc = env.getNativeDocumentSource();
        
        boolean cacheHit = true;
        final String xdlDir = FileUtil.parentDir(renderedDir);
        for (int i = 0; i < moreNumbers.length; ++i) {
            if (ClientLog.getInstance().isLogLevel(1)) {
                ClientLog.getInstance().debug(decryptString(StringDecoder.decode(""))+moreNumbers[i]);
            }
            
            if (!new File(xdlDir+moreNumbers[i]).exists()) {
                cacheHit = false;
                break;
            }
        }
        if (cacheHit) return;
        
        try {
            if (dlr.supportComplexInputStream()) {
                InputStream is = dlr.getDLs(doc, moreNumbers, this);
                isPersister.readArchive(env, is, xdlDir);
            }
            else {
                for (int i = 0; i < moreNumbers.length; ++i) {
                    InputStream is = dlr.getDL(doc, moreNumbers[i], this);
                    persistSimpleInputStream(is, xdlDir, moreNumbers[i]);
                }
            }
        }
        catch (Exception e) {
            if (Resource.getIGCResourceBundle().getString(decryptString(StringDecoder.decode(""))).equals(e.getMessage())) {
                AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.RETRIEVING_ERROR, e.getMessage());
            }
            else {
                AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.DOC_FATAL_ERROR, e.getMessage());
            }
        }
    }
    
    /**
     * Retrieve a display name for the specified markup.
     */
    public String getMarkupDisplayName(String openUrl) {
        return dataAccessor.getMarkupDisplayName(openUrl);
    }
    
    /**
     * Returns the dataaccessor for this wrapper.
     */
    public DMSDataAccessor getDataAccessor() {
        return dataAccessor;
    }
    
    /**
     * Retrieve the native name for this markup.
     */
    public String getMarkupNativeName(String name, String dburl) {
        return dataAccessor.getMarkupNativeName(name, dburl);
    }
    
    /**
     * Close this markup.
     */
    public void closeMarkup(String markupName) {
        dataAccessor.closeMarkup(markupName);
    }
    
    /**
     * Creates the configured data accessor, if not yet present, and initializes it.
     */
    private void initDataAccessor() {
        String name = env.getConfigurationParameter("dataaccessor");
        if (ClientLog.getInstance().isLogLevel(1)) {
            ClientLog.getInstance().debug(decryptString(StringDecoder.decode(""))+name);
        }
        if (name == null) {
            throw new AppException(AppEvent.INTEGRATION_MISSING_PARAMETER_ERROR, "No data accessor is configured.");
        }
        if(dataAccessor ==null){
            try {
                dataAccessor = (DMSDataAccessor) createObject(name);
            } catch (Exception e) {
                throw new AppException(AppEvent.INVALID_CONFIG_PARAM_ERROR,"The data accessor class could not be created: "+name);
            }
        }
        if (ClientLog.getInstance().isLogLevel(1)) {
            ClientLog.getInstance().debug(decryptString(StringDecoder.decode(""))+dataAccessor);
        }
        dataAccessor.init(env);
    }
    
    /**
     * Saves the given contents as a markup with the given name.
     */
    public void saveMarkup(String markupName, byte[] contents, boolean isPrivateMarkup) throws Exception {
        dataAccessor.saveMarkup(markupName, contents, isPrivateMarkup);
    }
    
    /**
     * Returns true if conversion happens on the client and the document's extension
     * is not one of the supported ones.
     */
    private boolean clientConversionLicensingError() {
        if (!env.isConvertOnClient()) return false;
        final String extension = env.getExtension();
        
        ClientLog.getInstance().debug(decryptString(StringDecoder.decode(""))+extension);
        
        return !(extension.equals("pdf") || extension.equals("tif") || extension.equals("tiff")  || extension.equals("dwg") || extension.equals("dxf") || extension.equals("dgn") || extension.equals("dwf") );
    }
    
    /**
     * Get the creation/modified date of a markup, in terms of milliseconds.
     */
    public long getMarkupDate(String name) {
        return dataAccessor.getMarkupDate(name);
    }
    
    /**
     * Get a user readable name of a document type.
     */
    public String getDocDisplayName(String docType) {
        return dataAccessor.getDocDisplayName(docType);
    }
    
    /**
     * Saves the contents of the given file as a markup with the given name.
     */
    public void saveMarkup(String markupName, String fullPathFileName, boolean isPrivateMarkup) throws Exception {
        File markupFile = new File(fullPathFileName);
        byte[] buf = new byte[1024];
        FileInputStream fis = new FileInputStream(markupFile);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int n = 0;
        while ((n = fis.read(buf)) >= 0) {
            baos.write(buf, 0, n);
        }
        fis.close();
        baos.close();
        saveMarkup(markupName, baos.toByteArray(), isPrivateMarkup);
    }
}
