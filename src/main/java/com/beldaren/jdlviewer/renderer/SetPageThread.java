/*
 * Moves a DocumentPageModel to a chosen page on a background thread, started as soon as it is
 * constructed. run marks the BusyFlag busy, registers for status events and calls setCurrentPage
 * with the stored number. It then broadcasts PAGE_LOADED and a null status message, or
 * PAGE_FATAL_ERROR with the exception message on failure. The finally block always sets the flag
 * idle, fires the callback and removes the status-event registration.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import unnamed.StringDecoder;

public class SetPageThread extends WorkerThread {
    private CompletionCallback callback;
    private int threadId;
    private BusyFlag busyFlag;
    private DocumentPageModel navigator;
    private int pageNumber;
    private ViewerEnvironment environment;

    public SetPageThread(ViewerEnvironment environment, CompletionCallback callback, int threadId, BusyFlag busyFlag, DocumentPageModel navigator, int pageNumber) {
        this.environment = environment;
        this.callback = callback;
        this.threadId = threadId;
        this.busyFlag = busyFlag;
        this.navigator = navigator;
        // The page number is stored as given, and setCurrentPage receives it unchanged. Nothing
        // here checks its range.
        this.pageNumber = pageNumber;
        // pageNumber and the other fields must be assigned before this start call, because run may
        // begin right away.
        this.runner = new Thread(this, unmask(StringDecoder.decode("")));
        this.runner.start();
    }

    //
    // Runnable implementation
    //
    public void run() {
        if (ClientLog.getInstance().isLogLevel(1))
            ClientLog.getInstance().debug(Thread.currentThread() + unmask(StringDecoder.decode("")));

        // The busy state is set before the try, and only the finally block clears it.
        this.busyFlag.setIdle(false);

        try {
            // This registration precedes the page change. The finally block removes it, whether or
            // not setCurrentPage throws.
            AppEventDispatcher.getInstance(this.environment).processStatusEventsForThread();
            // Any exception from this call skips both success broadcasts below and goes to
            // PAGE_FATAL_ERROR.
            this.navigator.setCurrentPage(this.pageNumber);
            AppEventDispatcher.getInstance(this.environment).broadcastAppEvent(AppEvent.PAGE_LOADED, null);
            // The null status message clears the status text, and is sent only after PAGE_LOADED
            // succeeds. The failure path sends no such message.
            AppEventDispatcher.getInstance(this.environment).broadcastAppEvent(
                    AppEvent.SHOW_STATUS_ANIMATED,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
            AppEventDispatcher.getInstance(this.environment).broadcastAppEvent(AppEvent.PAGE_FATAL_ERROR, e.getMessage());
        } finally {
            // The flag is set idle before the callback fires, and the status-event thread is
            // removed last.
            this.busyFlag.setIdle(true);
            this.callback.onComplete();
            AppEventDispatcher.getInstance(this.environment).removeStatusEventThread();
        }
    }

    // XOR-unmasks a string with a rotating five-value key.
    private static String unmask(String masked) {
        // Positions 0 to 4 are XORed with 125, 110, 65, 5 and 104. Position 5 returns to the outer
        // loop, which restarts the cycle at 125. The method returns as soon as every character is
        // processed, and returns an empty string for empty input.
        char[] chars;
        int length = (chars = masked.toCharArray()).length;
        int pos = 0;
        outer: while (length != pos) {
            if (0 == 0) {
                int step = 0;
                int key = 125;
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
                                key = 110;
                                buffer = chars;
                                index = pos;
                                continue inner;
                            case 2:
                                key = 65;
                                buffer = chars;
                                index = pos;
                                continue inner;
                            case 3:
                                key = 5;
                                buffer = chars;
                                index = pos;
                                continue inner;
                            case 4:
                                key = 104;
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
