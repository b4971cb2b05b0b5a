/*
 * Fetches a complete document from the server and unpacks it locally, on this thread once a caller
 * starts it. run looks up the document source and its version, calls getCompleteDocument on
 * DocumentServer through the environment's shared JMSMethodInvoker, unpacks the returned stream
 * into a new temporary directory under the download base directory, finds a file there by a
 * decoded name and hands its path to IntegrationWrapper as the complete XDL. Whether this succeeds
 * or fails, TEXT_INDEX_RETRIEVAL_DONE is broadcast at the end.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.communication.JMSMethodInvoker;
import com.beldaren.jdlviewer.datamodel.BravaBeanController;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.util.FileUtil;
import unnamed.StringDecoder;

import java.io.InputStream;

/**
 * Thread that downloads a native document and extracts it into a temporary directory.
 */
public class NativeDocumentDownloader extends Thread {
    private ViewerEnvironment environment;
    private MultiSourceXdlLoader downloadHandler = new MultiSourceXdlLoader();

    public NativeDocumentDownloader(ViewerEnvironment viewerEnvironment) {
        this.environment = viewerEnvironment;
    }

    /**
     * Downloads the data for a native document.
     */
    public void run() {
        try {
            BravaBeanController bravaBeanController = BravaBeanFactory.getInterface(this.environment);
            String nativeDocumentSource = this.environment.getNativeDocumentSource();
            String docVersion = IntegrationWrapper.getInstance(this.environment).getDocVersion(nativeDocumentSource);
            JMSMethodInvoker jmsMethodInvoker = this.environment.getJMSMethodInvoker();
            // Class, method and arguments are all set on the shared invoker before invokeMethod;
            // the setArg calls pass the source first and the version second, in that order.
            jmsMethodInvoker.setJMSClassName("DocumentServer");
            jmsMethodInvoker.setJMSMethodName("getCompleteDocument");
            jmsMethodInvoker.setArg(nativeDocumentSource);
            jmsMethodInvoker.setArg(docVersion);
            InputStream inputStream = (InputStream)jmsMethodInvoker.invokeMethod();
            String directory = bravaBeanController.getDownloadBaseDir();
            // createTmpDir gets the base directory and a decoded string, and its returned path
            // replaces directory for the extraction and the search below.
            directory = FileUtil.createTmpDir(directory, NativeDocumentDownloader.xorDecodeDownload(StringDecoder.decode("")));
            this.downloadHandler.readArchive(this.environment, inputStream, directory);
            // Reached only after readArchive returns; if readArchive throws, control goes to the
            // catch and the stream is not closed here.
            inputStream.close();
            String xdlFile = FileUtil.findFileInDir(directory, NativeDocumentDownloader.xorDecodeDownload(StringDecoder.decode("")));
            IntegrationWrapper.getInstance(this.environment).setCompleteXDL(xdlFile);
        }
        catch (Exception exception) {
            // Failures from the lookup, the JMS call, extraction or the file search are logged and
            // not rethrown, and setCompleteXDL is not reached.
            ClientLog.getInstance().error(exception);
        }
        finally {
            // In finally, so listeners get the event with a null payload on success and on failure
            // alike.
            AppEventDispatcher.getInstance(this.environment).broadcastAppEvent(AppEvent.TEXT_INDEX_RETRIEVAL_DONE, null);
        }
    }

    /**
     * Decodes an obfuscated string with a repeating five-value XOR key.
     */
    private static String xorDecodeDownload(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        int index = 0;
        // Each character is XORed with 47, 15, 62, 104 or 94 picked by index mod 5; e.g. index 5
        // gives 5 % 5 = 0 and key 47.
        while (index != length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[index] = (char)(key ^ chars[index]);
            index++;
        }
        return new String(chars);
    }
}
