/*
 * Gives a viewer access to documents and markup files kept on a file system, with each server
 * request sent through a JMSMethodInvoker to a DocumentServer or MarkupServer class. Markup names
 * travel in an encoded form: an optional subdirectory prefix joined by character code 14, a
 * "%author%" section ended by the same character, and a "%date%" timestamp at the end. The
 * display, author and date helpers each cut one of these parts out. retrieveMarkupList stores its
 * filtered result in lastRetrievedMarkupList, and getMarkupNativeName later matches display names
 * against that list, so a retrieval should come before the lookup.
 */
package com.beldaren.jmyriad.dms.filesystem;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.communication.JMSMethodInvoker;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.Util;
import com.beldaren.jmyriad.dms.BaseGenericDMSDataAccessor;
import com.beldaren.jmyriad.dms.DocInfo;
import com.beldaren.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import unnamed.StringDecoder;

/**
 * Inherits env, docInfo, checkSubdirs, markupDirectory, customMarkupDirectory and nativeDocName
 * from the base accessor; the methods here read and write them without further checks.
 */
public class GenericDataAccessor extends BaseGenericDMSDataAccessor
{
  /**
   * Set by every call to retrieveMarkupList, including the one inside isDuplicateMarkupName, and
   * read only by getMarkupNativeName; it stays null until the first retrieval.
   */
  String[] lastRetrievedMarkupList = null;

  public String getMarkupDisplayName(String path)
  {
    String displayName;

    // Before a server list is loaded, names still carry their directory or character-14 prefix, so
    // the cut depends on checkSubdirs; once loaded, only one leading character is dropped when
    // subdirectories are used.
    if ( !ServerMarkupList.loadedFlag )
    {
      if ( !checkSubdirs )
        displayName = path.substring ( Math.max ( path.lastIndexOf( "/" ), path.lastIndexOf( "\\" ) ) + 1, path.length() );
      else // get only subdir/markup
        displayName = path.substring ( path.lastIndexOf( 14 ) + 1 );
    }
    else
      displayName = path.substring( checkSubdirs ? 1 : 0 );

    if ( ServerMarkupList.loadedFlag )
      displayName = displayName.substring ( Math.max ( displayName.lastIndexOf( "/" ), displayName.lastIndexOf( "\\" ) ) + 1, displayName.length() );

    // Everything from "%author%" on is removed, so "notes%author%bob" becomes "notes" before
    // unencodeName runs.
    int endPos = displayName.indexOf( "%author%" );
    if ( endPos >= 0 )
      displayName = displayName.substring( 0, endPos );
    return unencodeName( displayName );
  }

  public DocInfo getDocInfo( String path ) throws Exception
  {
    // The cached docInfo is reused only while its native name equals path; a different path,
    // including null, triggers a new server request.
    if ( docInfo == null || !docInfo.getNativeName().equals( path ) )
    {
      String testMode = env.getConfigurationParameter( decryptString(StringDecoder.decodeString("")) );

      String fileDate = null;
      if ( path != null && env.isParamTrue( decryptString(StringDecoder.decodeString("")) )) // last modified time of the native file, in seconds
      {
        try
        {
          File nativeFile = new File( path );
          // lastModified gives milliseconds, so 12345678 becomes "12345"; a missing file reports 0
          // and sends "0".
          long fileStamp = nativeFile.lastModified() / 1000;
          Long fileStampLong = new Long( fileStamp );
          fileDate = fileStampLong.toString();
        }
        catch ( Exception e )
        { // ignore: we just won't have the date
        }
      }
      JMSMethodInvoker jmi = getJMSMethodInvoker();
      jmi = getJMSMethodInvoker();
      jmi.setJMSClassName("DocumentServer");
      jmi.setJMSMethodName("getDocInfo");
      jmi.setArg( path );
      jmi.setArg( testMode );
      // The date is sent as a third argument only when it was computed, so the server gets two or
      // three arguments.
      if ( fileDate != null )
        jmi.setArg( fileDate );
      String[] docInfoArray = (String[])jmi.invokeMethod();

      // The server's array is read as native data, a flag that is true only for the exact string
      // "true", and a third value; fewer than three elements throw.
      docInfo = new DocInfo( path, docInfoArray[0], docInfoArray[1].equals( "true" ),
                             docInfoArray[ 2 ] );
    }
    return docInfo;
  }

