/*
 * Supplies viewer settings for standalone runs. Constructors gather parameters from a properties
 * file, from name=value arguments or from nothing. initialize then normalizes the keys, sets up
 * client logging, stores the parameters and writes back a resolved code base. getCodeBase turns
 * the configured or working-directory path into a reachable URL string, which also serves as the
 * document base and as the base for the support-files URL. loadRendererDll loads native libraries
 * once, guarded by rendererDllLoaded, and records the path it used. showDocument hands an address
 * to the Windows shell and does nothing on other systems.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.event.AppException;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import unnamed.StringDecoder;

/**
 * Viewer environment used when the viewer runs as a standalone application.
 * <P>
 * Parameters are read from a properties file or from name/value pairs given as
 * arguments. When no usable code base is configured, a system property supplies it.
 * </P>
 * 
 * @see AbstractViewerEnvironment
 */

public class ApplicationViewerEnvironment extends AbstractViewerEnvironment {
  /**
   * Set only after every native load in loadRendererDll succeeds; later calls then return at once.
   */
  boolean rendererDllLoaded;

  public String getCodeBase()
  {
    // When the parameter matches the fixed marker value or is not an absolute path, the working
    // directory replaces it entirely; a relative value such as docs is not joined to it.
    String codeBase = getConfigurationParameter("codebase");
    if(needToSetDefaultCodeBaseValue(codeBase))
      codeBase = System.getProperty("user.dir");
    codeBase = Util.forceEndingSlash(codeBase);
    // The text is first tried as a URL as it stands. Only if that fails and it has no protocol is
    // it rewritten as a file-protocol URL with URL-safe characters and tried again. For example,
    // /home/u/app becomes /home/u/app/ and is then converted to a file URL.
    URL url = Util.isURLAndReachable(codeBase);
    if(url == null)
    {
      if(!Util.isURLProtocol(codeBase))
      {
        codeBase = Util.urlWithFileProtocol(Util.urlSafeChars(codeBase));
        url = Util.isURLAndReachable(codeBase);
      }
    }
    // Neither form was reachable, so a fatal message is logged when level 5 is enabled and a fixed
    // decoded value is returned instead of a URL.
    if(url == null)
    {
      if(ClientLog.getInstance().isLogLevel(5))
      {
        ClientLog.getInstance().fatal(decodeXorString(StringDecoder.decode("")));
      }
      codeBase = StringDecoder.decode("");
      return codeBase;
    } else
    {
      // The reachable URL is re-rendered and passed through urlSafeChars, so callers get one
      // normalized string form.
      codeBase = url.toExternalForm();
      codeBase = Util.urlSafeChars(codeBase);
      return codeBase;
    }
  }

  protected String calcDocumentBase()
  {
    // The document base is the code base, so both resolve identically.
    return getCodeBase();
  }

  public void loadRendererDll()
  {
    if(rendererDllLoaded)
      return;
    String rendererPath = getConfigurationParameter("rendererpath");
    boolean flag = ClientLog.getInstance().isLogLevel(1);
    if(flag)
    {
      ClientLog.getInstance().debug(new StringBuffer().append(decodeXorString(StringDecoder.decode(""))).append(rendererPath).append(decodeXorString(StringDecoder.decode(""))).append(decodeXorString(StringDecoder.decode(""))).append(System.getProperty("java.library.path")).toString());
    }
    try
    {
      // Two runtime libraries are loaded before the renderer; if either fails, the renderer is
      // never attempted and AppException is thrown.
      System.loadLibrary("msvcr71");
      System.loadLibrary("msvcp71");
      // A non-empty rendererpath is loaded by path with System.load. An empty one falls back to
      // the library name dlrenderer, searched on java.library.path.
      int length = rendererPath.length();
      if(length > 0)
      {
        boolean isDirectory = (new File(rendererPath)).isDirectory();
        // a directory gets the library file name appended; any other path is loaded as given
        if(isDirectory)
        {
          // For example, directory /opt/r becomes /opt/r plus File.separator plus
          // libdlrenderer.so, while /opt/r/ only gets the file name appended.
          if(!rendererPath.endsWith("/") && !rendererPath.endsWith("\\"))
            rendererPath = new StringBuffer().append(rendererPath).append(File.separator).toString();
          rendererPath = new StringBuffer().append(rendererPath).append("libdlrenderer.so").toString();
        }
        System.load(rendererPath);
      } else
      {
        rendererPath = "dlrenderer";
        System.loadLibrary("dlrenderer");
      }
      // The path actually loaded is written back, so later readers of rendererpath see the
      // resolved file or the plain library name.
      setConfigurationParameter("rendererpath", rendererPath);
      rendererDllLoaded = true;
    }
    catch(Exception | UnsatisfiedLinkError exception)
    {
      // UnsatisfiedLinkError is an Error, not an Exception, so it is caught explicitly. Both kinds
      // are logged and rethrown as AppException code 0xa000001 carrying the path that was tried.
      ClientLog.getInstance().fatal(exception);
      throw new AppException(0xa000001, new StringBuffer().append("The renderer library could not be loaded: ").append(rendererPath).toString());
    }
  }

