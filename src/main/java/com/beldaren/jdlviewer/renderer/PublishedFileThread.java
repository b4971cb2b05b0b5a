/*
 * Downloads a document's published files for offline use on a thread started by the constructor.
 * run announces the download start and sets a wait cursor. It then has an OfflineMarkupGenerator
 * fetch the files for the given path and document name, and broadcasts OFFLINE_DOWNLOAD_DONE on
 * success. An IOException is reported with a fixed localized message, and any other exception with
 * its own message. The finally block clears the status text, restores the cursor and fires the
 * CompletionCallback. Unlike the other workers, it uses no BusyFlag and does not register for
 * status events.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import unnamed.StringDecoder;

import java.io.IOException;

public class PublishedFileThread extends WorkerThread {
    private CompletionCallback callback;
    private int docIndex;
    private String publishedPath;
    private String docName;
    /**
     * This is created in the constructor for the same environment and docIndex, before the thread
     * starts, so run can use it right away.
     */
    private OfflineMarkupGenerator downloader;
    private ViewerEnvironment environment;

    public void run() {
        
        if (ClientLog.getInstance().isLogLevel(1)) {
            ClientLog.getInstance().debug(Thread.currentThread() + unmask(StringDecoder.decode("")));
        }
        
        // The start event and wait cursor come before the try. The finally block resets the cursor
        // even if the download fails.
        AppEventDispatcher.getInstance(this.environment).broadcastAppEvent(
                AppEvent.OFFLINE_DOWNLOAD_STARTED, null);

        BravaBeanFactory.getInterface(this.environment).setWaitCursor();
        try {
            // The download runs on this worker thread. DONE is broadcast only if it returns
            // without throwing.
            this.downloader.downloadPublishedFiles(this.publishedPath,
                    this.docName);
            AppEventDispatcher.getInstance(this.environment)
                    .broadcastAppEvent(AppEvent.OFFLINE_DOWNLOAD_DONE, null);
        } catch (IOException e) {
            // At log level 4 the raw message is logged, but listeners get the localized resource
            // text instead.
            if (ClientLog.getInstance().isLogLevel(4)) {
                ClientLog.getInstance().error(e.getMessage());
            }
            e.printStackTrace();
            AppEventDispatcher.getInstance(this.environment).broadcastAppEvent(
                    AppEvent.OFFLINE_DOWNLOAD_ERROR,
                    Resource.getIGCResourceBundle().getString(
                            "The document could not be downloaded for offline use."));
        }catch (Exception e) {
            // Non-I/O failures pass their own message, possibly null, to listeners rather than the
            // localized text.
            if (ClientLog.getInstance().isLogLevel(4)) {
                ClientLog.getInstance().error(e.getMessage());
            }
            e.printStackTrace();
            AppEventDispatcher.getInstance(this.environment).broadcastAppEvent(
                    AppEvent.OFFLINE_DOWNLOAD_ERROR,
                    e.getMessage());
        }finally {
            // A null status message is sent on every path. Then the cursor is restored, and the
            // callback fires last, after the closing debug line.
            AppEventDispatcher.getInstance(this.environment).broadcastAppEvent(
                    AppEvent.SHOW_STATUS_ANIMATED,
                    null);
            BravaBeanFactory.getInterface(this.environment).resetCursor();
            
            if (ClientLog.getInstance().isLogLevel(1))
                ClientLog.getInstance().debug(Thread.currentThread() + unmask(StringDecoder.decode("")));
            
            this.callback.onComplete();
        }
    }

    /**
     * The constructor appears after run, but it still runs first. It fills every field, builds the
     * downloader and only then starts the thread.
     */
    public PublishedFileThread(ViewerEnvironment environment, CompletionCallback callback, int docIndex, String publishedPath, String docName) {
        this.environment = environment;
        this.callback = callback;
        this.docIndex = docIndex;
        this.publishedPath = publishedPath;
        this.docName = docName;
        this.downloader = new OfflineMarkupGenerator(environment, docIndex);
        this.runner = new Thread(this, unmask(StringDecoder.decode("")));
        this.runner.start();
    }

    // XOR-unmasks a string with a rotating five-value key.
    private static String unmask(String masked) {
        // Characters at positions 0 to 4 are XORed with 116, 63, 39, 75 and 7. At position 5 the
        // outer loop resets the cycle to 116. The method returns once the position reaches the
        // length, and an empty input returns an empty string.
        char[] chars;
        int length = (chars = masked.toCharArray()).length;
        int pos = 0;
        outer: while (length != pos) {
            if (0 == 0) {
                int step = 0;
                int key = 116;
                char[] buffer = chars;
                int index = pos;
                inner: while (true) {
                    buffer[index] = (char) (key ^ buffer[index]);
                    while (true) {
                        pos++;
                        step++;
                        if (length == pos) {
                            return new String(chars);
                        }
                        switch (step) {
                            case 1:
                                key = 63;
                                buffer = chars;
                                index = pos;
                                continue inner;
                            case 2:
                                key = 39;
                                buffer = chars;
                                index = pos;
                                continue inner;
                            case 3:
                                key = 75;
                                buffer = chars;
                                index = pos;
                                continue inner;
                            case 4:
                                key = 7;
                                buffer = chars;
                                index = pos;
                                continue inner;
                            case 5:
                                continue outer;
                            default:
                                continue;
                        }
                    }
                }
            }
        }
        return new String(chars);
    }
}
