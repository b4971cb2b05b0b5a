package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppException;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.Util;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UrlDLRetriever implements DLRetriever {

  /**
   * @param name Name of the drawing file (not complete path)
   * @param loadOptionList Load item options (ignored)
   * @param wrapper an instance of IntegrationWrapper.
   * @throws Exception generic exception
   *
   * @exception UnsupportedOperationException If this API is invoked
   */
  public InputStream getDLs(String name, String[] loadOptionList, IntegrationWrapper wrapper)
      throws Exception {
    throw new UnsupportedOperationException(decryptLabel(unnamed.StringPool.get("")));
  }

  /**
   * Decodes a label by XOR-ing its characters with a repeating five-character key.
   */
  private static String decryptLabel(String pstrLabel) {
    char[] array = pstrLabel.toCharArray();
    for (int i = 0; array.length != i; i++) {
      char chKey;
      switch (i % 5) {
        case 0:
          chKey = 59;
          break;
        case 1:
          chKey = 103;
          break;
        case 2:
          chKey = 121;
          break;
        case 3:
          chKey = 118;
          break;
        default:
          chKey = 92;
          break;
      }
      array[i] = (char) (array[i] ^ chKey);
    }
    return new String(array);
  }

  /**
   * Constructor
   * Sets the environment object to the passed environment object.
   *
   * @param environment A reference to the environment object that contains the viewer parameters
   *
   * @see ViewerEnvironment
   */
  public UrlDLRetriever(ViewerEnvironment environment) {
    this.environment = environment;
  }

  /*
   * Returns an InputStream of the DL file, resolved relative to the base URL
   * of the last XDL request.
   *
   * @param uid Unique identifier (ignored)
   * @param name Name of the drawing file (not complete path)
   * @exception Exception A generic exception
   *
   * @throws Exception of generic type
   *
   * @return InputStream An input stream to read the DL information
   */
  public InputStream getDL(String uid, String name, IntegrationWrapper wrapper) throws Exception {
    name = Util.stripLeafOfPath(baseUrl.toExternalForm()) + Util.urlSafeChars(name);
    try {
      URL new_url = new URL(name);
      URLConnection connection = new_url.openConnection();
      return connection.getInputStream();
    } catch (Exception e) {
      try {
        name = Util.urlWithFileProtocol(name);
        URL new_url = new URL(name);
        URLConnection connection = new_url.openConnection();
        return connection.getInputStream();
      } catch (Exception ex) {
        e.printStackTrace();
      }
    }
    throw new Exception();
  }

  /*
   * Returns false.
   *
   * @return false
   */
  public boolean supportComplexInputStream() {
    return false;
  }

  /*
   * @param name Name of DL element
   * @param unused This is unused in this implementation.
   * @param wrapper an instance of IntegrationWrapper.
   * @exception Exception A generic exception
   *
   * @return InputStream Input stream for DL element 'name'.
   *
   * @throws generic exception
   */
  public InputStream getXDL(final String name, int unused, IntegrationWrapper wrapper) throws Exception {
    baseUrl = Util.isURL(name);
    if (baseUrl == null && !Util.isURLProtocol(name)) {
      String new_name = Util.urlSafeChars(name);
      if (Util.isAbsolutePath(new_name)) {
        new_name = Util.urlWithFileProtocol(new_name);
      } else {
        new_name = environment.getDocumentBase() + new_name;
      }
      baseUrl = Util.isURL(new_name);
    }
    if (baseUrl == null) {
      throw new AppException(
          AppEvent.DOC_FATAL_ERROR,
          environment.getConfigurationParameter("docsource")
              + ": "
              + Resource.getIGCResourceBundle().getString("the document address is not a valid URL or file path."));
    }

    // Get a URL connection and return its InputStream
    return baseUrl.openConnection().getInputStream();
  }

  private URL baseUrl; // stripped to create paths to DL files.

  private ViewerEnvironment environment; // a reference to the environment parameters
}