  public long getMarkupDate( String path )
  {
    long createDate = -1;

    try
    {
      String timestampString = "%date%";
      int timestampStart = path.indexOf(timestampString);
      // The offset 6 is the length of "%date%", so "a%date%123" parses "123" as 123; the number
      // must run to the end of the string, and any parse failure returns -1.
      int timestampEnd = timestampStart + 6;
      createDate = Long.parseLong( path.substring( timestampEnd ) );
    }
    catch ( Exception e )
    { // return -1 on error
    }
    return createDate;
  }

  public String getDocDisplayName( String path )
  {
    String title = env.getConfigurationParameter(decryptString(StringDecoder.decodeString("")));
    // A non-empty configured title overrides the path in every case.
    if (title.length() > 0)
      return title;

    // Unless the configured flag is set, the directory part is dropped at the last slash of either
    // kind.
    if ( !env.isParamTrue( decryptString(StringDecoder.decodeString("")) ) )
      path = path.substring( Math.max( path.lastIndexOf( "/" ), path.lastIndexOf( "\\" ) ) + 1, path.length() );
    return unencodeName( path );
  }

  public String getMarkupNativeName( String docName, String markupName )
  {
    String nativeName = null;

    if ( !ServerMarkupList.loadedFlag )
    {
      // A markup is found by comparing display names of the stored list, so two entries with the
      // same display name resolve to the first.
      if ( markupName != null && lastRetrievedMarkupList != null && lastRetrievedMarkupList.length > 0 )
      {
        for( int i = 0; i < lastRetrievedMarkupList.length; i++ )
        {
          String markup = getMarkupDisplayName( lastRetrievedMarkupList[ i ] );
          if ( markup.equals( markupName ) )
          {
            nativeName = lastRetrievedMarkupList[ i ];
            break;
          }
        }
      }
      if ( nativeName == null )
      {
        // With no match, a native name is built the same way retrieveMarkupList prefixes entries:
        // the markup subdirectory of nativeDocName, character 14, then the given name.
        nativeName = Util.getMarkupSubdirectory( nativeDocName, customMarkupDirectory );
        nativeName += (char)14;
        nativeName += markupName;
      }
    }
    else
      nativeName = markupName;
    return nativeName;
  }

  /**
   * Each character is XORed with one of five key values picked by its position modulo 5, so
   * position 7 uses the third value; applying it twice gives back the input.
   */
  private static String decryptString(String str) {
    // XOR with a repeating five-value key
    char[] buf = str.toCharArray();
    int bufLen = buf.length;
    for (int i = 0; i != bufLen; ) {
      switch (i % 5) {
        case 0:
          buf[i] ^= 0x5b;
          break;
        case 1:
          buf[i] ^= 0x1a;
          break;
        case 2:
          buf[i] ^= 0x25;
          break;
        case 3:
          buf[i] ^= 0x53;
          break;
        default:
          buf[i] ^= 0x21;
      }
      if (++i == bufLen) break;
    }
    return new String(buf);
  }

  public InputStream retrieveMarkup(String docName, boolean user, boolean includeContent) throws Exception
  {
    if ( docName == null )
      return null;

    // The author section is cut off before the name goes to the server, and with subdirectories
    // only the part after the character-14 prefix is sent.
    int timestampStart = docName.indexOf( "%author%");
    if (timestampStart >= 0)
      docName = docName.substring(0, timestampStart);

    InputStream markupFile = null;
    String markupName = checkSubdirs ? getMarkupDisplayName( docName ) : docName;

    JMSMethodInvoker jmi = getJMSMethodInvoker();
    jmi.setJMSClassName("MarkupServer");
    jmi.setJMSMethodName("retrieveMarkup");
    jmi.setArg( markupName );
    jmi.setArg( false );
    jmi.setArg( markupDirectory );
    jmi.setArg( includeContent );
    markupFile = (InputStream)jmi.invokeMethod();
    // A null stream from the server is turned into an exception, so callers never get null except
    // for a null docName.
    if ( markupFile == null )
      throw new Exception( "The markup could not be read from the document server." );

    return markupFile;
  }

