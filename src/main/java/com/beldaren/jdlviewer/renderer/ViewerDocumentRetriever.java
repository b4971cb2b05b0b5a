/*
 * Fetches document data streams from a remote DocumentServer through the environment's
 * JMSMethodInvoker. Each call names the server class and method, pushes arguments in order and
 * casts the result to an InputStream. For documents the wrapper reports as multi-source, getXDL
 * records the source it last fetched in lastSourceIndex. getDL and getDLs later append that index
 * to the document name before asking the wrapper for its version, so getXDL must run first for
 * those calls to target the same source. getDL and getDLs log failures and return null, while
 * getXDL logs them and rethrows.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.communication.JMSMethodInvoker;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.io.IOException;
import java.io.InputStream;

import unnamed.StringDecoder;

public class ViewerDocumentRetriever
  implements DLRetriever
{

  /**
   * Starts at 0 and changes only in getXDL. For example, getXDL for "report" with source 2 sets it
   * to 2, so a later getDL for "report" looks up the version of "report2".
   */
  private int lastSourceIndex;

  public boolean supportComplexInputStream()
  {
    return true;
  }

  public InputStream getDL(String docName, String file, IntegrationWrapper wrapper)
    throws IOException
  {
    InputStream result = null;
    if (wrapper.isMultiSourceDocument())
    {
      docName = docName + lastSourceIndex;
    }
    try
    {
      JMSMethodInvoker methodInvoker = environment.getJMSMethodInvoker();
      methodInvoker.setJMSClassName("DocumentServer");
      methodInvoker.setJMSMethodName("getDL");
      methodInvoker.setArg(file);
      // Here docName serves only the version lookup; the server call itself receives the file and
      // that version.
      methodInvoker.setArg(wrapper.getDocVersion(docName));
      result = (InputStream)methodInvoker.invokeMethod();
    }
    catch (Exception e)
    {
      ClientLog.getInstance().error(e);
    }
    return result;
  }

  public InputStream getXDL(String docName, int docSourceType, IntegrationWrapper wrapper)
    throws Exception
  {
    String version = wrapper.getDocVersion(docName);
    String encodedDocStream = null;
    if (wrapper.isMultiSourceDocument())
    {
      // The stream comes from the chosen source. The name and type sent to the server are then
      // replaced by the per-source name and the page index the wrapper returns for it.
      encodedDocStream = wrapper.retrieveSourceForMultiSourceDocument(docName, version, docSourceType);
      lastSourceIndex = docSourceType;
      String uniqueDocName = docName + docSourceType;
      int pgno = wrapper.getPageIndexForMultiSourceDocument(uniqueDocName, docSourceType);
      docName = uniqueDocName;
      docSourceType = pgno;
    }
    else
    {
      encodedDocStream = wrapper.retrieveNativeDocFile(docName, version, docSourceType);
    }
    Object obj = null;
    if (ClientLog.getInstance().isLogLevel(1))
    {
      ClientLog.getInstance().debug(
        decode(StringDecoder.decryptString("")) +
        docName +
        decode(StringDecoder.decryptString("")) + version +
        decode(StringDecoder.decryptString("")) + docSourceType);
    }
    try
    {
      JMSMethodInvoker methodInvoker = environment.getJMSMethodInvoker();
      methodInvoker.setJMSClassName("DocumentServer");
      methodInvoker.setJMSMethodName("getXDL");
      methodInvoker.setArg(docName);
      methodInvoker.setArg(encodedDocStream);
      methodInvoker.setArg(docSourceType);
      methodInvoker.setArg(version);
      // Argument order must match the server method: name, encoded stream, source type or page
      // index, version, a fixed 0, and the client conversion flag.
      methodInvoker.setArg(0);
      methodInvoker.setArg(environment.isConvertOnClient());
      Object dataStream = methodInvoker.invokeMethod();
      return (InputStream)dataStream;
    }
    catch (Exception e)
    {
      ClientLog.getInstance().error(e);
      // Rethrowing lets the caller see the failure, unlike getDL and getDLs, which return null.
      throw e;
    }
  }

  // Removes the repeating five-character mask from an encoded string.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int i = 0;
    while (i != chars.length)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 107;
          break;
        case 1:
          mask = 110;
          break;
        case 2:
          mask = 62;
          break;
        case 3:
          mask = 62;
          break;
        default:
          mask = 54;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
      i++;
    }
    return new String(chars);
  }

  public ViewerDocumentRetriever(ViewerEnvironment environment)
  {
    lastSourceIndex = 0;
    this.environment = environment;
  }

  public InputStream getDLs(String docName, String fileList[], IntegrationWrapper wrapper)
    throws IOException
  {
    InputStream result = null;
    if (wrapper.isMultiSourceDocument())
    {
      docName = docName + lastSourceIndex;
    }
    try
    {
      JMSMethodInvoker methodInvoker = environment.getJMSMethodInvoker();
      methodInvoker.setJMSClassName("DocumentServer");
      methodInvoker.setJMSMethodName("getDLs");
      methodInvoker.setArg(docName);
      methodInvoker.setArg(fileList);
      methodInvoker.setArg(wrapper.getDocVersion(docName));
      result = (InputStream)methodInvoker.invokeMethod();
    }
    catch (Exception e)
    {
      ClientLog.getInstance().error(e);
    }
    return result;
  }

  private ViewerEnvironment environment;
}
