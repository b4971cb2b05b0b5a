/*
 * Publishes the current document as PDF or CSF, and passes export, security lookup and markup
 * burn-in requests on to IntegrationWrapper or DLInterface. generateCSF is the main path. It makes
 * a temporary download directory and picks one of four ways to get a completed XDL file: copy a
 * URL document and its referenced files, use the local completed XDL, have DLInterface complete
 * it, or fetch and unpack an archive from the server. It then hands that file to publishCSFFromXML
 * and deletes the temporary directory. Progress is reported throughout by status events sent
 * through AppEventDispatcher.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.communication.JMSMethodInvoker;
import com.beldaren.jdlviewer.datamodel.PublishModel;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.Util;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DocumentPublisher implements PublishModel {
  /**
   * Handle of the document inside DLInterface, passed to each document-specific call such as PDF
   * generation, CSF publishing and the published-file list.
   */
  private int docHandle;
  private ViewerEnvironment environment;

  public DocumentPublisher (ViewerEnvironment environment, int docHandle) {
    this.environment = environment;
    this.docHandle = docHandle;
  }

  public void exportPDF(String filename) {
        IntegrationWrapper.getInstance( environment).exportPDF(filename);
        }

  public void exportCSF(String filename) {
        IntegrationWrapper.getInstance( environment).exportCSF(filename);
      }

  public void generatePDF(String pagesSelection,
                          String filename,
                          boolean landscape) throws Exception {
    // Status events surround the DLInterface call; if generatePDF throws, the exception propagates
    // before DONE_STATUS is broadcast.
    AppEventDispatcher.getInstance( environment)
        .broadcastAppEvent(AppEvent.START_STATUS, Resource.getIGCResourceBundle()
        .getString("Writing the PDF file..."));
    DLInterface.getInstance( environment).generatePDF(docHandle, filename, landscape);
    AppEventDispatcher.getInstance( environment).broadcastAppEvent(AppEvent.DONE_STATUS, null);
    AppEventDispatcher.getInstance( environment).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, null);
  }

  public void generateCSF(String uri,
                          String csfFilePath,
                          String htmlBase) throws Exception {
    // Read once into a local, so a cancellation flagged later does not change which branch runs or
    // whether the CSF is written.
    boolean cancelled = WorkerThread.cancelled;
    AppEventDispatcher.getInstance( environment)
        .broadcastAppEvent(AppEvent.START_STATUS, null);
    String tmpDownloadDir;
    // Every branch places its output under this directory, which is deleted at the end once a CSF
    // has been written.
    tmpDownloadDir = FileUtil.createTmpDir( IntegrationWrapper.getInstance( environment)
        .getDownloadBaseDir(), decodeString(unnamed.EncodedStrings.get("")));
    String nativeSource = environment.getNativeDocumentSource();
    boolean isUrl = Util.isURLProtocol(nativeSource);
    String xdlFile;
    // Taken only for an XDL document opened from a URL when not cancelled; equals is
    // case-sensitive, so an extension of "XDL" does not match.
    if (!cancelled && isUrl
        && environment.getExtension().equals("xdl")) {
      // Copy the document and every file it references into the temporary directory
      AppEventDispatcher.getInstance( environment)
      .broadcastAppEvent(AppEvent.PROGRESS_STATUS, Resource.getIGCResourceBundle()
      .getString("Copying the document and the files it refers to..."));
      // Built by plain concatenation, so the path is well formed only if tmpDownloadDir ends with
      // a separator.
      String dstFilePath = new StringBuffer().append(tmpDownloadDir).append(FileUtil.baseName(nativeSource)).toString();
      FileUtil.copyFile(nativeSource, dstFilePath);
      // References are listed from the copied file but fetched relative to the parent of the
      // original source, so each entry is treated as relative to both.
      String[] refFiles = listPublishedFiles(dstFilePath);
      String basePath = FileUtil.parentDir(nativeSource);
      for (int i = 0; i < refFiles.length; i++) {
        String refDstPath = new StringBuffer().append(tmpDownloadDir).append(refFiles[i]).toString();
        // Entries that resolve outside the temporary directory, for example one beginning with
        // "../", are skipped rather than copied.
        if (!isInsideDir(tmpDownloadDir, refDstPath)) {
          continue;
        }
        FileUtil.copyFile(new StringBuffer().append(basePath).append(refFiles[i]).toString(), refDstPath);
      }
      AppEventDispatcher.getInstance( environment)
      .broadcastAppEvent(AppEvent.PROGRESS_STATUS, Resource.getIGCResourceBundle()
      .getString("Writing the CSF file..."));
      xdlFile = dstFilePath;
    } else if (!cancelled
        && environment.getExtension().equals("xdl")) {
      // Reached for an XDL source that is not a URL, since URL sources took the branch above.
      xdlFile = IntegrationWrapper.getInstance( environment).getLocalCompletedXdl();
    } else if (cancelled ? isUrl : environment.isConvertOnClient()) {
      String completedXdl = IntegrationWrapper.getInstance( environment).getLocalCompletedXdl();
      AppEventDispatcher.getInstance( environment)
      .broadcastAppEvent(AppEvent.PROGRESS_STATUS, Resource.getIGCResourceBundle()
      .getString("Completing the document..."));
      ClientLog.getInstance()
      .debug(new StringBuffer().append(decodeString(unnamed.EncodedStrings.get(""))).append(completedXdl).toString());
      String driverPath = new StringBuffer().append( environment
      .getDriverDownloadDir()).append(decodeString(unnamed.EncodedStrings.get(""))).toString();
      // DLInterface builds the completed XDL in tmpDownloadDir using the driver directory, and its
      // return value becomes the file to publish.
      xdlFile = DLInterface.getInstance( environment)
      .generateCompleteXDL(completedXdl, tmpDownloadDir, driverPath);
      ClientLog.getInstance()
      .debug(new StringBuffer().append(decodeString(unnamed.EncodedStrings.get(""))).append(completedXdl).toString());
    } else {
      // Fetch the document data from the server and unpack it into the temporary directory
      AppEventDispatcher.getInstance( environment)
      .broadcastAppEvent(AppEvent.PROGRESS_STATUS, Resource.getIGCResourceBundle()
      .getString("Fetching the document from the server..."));
      String docVersion = IntegrationWrapper.getInstance( environment).getDocVersion(nativeSource);
      // Class name, method name and arguments are set on the invoker before invokeMethod, with the
      // arguments added in the order source, then version.
      JMSMethodInvoker invoker = environment.getJMSMethodInvoker();
      invoker.setJMSClassName("DocumentServer");
      invoker.setJMSMethodName("getCompleteDocument");
      invoker.setArg(nativeSource);
      invoker.setArg(docVersion);
      ClientLog.getInstance()
      .debug(decodeString(unnamed.EncodedStrings.get("")));
      InputStream in = (InputStream) invoker.invokeMethod();
      AppEventDispatcher.getInstance( environment)
      .broadcastAppEvent(AppEvent.PROGRESS_STATUS, Resource.getIGCResourceBundle()
      .getString("Unpacking the document..."));
      new MultiSourceXdlLoader().readArchive( environment, in, tmpDownloadDir);
      in.close();
      ClientLog.getInstance()
      .debug(decodeString(unnamed.EncodedStrings.get("")));
      // The unpacked archive is searched for a file ending in .xdl; a null result is reported
      // below as GENERATE_CSF_FAILED.
      xdlFile = FileUtil.findFileInDir( tmpDownloadDir, ".xdl");
      AppEventDispatcher.getInstance( environment)
      .broadcastAppEvent(AppEvent.PROGRESS_STATUS, Resource.getIGCResourceBundle()
        .getString("Writing the CSF file..."));
      AppEventDispatcher.getInstance( environment).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, null);
    }
    // dbfile starts as the XDL path and, after a successful publish, becomes the temporary
    // directory that gets deleted; when cancelled, no CSF is written and the XDL path itself goes
    // to deleteDirectory.
    String dbfile = xdlFile;
    if (!cancelled) {
      // A missing XDL ends the method early after GENERATE_CSF_FAILED, before any deletion.
      if (dbfile == null) {
        AppEventDispatcher.getInstance( environment)
        .broadcastAppEvent(AppEvent.GENERATE_CSF_FAILED, "The document to publish was not found.");
        return;
      }
      publishCSFFromXML(csfFilePath, xdlFile, htmlBase, true);
      AppEventDispatcher.getInstance( environment)
      .broadcastAppEvent(AppEvent.DONE_STATUS, null);
      dbfile = tmpDownloadDir;
    }
    FileUtil.deleteDirectory(dbfile);
  }

  /**
   * Compares canonical paths, so ".." and symbolic links are resolved first. The added separator
   * stops a sibling such as /tmp/ab from matching a base of /tmp/a, and a target equal to the base
   * itself returns false.
   */
  private static boolean isInsideDir(String dir, String path) throws IOException {
    String base = new File(dir).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.startsWith(prefix);
  }

  // Reverses the XOR obfuscation applied to the encoded texts
  private static String decodeString(String ps) {
    // Each character is XORed with a key that repeats every five positions, so the result is as
    // long as the input.
    char[] chars = ps.toCharArray();
    int i = 0;
    while (i != chars.length) {
      int key;
      switch (i % 5) {
        case 0: key = 18; break;
        case 1: key = 81; break;
        case 2: key = 101; break;
        case 3: key = 40; break;
        default: key = 3; break;
      }
      chars[i] = (char) (key ^ chars[i]);
      i++;
    }
    return new String(chars);
  }

  /**
   * remove is passed on to DLInterface. A false result deletes the file at csfFile and throws, so
   * callers see failure as an exception, not as a return value.
   */
  private void publishCSFFromXML(String csfFile, String completedXDL, String homedir, boolean remove) throws Exception {
    File csfPath = new File(csfFile);
    DLInterface interf = DLInterface.getInstance(environment);
    {boolean b1 = interf.publishXDL2CSFfromXML(docHandle, csfFile, completedXDL, homedir, remove);
    {if (!b1)
      {
        csfPath.delete();
        throw new Exception(Resource.getIGCResourceBundle().getString("The CSF file could not be written."));
      }
    }}
  }

  public boolean getSecurityXML(String path) throws Exception {
        return IntegrationWrapper.getInstance( environment).getSecurityXML(path);
      }

  /**
   * Failures are not rethrown: the exception message is broadcast as an ERROR_EVENT_CATEGORY event
   * and the method returns normally, despite its throws clause.
   */
  public void burninMarkupIntoCSF(String inputCSF, String securityPath, boolean disableOCR, String outCSF) throws Exception {
      try {
        DLInterface.getInstance( environment)
        .burnInMarkupToFile(inputCSF, securityPath, disableOCR, outCSF);
      }
      catch (Exception e) {
        AppEventDispatcher.getInstance( environment)
        .broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, e.getMessage());
      }
    }

  /**
   * Returns the files the completed XDL refers to; generateCSF copies them relative to the
   * source's parent directory.
   */
  private String[] listPublishedFiles(String completedXDL) {
        return DLInterface.getInstance( environment).getURLPublishedFileList(docHandle, completedXDL);
              }

}