  public String retrieveDoc( String filePath, String outputFormat ) throws Exception
  {
    String nativeFilePath = filePath;

    ClientLog.getInstance().loadTimeTest ( decryptString(StringDecoder.decodeString("")), null );
    boolean doConvert = env.isParamTrue( decryptString(StringDecoder.decodeString("")) );
    // In convert mode the document's bytes are streamed to the server, read from a URL or from a
    // local file, and the server returns the path of the converted result.
    if ( doConvert )
    {
      InputStream source;

      if ( FileUtil.isURLProtocol( filePath ) )
      {
        URL url = new URL( filePath );
        source = url.openStream();
      }
      else
      {
        source = new FileInputStream( new File( filePath ) );
      }

      JMSMethodInvoker jmi = getJMSMethodInvoker();
      jmi.setJMSClassName("DocumentServer");
      jmi.setJMSMethodName("convertDoc");
      jmi.setArg( filePath );
      jmi.setArg( outputFormat );
      jmi.setArg( env.getExtension() );
      jmi.setArg( source );
      nativeFilePath = (String)jmi.invokeMethod();

      source.close();
    }
    else
    {
      try
      {
        // Constructing the URL only tests the syntax: a plain file path throws
        // MalformedURLException and is returned unchanged, as is any URL when conversion runs on
        // the client.
        new URL( filePath ); // only URLs are retrieved through the server
        if ( !env.isConvertOnClient() )
        {
          JMSMethodInvoker jmi = getJMSMethodInvoker();
          jmi.setJMSClassName("DocumentServer");
          jmi.setJMSMethodName("retrieveDoc");
          jmi.setArg( filePath );
          jmi.setArg( outputFormat );
          jmi.setArg( env.getExtension() );
          nativeFilePath = (String)jmi.invokeMethod();
        }
      }
      catch ( MalformedURLException e )
      {
        // leave nativeFilePath as the filePath
      }
    }
    // set the file path of the native document on the server as opposed to the
    // local machine for the DocInfo object.
    getDocInfo( filePath ).setNativeFilePathOnServer( nativeFilePath );

    return nativeFilePath;
  }

  public void saveMarkup(String markupName, byte[] markupData, boolean simplifyFlag) throws Exception
  {
    if (markupName == null || markupData == null)
      return;

    if ( !checkSubdirs )
    {
      int timestampStart = markupName.indexOf("%author%");
      if (timestampStart >= 0)
        markupName = markupName.substring(0, timestampStart);
    }
    else
    {
      String tmpStr = getMarkupDisplayName( markupName );
      // Keeps the text after markupDirectory and one separator, so a display name "markups/a" with
      // markupDirectory "markups" is saved as "a".
      markupName = tmpStr.substring( tmpStr.indexOf( markupDirectory ) + markupDirectory.length() + 1 );
    }

    JMSMethodInvoker jmi = getJMSMethodInvoker();
    jmi.setJMSClassName("MarkupServer");
    jmi.setJMSMethodName("saveMarkup");
    jmi.setArg(markupName);
    jmi.setArg(markupData);
    jmi.setArg( markupDirectory );
    jmi.setArg( simplifyFlag );
    jmi.invokeMethod();
  }

