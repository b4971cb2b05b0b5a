package com.beldaren.jmyriad.dms;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.communication.JMSMethodInvoker;
import com.beldaren.jdlviewer.ui.impl.DefaultMarkupDialogs;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import unnamed.StringDecoder;

public abstract class DMSDataAccessor
{     
    protected static final char FILE_SEPARATOR = '\u000E';
    protected static final String PDFEXTENSION = StringDecoder.decode("");
    protected static final String CSFEXTENSION = StringDecoder.decode("");
    protected String    nativeDocName = null;
    
    protected String    version = null;
    protected String    markupDirectory;
    protected String    customMarkupDirectory;
    protected boolean   checkSubdirs;
    
    static boolean                      beanFlagToggle;
    protected File                      lastSelectedDirectory = null;
    
    protected DocInfo docInfo = null;
    
    protected ViewerEnvironment env;
    
    public void init(ViewerEnvironment env) 
    { 
       this.env = env;
    }
    
    public JMSMethodInvoker getJMSMethodInvoker()
    { 
       return env.getJMSMethodInvoker();
    }
    
    public boolean isValidMarkupName(String markupName, String nativeName) 
       throws Exception 
    { 
       return true; 
    }
    
    public String getMarkupNativeName(String name, String nativeDocName) { return null; }
    
    public String getMarkupAuthor(String name) { return null; }
    
    public long getMarkupDate(String name) { return -1; }
    
    public void saveAsMarkup(String markupName, byte[] markupBytes) 
       throws Exception {    
       saveMarkup( markupName, markupBytes, false  ); 
    }
    
    public void saveMarkupAsDXF(String markupName, byte[] markupBytes) 
       throws Exception { saveMarkup( markupName, markupBytes, false  ); }
    
    public void saveMarkup(String markupName, byte[] markupBytes) 
       throws Exception { 
       throw new Exception( 
          Resource.getIGCResourceBundle().getString( "Saving markups is not supported here." ) 
        ); 
    }
    
    public void saveMarkup(String markupName, byte[] markupBytes, boolean checkoutFlag) 
       throws Exception { 
       throw new Exception( 
          Resource.getIGCResourceBundle().getString( "Saving markups is not supported here." ) 
        ); 
    }
    
    public String[] retrieveLocalMarkupList(String docName, String viewID, boolean subscribedOnly) 
       throws Exception { return null; }
    
    public InputStream retrieveLocalMarkup(String docName, String viewID, boolean subscribedOnly, boolean readOnly) 
       throws Exception { return null; }
    
    public InputStream retrieveMarkup(String markupName, boolean readOnly) 
       throws Exception { 
       throw new Exception( 
          Resource.getIGCResourceBundle().getString( "Opening markups is not supported here." ) 
        ); 
    }
    
    public InputStream retrieveMarkup(String markupName, boolean readOnly, boolean asCopy) 
       throws Exception { 
       throw new Exception( 
          Resource.getIGCResourceBundle().getString( "Opening markups is not supported here." ) 
        ); 
    }
    
    public void closeMarkup(String markupName) { }
    
    public String getMarkupDisplayName(String markupName) { return null; }
    
    public int getMarkupCount(String nativeName) throws Exception { return -1; }
    
    public String getMarkupRasterImage() { return null; }
    
    public String[] retrieveMarkupList(String nativeName, boolean subscribedOnly) throws Exception { return null; }
    
    public boolean isDuplicateMarkupName(String markupName, String nativeDocName) throws Exception { return false; }
    
    public boolean hasPermission(String reviewRights, String markupName, String reviewerLoginName)  throws Exception { return true; }
    
    public DocInfo getDocInfo(String nativeName) throws Exception {
       if ( docInfo == null || !docInfo.getNativeName().equals(nativeName) ) {
          JMSMethodInvoker server;
          
          String docVersion   = StringDecoder.decode("");
          
          try {
             docVersion = getDocVersion( nativeName );
          }
          catch ( Exception e ) { }
           
          boolean perm = true;
          
          try {
             perm = hasPermission(
                nativeName, 
                docVersion, 
                env.getConfigurationParameter( decodeString(
                   StringDecoder.decode("")
                ) ) 
             );
          }
          catch ( Exception e ) {
             perm = false;
          }
          
          String pathOnServer = StringDecoder.decode("");
          
          try {   
             server = getJMSMethodInvoker();
             
             server.setJMSClassName("DocumentServer");
             
             server.setJMSMethodName("getDocPath");
             
             server.setArg(nativeName);
             server.setArg(docVersion);
             pathOnServer = (String)server.invokeMethod();
          }
          catch ( Exception e ) {
          }
          
          docInfo = new DocInfo(nativeName, docVersion, perm, pathOnServer);
       }
       
       return docInfo;
    }
    
    public void exportPDF(String s_markup_id) {}
    public void exportCSF(String s_markup_id) {}
    