  protected URL calcDefaultSuportFilesURL()
  {
    URL url = null;
    String codeBase = getCodeBase();
    // The code base with a fixed suffix appended is preferred. If that is not reachable, the code
    // base itself is tried, and null is returned when neither is, after an error log at level 4.
    url = Util.isURLAndReachable(new StringBuffer().append(codeBase).append(decodeXorString(StringDecoder.decode(""))).toString());
    if(url == null)
    {
      url = Util.isURLAndReachable(codeBase);
      if(url == null && ClientLog.getInstance().isLogLevel(4))
      {
        ClientLog.getInstance().error(decodeXorString(StringDecoder.decode("")));
      }
    }
    if(ClientLog.getInstance().isLogLevel(1))
    {
      ClientLog.getInstance().debug(new StringBuffer().append(decodeXorString(StringDecoder.decode(""))).append(url).toString());
    }
    return url;
  }

  public ApplicationViewerEnvironment(String propertiesFile)
    throws Exception
  {
    super();
    // A missing or unreadable file still yields an initialized environment, built from whatever
    // properties were loaded.
    initialize(propertiesFile);
  }

  /**
   * XORs each character with a repeating five-value key.
   */
  private static String decodeXorString(String encoded)
  {
    // Key positions repeat every five characters, so index 7 uses 7 % 5 = 2, key 36. XOR is its
    // own inverse: applying this twice returns the input, and the length never changes.
    char[] chars = encoded.toCharArray();
    int i = 0;
    while(i != chars.length)
    {
      switch(i % 5)
      {
      case 0:
        chars[i] ^= 27;
        break;
      case 1:
        chars[i] ^= 14;
        break;
      case 2:
        chars[i] ^= 36;
        break;
      case 3:
        chars[i] ^= 71;
        break;
      case 4:
        chars[i] ^= 101;
        break;
      }
      i++;
    }
    return new String(chars);
  }

  private boolean needToSetDefaultCodeBaseValue(String codeBase)
  {
    // True for a value equal to the fixed decoded marker or for any non-absolute path; either case
    // makes getCodeBase use the working directory.
    boolean isEmpty = codeBase.compareTo(StringDecoder.decode("")) == 0;
    boolean isRelative = !Util.isAbsolutePath(codeBase);
    return isEmpty || isRelative;
  }

  private void initialize(String propertiesFile)
    throws Exception
  {
    BufferedInputStream bufferedinputstream = null;
    Properties properties = new Properties();
    // A relative file name resolves against the working directory; its absolute path is logged at
    // debug level.
    java.io.File file = new java.io.File(propertiesFile);
    if(ClientLog.getInstance().isLogLevel(1))
    {
      ClientLog.getInstance().debug(new StringBuffer().append(decodeXorString(StringDecoder.decode(""))).append(propertiesFile).append(decodeXorString(StringDecoder.decode(""))).append(file.getAbsolutePath()).toString());
    }
    try
    {
      bufferedinputstream = new BufferedInputStream(new FileInputStream(file));
      properties.load(bufferedinputstream);
    }
    catch(Exception exception)
    {
      // A load failure is logged rather than rethrown. Properties stays empty or possibly partly
      // filled, and initialization continues.
      if(ClientLog.getInstance().isLogLevel(4))
      {
        ClientLog.getInstance().error(decodeXorString(StringDecoder.decode("")));
      }
    }
    finally
    {
      // The stream is closed even after a failure; a close error propagates as the declared
      // Exception.
      if(bufferedinputstream != null)
        bufferedinputstream.close();
    }
    initialize(properties);
  }