  public void exportPDF( String pdfFilePath )
  {
    int buttonClicked = getMarkupDialogs().showExportPDFOptionDialog( env, JOptionPane.getFrameForComponent( BravaBeanFactory.getInterface( env ).getBeanContainer() ) );

    // Only the first dialog button, index 0, leads to any export.
    if ( buttonClicked == 0 )
    {
      String outputDir = env.getConfigurationParameter( decryptString(StringDecoder.decodeString("")) );
      if ( outputDir.equals( decryptString(StringDecoder.decodeString("")) ) )
      {
        String saveToPath = getPDFSaveToPath( Util.getBaseFileName( pdfFilePath ) );
        if ( saveToPath != null )
        {
          File pdfFile = new File( pdfFilePath );
          try
          {
            FileUtil.copyFile( pdfFilePath, saveToPath );
          }
          catch ( Exception e )
          {
            // notify user that the export failed
            AppEventDispatcher.getInstance( env ).broadcastAppEvent( AppEvent.FAILED_TO_COPY_FILE, Resource.getIGCResourceBundle().getString( "The PDF file could not be saved." ) );
          }
          finally
          {
            // The temporary PDF is deleted whether the copy succeeds or fails, but it stays in
            // place when the user cancels the save path.
            pdfFile.delete();
          }
        }
      }
      else if ( env.isParamTrue( decryptString(StringDecoder.decodeString("")) ) )
      {
        // The attachment is named after the document's display name without extension plus a
        // configured suffix.
        String attachmentName = FileUtil.baseNameWithNoExt( BravaBeanFactory.getInterface( env ).getDocDisplayName() ) + decryptString(StringDecoder.decodeString(""));
        BravaBeanFactory.getInterface( env ).attachFileToEmail(
                pdfFilePath,
                attachmentName,
                Resource.getIGCResourceBundle().getString (
                        decryptString(StringDecoder.decodeString("")) ) );
      }
    }
  }

  public void exportCSF( String csfFilePath )
  {
    int buttonClicked = getMarkupDialogs().showExportCSFOptionDialog( env, JOptionPane.getFrameForComponent( BravaBeanFactory.getInterface( env ).getBeanContainer() ) );

    // Same flow as exportPDF: button 0, then either a local copy chosen by the user or an e-mail
    // attachment.
    if ( buttonClicked == 0 )
    {
      String outputDir = env.getConfigurationParameter( decryptString(StringDecoder.decodeString("")) );
      if ( outputDir.equals( decryptString(StringDecoder.decodeString("")) ) )
      {
        String saveToPath = getCSFSaveToPath( Util.getBaseFileName( csfFilePath ) );
        if ( saveToPath != null )
        {
          File csfFile = new File( csfFilePath );
          try
          {
            FileUtil.copyFile( csfFilePath, saveToPath );
          }
          catch ( Exception e )
          {
            // notify user that the export failed
            AppEventDispatcher.getInstance( env ).broadcastAppEvent( AppEvent.FAILED_TO_COPY_FILE, Resource.getIGCResourceBundle().getString( "The CSF file could not be saved." ) );
          }
          finally
          {
            // The temporary CSF file is removed after the copy attempt, successful or not.
            csfFile.delete();
          }
        }
      }
      else if ( env.isParamTrue( decryptString(StringDecoder.decodeString("")) ) )
      {
        String attachmentName = FileUtil.baseNameWithNoExt( BravaBeanFactory.getInterface( env ).getDocDisplayName() ) + decryptString(StringDecoder.decodeString(""));
        BravaBeanFactory.getInterface( env ).attachFileToEmail(
                csfFilePath,
                attachmentName,
                Resource.getIGCResourceBundle().getString (
                        decryptString(StringDecoder.decodeString("")) ) );
      }
    }
  }

  public String getMarkupAuthor(String markup)
  {
    String name = "%author%";

    int nameStart = markup.indexOf(name);
    if (nameStart == -1)
      return null;
    int nameEnd = nameStart + name.length();
    // The author runs from just after "%author%" up to the next character 14, so "x%author%bob"
    // plus that character gives "bob"; a missing marker or terminator gives null.
    int authorEnd = markup.indexOf((char)0x0e, nameEnd);
    if (authorEnd == -1)
      return null;
    name = markup.substring(nameEnd, authorEnd);
    // An author equal to the configured placeholder value is treated as no author.
    if (name.equals(decryptString(StringDecoder.decodeString("")))) {
      return null;
    }
    return name;
  }