    public void closeDoc(String s_markup_id) { return; }
    
    public boolean isMultiSourceDocument()  { return false; }
    public void    generateMultiSourceXDL(String inFile, String outFile) throws IOException {}
    public int     getPageIndexForMultiSourceDocument(String inFile, int pageNumber) { return 0; }
    public String  retrieveSourceForMultiSourceDocument(String fileName, String mdocName, int pageNumber) throws Exception { return null; }

    public InputStream retrieveAllWorkofflineMarkups(String s_docname) throws Exception     { return null; }
    public String      retrieveDoc(String s_docname, String s_version)  throws Exception     { return null; }
    public String      getDocDisplayName(String s_docname)              { return null; }
    public String      getDocVersion(String s_docname)                  throws Exception     { return null; }
    public String      getDBValue(String s_id)                          throws Exception     { return null; }
    /**
     *
     * @return      localized description of the integration
     */
    public String      getIntegrationDescr()
    {
       return Resource.getIGCResourceBundle().getString( decodeString(
          StringDecoder.decode("")
       ) );
    }
    /**
     *
     * @return      localized version information
     */
    public String      getVersionInfo()
    {
       return Resource.getIGCResourceBundle().getString( decodeString(
          StringDecoder.decode("")
       ) );
    }
    
    public boolean     getSecurityXML(String s_fileName) throws Exception   
    {
       throw new Exception(
          "The security settings of the document are not available."
       );
    } 
    
    public IMarkupDialogs getMarkupDialogs() { return new DefaultMarkupDialogs(); }
    
    protected String getPDFSaveToPath(String base_filename_string)
    {
        return getSaveToPath(base_filename_string, new DMSDataAccessor$PdfFileFilter(this), decodeString(
           StringDecoder.decode("")
        ));
    }
    protected String getCSFSaveToPath(String base_filename_string)
    {
        return getSaveToPath(base_filename_string, new DMSDataAccessor$CsfFileFilter(this), decodeString(
           StringDecoder.decode("")
        ));
    }
    
    protected String getSaveToPath(String base_filename_string, javax.swing.filechooser.FileFilter filter, String file_extension_string)
    {
        File temp_file_obj = null;
        
        boolean resetBeanCreateFlag = beanFlagToggle;
        
        File file_obj = null;
        String absolute_path_string = null;

        JFileChooser JFilechooser_obj = new JFileChooser();
        JFilechooser_obj.setFileFilter(filter);
        // Default to current working directory
        File currentDirectory = JFilechooser_obj.getCurrentDirectory();
        if ( lastSelectedDirectory != null )
        {
            if ( lastSelectedDirectory.exists() )
            {
                currentDirectory = lastSelectedDirectory;
            }
        }
        
        if ( base_filename_string == null || base_filename_string.length() <= 0 )
        {
            file_obj = new File( currentDirectory, file_extension_string );
        } else {
            file_obj = new File( currentDirectory, base_filename_string + file_extension_string );
        }
        
        JFilechooser_obj.setSelectedFile( file_obj );
        int retval = JFilechooser_obj.showSaveDialog( BravaBeanFactory.getInterface(env).getBeanContainer() );

        if ( retval==javax.swing.JFileChooser.APPROVE_OPTION )
        {
            lastSelectedDirectory = JFilechooser_obj.getCurrentDirectory();
            file_obj = JFilechooser_obj.getSelectedFile();
            if (!file_obj.getPath().toLowerCase().endsWith(file_extension_string))
            {
                file_obj = new File(file_obj.getPath() + file_extension_string);
            }
            absolute_path_string = file_obj.getPath();

            if ( file_obj.exists() )
            {
                int returnVal = JOptionPane.showConfirmDialog( BravaBeanFactory.getInterface(env).getBeanContainer(),
                   Resource.getIGCResourceBundle().getString( "The file exists. Replace it?" ),
                   Resource.getIGCResourceBundle().getString( "Save As" ),
                   JOptionPane.YES_NO_OPTION);
                if ( returnVal != JOptionPane.YES_OPTION )
                {
                    absolute_path_string = null;
                }
            }
        }
        
        if ( resetBeanCreateFlag ) {
           BravaBeanFactory.creationToggle = !BravaBeanFactory.creationToggle;
        }
        
        return absolute_path_string;
    }
    
    // XOR-decodes a string with a repeating five-value key
    private static String decodeString(String t) {
       char c[] = t.toCharArray();
       int length = c.length;
       int k = 0;
       while (k != length) {
          int key;
          switch(k % 5) {
             case 0:  key = 6;  break;
             case 1:  key = 38; break;
             case 2:  key = 71; break;
             case 3:  key = 89; break;
             default: key = 2;  break;
          }
          c[k] = (char)(c[k] ^ key);
          k++;
       }
       return new String(c);
    }
}
