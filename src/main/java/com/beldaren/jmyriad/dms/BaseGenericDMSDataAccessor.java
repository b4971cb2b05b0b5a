/*
 * Gives a document-management accessor default behaviour for subclasses to override. Most
 * retrieval and lookup methods return null, false or fixed values, and every save path throws.
 * init runs the parent setup, optionally loads server parameters, then getParameters copies
 * configuration into the inherited markup fields. Markup native names carry encoded text plus
 * "%author%" and "%date%" tags, which the display-name, author and date methods parse. Server
 * access goes through a JMS method invoker for offline markups and the security XML; local file
 * access covers markup listing and the raster image chooser.
 */
package com.beldaren.jmyriad.dms;

import com.beldaren.jdlviewer.app.ServerParams;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.communication.JMSMethodInvoker;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.ui.impl.DefaultMarkupDialogs;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ExcludeExtensionFilenameFilter;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import unnamed.StringDecoder;

public abstract class BaseGenericDMSDataAccessor extends DMSDataAccessor 
{

    public static final String PUBLISH_TO_FILE = StringDecoder.decode("");

    public static final String PUBLISH_BY_EMAIL = StringDecoder.decode("");
	
	
    /**
     * Chooser filter for raster images. It accepts directories so the user can browse, plus files
     * whose extension matches either of two values, ignoring case.
     */
    static class RasterFileFilter extends FileFilter 
    {
        private String desc;
        final BaseGenericDMSDataAccessor owner;

        public boolean accept(File f)
        {
            if(f.isDirectory())
                return true;
            String name = f.getName();
            String extension = null;
            // Requiring a position above 0 means a name whose marker appears only at its start
            // gets no extension. The extension runs from the first occurrence, so a name holding
            // the marker twice yields both parts.
            if(name.indexOf(StringDecoder.decode("")) > 0)
                extension = name.substring(name.indexOf(StringDecoder.decode("")));
            if(extension != null && (extension.equalsIgnoreCase(StringDecoder.decode("")) || extension.equalsIgnoreCase(StringDecoder.decode(""))))
                return true;
            else
                return false;
        }

        public RasterFileFilter(BaseGenericDMSDataAccessor accessor, String s)
        {
            owner = accessor;
            desc = s;
        }

        public String getDescription()
        {
            return desc;
        }
    }


    public BaseGenericDMSDataAccessor()
    {
    }

    public String[] retrieveMarkupList(String doc, boolean newWay)
        throws Exception
    {
        return null;
    }

    public String getIntegrationDescr()
    {
        return Resource.getIGCResourceBundle().getString(StringDecoder.decode(""));
    }

    public String retrieveSourceForMultiSourceDocument(String doc, String markup, int page)
        throws Exception
    {
        return null;
    }

    public InputStream retrieveAllWorkofflineMarkups(String nativeDocname)
        throws Exception
    {
        InputStream zipIs = null;
        // The list comes from retrieveMarkupList, which returns null here unless a subclass
        // supplies names.
        String markupNameList[] = retrieveMarkupList(nativeDocname, false);
        JMSMethodInvoker m = getJMSMethodInvoker();
        m.setJMSClassName("MarkupServer");
        m.setJMSMethodName("getOfflineMarkups");
        // The arguments are passed in order (markup directory, then the name list) to the server
        // method getOfflineMarkups. Its result is returned as an InputStream.
        m.setArg(markupDirectory);
        m.setArg(markupNameList);
        zipIs = (InputStream)m.invokeMethod();
        return zipIs;
    }

    public void generateMultiSourceXDL(String outputDir, String rootName) 
        throws IOException  
    {
    }

    public boolean isMultiSourceDocument()
    {
        return false;
    }

    public int getMarkupCount(String docName) 
        throws Exception
    {
        return -1;
    }

    public int getPageIndexForMultiSourceDocument(String markup, int page)
    {
        return 0;
    }