  public String[] retrieveMarkupList( String filePath, boolean loadContent ) throws Exception
  {
    String SMARKER = ".";
    String[] list = null;

    ServerMarkupList markupList = new ServerMarkupList( Util.getMarkupSubdirectory( filePath, customMarkupDirectory ), getJMSMethodInvoker() );

    // With subdirectories the list comes back in one call; otherwise the names are first loaded
    // and then read.
    if ( checkSubdirs )
      list = markupList.getMarkupNameList( !loadContent , markupDirectory, checkSubdirs);
    else
    {
      markupList.loadMarkupNameList( !loadContent , markupDirectory);
      list = markupList.getMarkupNameList();
    }

    // items whose marker suffix matches the excluded type are left out
    ArrayList scrubbedList = new ArrayList();
    if ( list != null )
    {
      if ( list.length > 0 )
      {
        for( int i = 0; i < list.length; i++ )
        {
          String itemName = getMarkupDisplayName( list[ i ] );

          // Only the text from the last dot is compared, case-insensitively, so "plan.DXF" is
          // dropped while "notes.v2" and names without a dot are kept.
          int stampStart = itemName.lastIndexOf( SMARKER );
          if( stampStart >= 0 )
          {
            boolean excluded = itemName.substring( stampStart ).equalsIgnoreCase( ".dxf");
            if( excluded ) continue;
          }
          // Each kept entry gets the subdirectory and character-14 prefix so getMarkupDisplayName
          // and getMarkupNativeName can split it again.
          scrubbedList.add( Util.getMarkupSubdirectory( filePath, customMarkupDirectory ) + (char)14 + list[ i ] );
        }
      }
      list = new String[ scrubbedList.size() ];
    }
    else
      list = new String[ scrubbedList.size() ];
    scrubbedList.toArray( list );

    lastRetrievedMarkupList = list; // store this list for future recall, filtered

    return( list );
  }

  public int getMarkupCount( String filePath ) throws Exception
  {
    // An empty path returns -1 without contacting the server.
    if ( filePath.length() <= 0 )
      return -1;

    ServerMarkupList markupList = new ServerMarkupList( Util.getMarkupSubdirectory( filePath, customMarkupDirectory ), getJMSMethodInvoker() );

    try
    {
      markupList.loadMarkupNameList( false, markupDirectory );
    }
    catch ( Exception e )
    {
      String error = e.getMessage();
      String test = env.getResourceBundle().getString( decryptString(StringDecoder.decodeString("")) );
      // Load failures are swallowed and the count of whatever was loaded is returned, except when
      // the message matches the configured resource text, which is thrown again.
      if ( error.equalsIgnoreCase( test ) )
        throw new Exception( error );
    }

    return ( markupList.getMarkupNameCount() );
  }

  public boolean isValidMarkupName( String filePath, String markupName ) throws Exception
  {
    if ( markupName == null || markupName.trim().length() <= 0 )
      return false;


    // Names holding path separators, a drive colon, wildcards, quotes, redirection or pipe
    // characters are rejected, as are blank names and names starting with a dot.
    if ( markupName.indexOf( '\\' ) >=0 || markupName.indexOf( '/' ) >=0 || markupName.indexOf( ':' ) >=0 || markupName.indexOf( '*' ) >=0 || markupName.indexOf( '?' ) >=0 )
      return false;

    if ( markupName.indexOf( '\"' ) >=0 || markupName.indexOf( '<' ) >=0 || markupName.indexOf( '>' ) >=0 || markupName.indexOf( '|' ) >=0 )
      return false;

    if ( markupName.startsWith( "." ) )
      return false;

    return true;
  }

  public boolean isDuplicateMarkupName( String filePath, String markupName ) throws Exception
  {
    boolean isDuplicate = false;
    // Fetches a fresh list on every call, which also replaces lastRetrievedMarkupList; the
    // comparison ignores case, so "Notes" duplicates "notes".
    String[] markupList = retrieveMarkupList( filePath, true );

    if ( markupName != null && markupList != null && markupList.length > 0 )
    {
      for( int i = 0; i < markupList.length; i++ )
      {
        isDuplicate = markupName.equalsIgnoreCase( getMarkupDisplayName( markupList[ i ] ) );
        if ( isDuplicate )
          break;
      }
    }

    return isDuplicate;
  }
}