  private void initialize(Properties properties)
  {
    // The Properties returned by getPropertiesWithLowerCaseKeys configures logging and becomes
    // paramsFromClient.
    properties = getPropertiesWithLowerCaseKeys(properties);
    initializeClientLog(properties);
    // properties and paramsFromClient now name the same object, so the debug branch below changes
    // both. This assignment also comes before getCodeBase, which reads configuration parameters.
    paramsFromClient = properties;
    String codeBase = getCodeBase();
    // The resolved code base overwrites the configured one, so later reads see the URL form.
    paramsFromClient.setProperty("codebase", codeBase);
    if(getParameter(decodeXorString(StringDecoder.decode(""))).compareToIgnoreCase(decodeXorString(StringDecoder.decode(""))) == 0)
    {
      paramsFromClient.setProperty(decodeXorString(StringDecoder.decode("")), decodeXorString(StringDecoder.decode("")));
      paramsFromClient.setProperty(decodeXorString(StringDecoder.decode("")), decodeXorString(StringDecoder.decode("")));
      paramsFromClient.setProperty(decodeXorString(StringDecoder.decode("")), decodeXorString(StringDecoder.decode("")));
    }
    // With debug=true in any case, the log level is forced to 1 and logging is set up again. An
    // empty logfile parameter is replaced by a log file in the user home directory, while an
    // absent one stays absent.
    if(getParameter("debug") != null && getParameter("debug").compareToIgnoreCase("true") == 0)
    {
      properties.setProperty("loglevel", "1");
      if(getParameter("logfile") != null && getParameter("logfile").length() == 0)
      {
        String logPath = System.getProperty("user.home");
        logPath = new StringBuffer().append(logPath).append(File.separator).append("brava.log").toString();
        properties.setProperty("logfile", logPath);
      }
      initializeClientLog(properties);
    }
  }

  private void initializeClientLog(Properties properties)
  {
    // A logfile other than the fixed marker value switches the global ClientLog to the file log,
    // with logfilesize defaulting to 0; a non-numeric size makes Integer.parseInt throw.
    String logFile = properties.getProperty("logfile");
    String logLevel;
    if(logFile != null)
    {
      if(!logFile.equalsIgnoreCase(StringDecoder.decode("")))
      {
        ClientFileLog fileLog = (ClientFileLog)ClientFileLog.getInstance();
        String logFileSize = properties.getProperty("logfilesize");
        if(logFileSize == null)
          logFileSize = "0";
        fileLog.setLogfile(logFile, Integer.parseInt(logFileSize));
        ClientLog.setClientLog(fileLog);
      }
      logLevel = properties.getProperty("loglevel");
    } else
    {
      logLevel = properties.getProperty("loglevel");
    }
    // Without loglevel, level 4 is used and written back into properties, so the stored parameters
    // show it.
    if(logLevel != null)
    {
      ClientLog.getInstance().setLogLevel(logLevel);
    } else
    {
      properties.setProperty("loglevel", "4");
      ClientLog.getInstance().setLogLevel(4);
    }
  }

  public ApplicationViewerEnvironment()
    throws Exception
  {
    // Starts with empty parameters, so the code base comes from the working directory and the log
    // level defaults to 4.
    initialize(new Properties());
  }

  public ApplicationViewerEnvironment(String args[])
    throws Exception
  {
    super();
    Properties properties = new Properties();
    // With no arguments initialize is never called, so this class sets no code base or log level.
    if(args == null || args.length <= 0)
      return;
    for(int i = 0; i < args.length; i++)
    {
      // each argument holds a parameter name followed by its value
      int equals = args[i].indexOf('=');
      // Each argument is split at its first '='. For example, CodeBase = /x gives name codebase
      // and value ' /x', keeping the leading space. A repeated name keeps its last value.
      String name = args[i].substring(0, equals);
      String value = args[i].substring(equals + 1);
      properties.setProperty(name.toLowerCase().trim(), value);
    }

    initialize(properties);
  }

  public void showDocument(URL url, String target)
  {
    // Only Windows systems act; any other os.name leaves this method without effect.
    String property = System.getProperty("os.name");
    property = property.toLowerCase();
    if(property.startsWith("windows"))
      try
      {
        String address = url.toExternalForm();
        if(ClientLog.getInstance().isLogLevel(1))
        {
          ClientLog.getInstance().debug(new StringBuffer().append(decodeXorString(StringDecoder.decode(""))).append(address).toString());
        }
        // Passing an array keeps the address as one argument even if it contains spaces.
        String command[] = new String[2];
        command[0] = "explorer";
        command[1] = address;
        Runtime.getRuntime().exec(command);
      }
      catch(IOException ioexception)
      {
        ioexception.printStackTrace();
      }
  }

  public void showDocument(String address)
  {
    String property = System.getProperty("os.name");
    property = property.toLowerCase();
    if(property.startsWith("windows"))
      try
      {
        if(ClientLog.getInstance().isLogLevel(1))
        {
          ClientLog.getInstance().debug(new StringBuffer().append(decodeXorString(StringDecoder.decode(""))).append(address).toString());
        }
        // Same launch as the URL overload, using the address string unchanged.
        String command[] = new String[2];
        command[0] = "explorer";
        command[1] = address;
        Runtime.getRuntime().exec(command);
      }
      catch(IOException ioexception)
      {
        ioexception.printStackTrace();
      }
  }
}