    public boolean getSecurityXML(String outputFilename)
        throws Exception
    {
        boolean success = false;
        // The whole fetch runs only when this configuration flag matches. Otherwise the method
        // returns false without touching the file.
        if(env.getConfigurationParameter(StringDecoder.decode("")).equalsIgnoreCase(StringDecoder.decode("")))
        {
            String securityXMLUrl = env.getConfigurationParameter(StringDecoder.decode(""));
            if(!StringDecoder.decode("").equals(securityXMLUrl))
            {
                // An exception on this URL path is thrown to the caller. Only failures on the JMS
                // path below are caught and logged.
                URL secXMLUrl = new URL(securityXMLUrl);
                FileUtil.copyURLToFile(secXMLUrl, outputFilename);
                success = true;
            } else
            {
                InputStream securityXMLIs = null;
	         try
 	         {
	            // Uses the environment's invoker, whereas retrieveAllWorkofflineMarkups uses the
	            // inherited getJMSMethodInvoker.
	            JMSMethodInvoker m = env.getJMSMethodInvoker();
		    m.setJMSClassName("DocumentServer");
		    m.setJMSMethodName("getServerFile");
		    m.setArg("security.xml");
		    securityXMLIs = (InputStream)m.invokeMethod();
		    if(securityXMLIs != null)
		    {
		        FileUtil.copyInputStreamToFile(securityXMLIs, outputFilename);
		        success = true;
		    }
		 }
                 catch(Exception ex)
 	         {
		    ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(StringDecoder.decode("")));
		 }finally
		 {
	            // The stream is closed whether or not the copy succeeded; any failure on close is
	            // ignored.
	            if(securityXMLIs != null)
		    {
			try
		        {
			    securityXMLIs.close();
		        }catch(IOException e){}
		    }
		 }
             }
        }
        return success;
    }

    public String getDocDisplayName(String nativeName)
    {
        return null;
    }

    public String getVersionInfo()
    {
        return Resource.getIGCResourceBundle().getString(StringDecoder.decode(""));
    }

    public InputStream retrieveMarkup(String name, boolean bWorkOffline)
        throws Exception
    {
        throw new Exception(Resource.getIGCResourceBundle().getString("Opening markups is not supported here."));
    }

    public long getMarkupDate(String name)
    {
        int dateStart = name.indexOf("%date%");
        try
        {
            // Parses everything after the 6-character "%date%" tag as a long. "plan%date%42" gives
            // 42, while "plan%date%42x" fails the parse and gives -1.
            return dateStart < 0 ? -1L : Long.parseLong(name.substring(dateStart + 6));
        }
        catch (NumberFormatException e)
        { // no date after %date%
            return -1L;
        }
    }

    public IMarkupDialogs getMarkupDialogs()
    {
        // A new dialogs object is made on every call.
        return new DefaultMarkupDialogs(); // the review server's (AsiteMarkupDialogs) only for CustomDataAccessor
    }

    public InputStream retrieveMarkup(String name, boolean bWorkOffline, boolean readOnly)
        throws Exception
    {
        throw new Exception(Resource.getIGCResourceBundle().getString("Opening markups is not supported here."));
    }

    public String retrieveDoc(String url, String native_docname)
        throws Exception
    {
        return null;
    }

    protected void getParameters()
    {
        String checksubdirs = env.getConfigurationParameter("checksubdirs");
        markupDirectory = env.getConfigurationParameter("markupdir");
        nativeDocName = env.getConfigurationParameter("docsource");
        customMarkupDirectory = env.getConfigurationParameter("custommarkupdir");
        // The custom directory replaces markupdir before the subdirectory check, so checkSubdirs
        // reflects the directory actually used.
        if(customMarkupDirectory.length() > 0)
            markupDirectory = customMarkupDirectory;
        // checkSubdirs is true only when "checksubdirs" equals "true" in any case and a markup
        // directory is set.
        if(checksubdirs != null && checksubdirs.equalsIgnoreCase("true") && markupDirectory.length() > 0)
            checkSubdirs = true;
        else
            checkSubdirs = false;
    }

    public void saveMarkup(String url, byte markup[])
        throws Exception
    {
        throw new Exception(Resource.getIGCResourceBundle().getString("Saving markups is not supported here."));
    }

    public InputStream retrieveLocalMarkup(String markupName, String localDirectory, boolean bWorkOffline, boolean readOnly)
        throws Exception
    {
        // Opens localDirectory plus the platform separator plus the name. Both flags are ignored,
        // and a missing file throws FileNotFoundException.
        return new FileInputStream((new StringBuffer()).append(localDirectory).append(File.separator).append(markupName).toString());
    }

    protected String unencodeName(String markupName)
    {
        StringBuffer unencoded = new StringBuffer();
        // Decoding starts after the last character with code 14, or at 0 when there is none. Any
        // text before it is dropped.
        for(int i = markupName.lastIndexOf(14) + 1; i < markupName.length(); i++)
        {
            char c = markupName.charAt(i);
            if(c != '%')
            {
                unencoded.append(c);
                continue;
            }
            // Each '%' consumes the next character: %1, %2, %3 and %4 become '/', '.', ':' and
            // '?', and %% becomes '%'. Any other pair, or a trailing lone '%', is dropped, so
            // "a%2b%1c" gives "a.b/c".
            i++;
            if(i >= markupName.length())
                break;
            c = markupName.charAt(i);
            if(c == '1')
                unencoded.append('/');
            else
            if(c == '2')
                unencoded.append('.');
            else
            if(c == '3')
                unencoded.append(':');
            else
            if(c == '4')
                unencoded.append('?');
            else
            if(c == '%')
                unencoded.append(c);
        }

        String fname = new String(unencoded);
        return fname;
    }

    public void closeMarkup(String markupName)
    {
    }

    public boolean isValidMarkupName(String markupName, String version)
        throws Exception
    {
        return true;
    }

    public void init(ViewerEnvironment owner)
    {
        super.init(owner);
        try
        {
            // Server parameters load only when "jmshost" is set. A failure is logged, and
            // getParameters still runs.
            if(env.isParamSet("jmshost"))
                ServerParams.loadFromServer(env);
        }
        catch(Exception e)
        {
            ClientLog.getInstance().error(e.getMessage());
        }
        getParameters();
    }

    public void saveMarkup(String markupName, byte data[], boolean newMarkup)
        throws Exception
    {
        throw new Exception(Resource.getIGCResourceBundle().getString("Saving markups is not supported here."));
    }

    public String getMarkupNativeName(String markupName, String version)
    {
        return null;
    }

    public String getMarkupDisplayName(String nativeName)
    {
        int authorStart = nativeName.indexOf("%author%");
        // Drops everything from "%author%" on before decoding. A name without the tag is decoded
        // whole.
        return unencodeName(authorStart < 0 ? nativeName : nativeName.substring(0, authorStart));
    }

    public String getMarkupAuthor(String nativeName)
    {
        int authorStart = nativeName.indexOf("%author%");
        // The author ends at the next character with code 14 after the tag. For "n%author%abc"
        // followed by that character, the result is "abc", taken after the tag's 8 characters.
        int authorEnd = nativeName.indexOf(14, authorStart + 1);
        return authorStart < 0 || authorEnd < 0 ? null : nativeName.substring(authorStart + 8, authorEnd);
    }

    public void saveAsMarkup(String markupName, byte markup[])
        throws Exception
    {
        // Calls the three-argument saveMarkup with newMarkup false, which throws here. So
        // saving-as also throws unless a subclass overrides it.
        saveMarkup(markupName, markup, false);
    }

    public boolean isDuplicateMarkupName(String markupName, String version)
        throws Exception
    {
        return false;
    }

    public void saveMarkupAsDXF(String markupName, byte data[])
        throws Exception
    {
        // Delegates to the same throwing saveMarkup as saveAsMarkup.
        saveMarkup(markupName, data, false);
    }

    public void closeDoc(String nativeDocName)
    {
        // Clears only the inherited version; the document name argument is not used.
        version = null;
    }

    public String getDBValue(String attribName)
        throws Exception
    {
        return null;
    }

    public String[] retrieveLocalMarkupList(String sourceDocName, String localMarkupDirName, boolean bWorkOffline)
        throws Exception
    {
        String fileNameList[] = (String[])null;
        try
        {
            File parentDir = new File(localMarkupDirName);
            Properties p = new Properties();
            String zipFolder = parentDir.getAbsolutePath();
            // Cuts the absolute path at the first occurrence of a marker. If the marker is absent,
            // substring throws and the method returns null.
            zipFolder = zipFolder.substring(0, zipFolder.indexOf(StringDecoder.decode("")));
            FileInputStream propFile = new FileInputStream((new StringBuffer()).append(zipFolder).append(StringDecoder.decode("")).toString());
            p.load(propFile);
            String docIdFromMarkupPackage = p.getProperty(StringDecoder.decode(""));
            // Markups are listed only when the package's recorded document id matches the current
            // document, ignoring case. Files with the excluded extension are left out.
            if(docIdFromMarkupPackage.equalsIgnoreCase(nativeDocName))
                fileNameList = parentDir.list(new ExcludeExtensionFilenameFilter(StringDecoder.decode("")));
            else
                fileNameList = (String[])null;
        }
        catch(Exception _ex)
        {
            fileNameList = (String[])null;
        }
        return fileNameList;
    }

    public String getMarkupRasterImage()
    {
        // The chooser is built once and reused, so later calls open in the directory the user last
        // visited.
        if(fileChooser == null)
        {
            fileChooser = new JFileChooser();
            javax.swing.filechooser.FileFilter filter = new RasterFileFilter(this, Resource.getIGCResourceBundle().getString("Image files"));
            fileChooser.addChoosableFileFilter(filter);
            fileChooser.setFileFilter(filter);
            String defaultDirectory = env.getConfigurationParameter(StringDecoder.decode(""));
            String currentDirectory = System.getProperty(StringDecoder.decode(""));
            String userPrefix = StringDecoder.decode("");
            // An empty or unset configured directory falls back to the system property value. A
            // configured directory starting with the prefix has that prefix replaced by the same
            // value.
            if(defaultDirectory == null || defaultDirectory.length() == 0)
                defaultDirectory = currentDirectory;
            else
            if(defaultDirectory.startsWith(userPrefix))
                defaultDirectory = (new StringBuffer()).append(currentDirectory).append(defaultDirectory.substring(userPrefix.length())).toString();
            ClientLog.getInstance().debug((new StringBuffer()).append(StringDecoder.decode("")).append(defaultDirectory).toString());
            fileChooser.setCurrentDirectory(new File(defaultDirectory));
        }
        fileChooser.setSelectedFile(null);
        int returnValue = fileChooser.showOpenDialog(BravaBeanFactory.getInterface(env).getBeanContainer());
        // Repeats while the user approves (JFileChooser.APPROVE_OPTION is 0). An existing file is
        // returned; a missing one triggers a not-found event and the dialog reopens.
        while(returnValue == 0)
        {
            String markupName = fileChooser.getSelectedFile().getAbsolutePath();
            File markupFile = new File(markupName);
            if(markupFile.exists())
                return markupName;
            AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.RASTER_FILE_NOT_FOUND, Resource.getIGCResourceBundle().getString("The file does not exist."));
            returnValue = fileChooser.showOpenDialog(BravaBeanFactory.getInterface(env).getBeanContainer());
        }
        // Only a cancel (CANCEL_OPTION is 1) broadcasts an event. A dialog error returns null
        // silently.
        if(returnValue == 1)
            AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.RASTERFILE_CANCELED, null);
        return null;
    }

    /**
     * Created lazily by getMarkupRasterImage and kept for later calls.
     */
    protected JFileChooser fileChooser;

}
