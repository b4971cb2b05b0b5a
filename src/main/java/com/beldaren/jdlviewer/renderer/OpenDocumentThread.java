/*
 * Opens a document on its own thread, started from the constructor. run marks the BusyFlag busy,
 * registers for status events and shows status messages. It may close a previous document, then
 * fetches the file through IntegrationWrapper.getXDL and downloads support libraries listed in
 * configuration. Finally it asks DLInterface to open the file and maps the returned status code to
 * one app event. Any exception becomes DOC_FATAL_ERROR. The finally block always sets the flag
 * idle, fires the callback and unregisters the status-event thread.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.util.FileUtil;
import com.beldaren.util.VersionDownload;
import unnamed.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;

public class OpenDocumentThread extends WorkerThread {
    private CompletionCallback callback;
    private int docId;
    private BusyFlag busyFlag;
    private String docPath;
    private int xdlVersion;
    private String closeDocPath;
    /**
     * This value and reopen are passed unchanged to tryOpenDoc.
     */
    private int openMode;
    private boolean reopen;
    private ViewerEnvironment environment;

    public OpenDocumentThread(ViewerEnvironment environment, CompletionCallback callback, int docId, BusyFlag flag, String docPath, int xdlVersion, String closeDocPath, int openMode, boolean reopen) {

        this.callback = callback;
        this.docId = docId;
        this.busyFlag = flag;
        this.docPath = docPath;
        this.xdlVersion = xdlVersion;
        this.closeDocPath = closeDocPath;
        this.openMode = openMode;
        this.reopen = reopen;
        // environment is assigned after the Thread object is built but before start, which is
        // enough for run to see it. Moving it below start would race with run.
        this.runner = new Thread(this, unmask(StringDecoder.decode("")));
        this.environment = environment;
        this.runner.start();
    }

    // XOR-unmasks a string with a rotating five-value key.
    private static String unmask(String masked) {
        // The five keys are 59, 96, 55, 35 and 58, applied to positions 0 to 4. Position 5 returns
        // to the outer loop, which starts the cycle again with 59. The work happens in place on
        // the array from toCharArray, and the method returns as soon as every character has been
        // XORed.
        char[] chars;
        int length = (chars = masked.toCharArray()).length;
        int pos = 0;
        outer: while (length != pos) {
            if (0 == 0) {
                int step = 0;
                int key = 59;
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
                                key = 96;
                                buffer = chars;
                                index = pos;
                                continue inner;
                            case 2:
                                key = 55;
                                buffer = chars;
                                index = pos;
                                continue inner;
                            case 3:
                                key = 35;
                                buffer = chars;
                                index = pos;
                                continue inner;
                            case 4:
                                key = 58;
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

    //
    // Runnable implementation
    //

    public void run() {
        // Unlike the page workers, this debug line is written without a log-level check.
        ClientLog.getInstance().debug(
                Thread.currentThread() + unmask(StringDecoder.decode("")));
        
        ClientLog.getInstance().loadTimeTest(unmask(StringDecoder.decode("")), null);

        // The busy flag is set after the two log calls and outside the try, so only the finally
        // block clears it.
        this.busyFlag.setIdle(false);

        try {
            AppEventDispatcher.getInstance(this.environment)
                    .processStatusEventsForThread();

            AppEventDispatcher.getInstance(this.environment)
                .broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED,
                    Resource.getIGCResourceBundle().getString(unmask(StringDecoder.decode(""))));
                        
            // An earlier document is closed only when its path is non-null and has at least one
            // character.
            if (null != this.closeDocPath && this.closeDocPath.length() > 0) {
                IntegrationWrapper.getInstance(this.environment)
                        .closeDoc(this.closeDocPath);
            }

            // Opening uses the file name returned here, not docPath. docPath is used only in the
            // DOC_LOADED event.
            String fileName = IntegrationWrapper.getInstance(this.environment)
                    .getXDL(this.docPath, this.xdlVersion);
            
            AppEventDispatcher.getInstance(this.environment)
                    .broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED,
                            Resource.getIGCResourceBundle().getString(
                                    unmask(StringDecoder.decode(""))));

            // Library downloads go into the environment's driver download directory.
            VersionDownload vd = new VersionDownload(this.environment.getDriverDownloadDir());

            // The map keys are library names. Seven fixed entries are added, then the configured
            // user names. A duplicate name just overwrites its value, so each library is tried
            // once. HashMap gives no order, so downloads may run in any sequence.
            HashMap libsMap = new HashMap();
            libsMap.put(unmask(StringDecoder.decode("")), StringDecoder.decode(""));
            libsMap.put(unmask(StringDecoder.decode("")), StringDecoder.decode(""));
            libsMap.put(unmask(StringDecoder.decode("")), StringDecoder.decode(""));
            libsMap.put(unmask(StringDecoder.decode("")), StringDecoder.decode(""));
            libsMap.put(unmask(StringDecoder.decode("")), StringDecoder.decode(""));
            libsMap.put(unmask(StringDecoder.decode("")), StringDecoder.decode(""));
            libsMap.put(unmask(StringDecoder.decode("")), StringDecoder.decode(""));
            
            // The configured list is split into names. Each name becomes a map key below.
            String[] usrLibs = this.environment.getConfigurationParameter(unmask(StringDecoder.decode("")))
                    .split(StringDecoder.decode(""));
            for (int i = 0; i < usrLibs.length; i++) {
                libsMap.put(usrLibs[i], StringDecoder.decode(""));
            }
            
            Iterator itr = libsMap.keySet().iterator();
            while (itr.hasNext()) {
                String libKey = (String) itr.next();
                String libPath = this.environment.getConfigurationParameter(unmask(StringDecoder.decode("")) + libKey);
                // A library is skipped when its configured path equals the decoded comparison
                // value.
                if (libPath.equals(StringDecoder.decode(""))) continue;
                ClientLog.getInstance().debug(unmask(StringDecoder.decode("")) + libKey);
                // Each download has its own try, so one failing library is logged and reported as
                // INVALID_CONFIG_PARAM_ERROR, and the loop goes on to the next library. Opening
                // the document still proceeds.
                try {
                    vd.download(libKey, libPath, 
                            this.environment.getConfigurationParameter(unmask(StringDecoder.decode("")) + libKey));
                } catch (Exception e) {
                    ClientLog.getInstance().stacktrace(e);
                    ClientLog.getInstance().warn(unmask(StringDecoder.decode("")) + e.getMessage());
                    AppEventDispatcher.getInstance(this.environment).broadcastAppEvent(
                            AppEvent.INVALID_CONFIG_PARAM_ERROR,
                            "The support library " + libKey + " could not be downloaded ("
                                    + e.getMessage() + ").");
                }
            }
            
            String curInFile = fileName;
            String extension = FileUtil.getExtension(curInFile);
            // If the file's own extension equals the decoded comparison value, the environment's
            // extension is used instead.
            if (StringDecoder.decode("").equals(extension))
                extension = this.environment.getExtension();
            
            int openStatus;
            // A result of 0 means the document opened, and three events follow in the order
            // DOC_LOADED, PAGE_LOADED, POSTDOC_INITIALIZATION_READY. The codes 1, 2, 5, 6 and 7
            // each raise one dialog or warning event. Codes 3 and 4 share INVALID_DOC_ERROR. Any
            // other code raises no event of its own.
            if ((openStatus = DLInterface.getInstance(this.environment).tryOpenDoc(
                    this.docId, curInFile, extension, this.xdlVersion,
                    this.openMode, this.reopen)) == 0) {
                /* Document was opened */
                AppEventDispatcher.getInstance(this.environment)
                        .broadcastAppEvent(AppEvent.DOC_LOADED,
                                this.docPath);

                AppEventDispatcher.getInstance(this.environment)
                        .broadcastAppEvent(AppEvent.PAGE_LOADED, null);
                AppEventDispatcher.getInstance(this.environment)
                        .broadcastAppEvent(AppEvent.POSTDOC_INITIALIZATION_READY, null);               
            } else if (openStatus == 2) {
                AppEventDispatcher.getInstance(this.environment)
                        .broadcastAppEvent(AppEvent.SHOW_DOC_EXPIRED_DIALOG,
                                null);
            } else if (openStatus == 5) {
                AppEventDispatcher.getInstance(this.environment)
                        .broadcastAppEvent(AppEvent.SHOW_DOC_START_LATER_DIALOG,
                                null);
            } else if (openStatus == 1) {
                AppEventDispatcher.getInstance(this.environment)
                        .broadcastAppEvent(
                                AppEvent.SHOW_PASSWORD_DIALOG, null);
            } else if (openStatus == 6) {
                AppEventDispatcher.getInstance(this.environment)
                        .broadcastAppEvent(
                                AppEvent.SHOW_REDACTION_PASSWORD_DIALOG, null);
            } else if (openStatus == 3 || openStatus == 4) {
                AppEventDispatcher.getInstance(this.environment)
                        .broadcastAppEvent(AppEvent.INVALID_DOC_ERROR,
                                Resource.getIGCResourceBundle().getString("The document cannot be opened: the renderer cannot read it."));
            } else if (openStatus == 7) {
                AppEventDispatcher.getInstance(this.environment)
                        .broadcastAppEvent(AppEvent.WARN_CLOCK_ROLLEDBACK,
                                null);
            }

            // A null status message is sent after every status code, clearing the status shown
            // above. It is skipped only when an exception jumps to the catch.
            AppEventDispatcher.getInstance(this.environment)
                    .broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, null);

        } catch (Exception e) {
            // Any exception in the steps above, including a failed close or getXDL, ends up here
            // as DOC_FATAL_ERROR with its message.
            ClientLog.getInstance().fatal(e);
            AppEventDispatcher.getInstance(this.environment).broadcastAppEvent(
                    AppEvent.DOC_FATAL_ERROR, e.getMessage());
        } finally {
            // The flag is reset and the callback fired before the status-event registration made
            // at the start is removed.
            this.busyFlag.setIdle(true);
            this.callback.onComplete();
            AppEventDispatcher.getInstance(this.environment)
                    .removeStatusEventThread();
        }
        // This last log line runs after the finally block, once the callback has already fired.
        ClientLog.getInstance().debug(unmask(StringDecoder.decode("")));
    }
}
