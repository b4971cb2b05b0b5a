/*
 * Runs a text search on a DocumentViewModel on a separate thread, started from the constructor.
 * run marks the BusyFlag busy, broadcasts TEXT_SEARCH_STARTED and calls search with the stored
 * mode and full-search choice. A thrown exception is printed and reported as PAGE_FATAL_ERROR. The
 * finally block always sets the flag idle, fires the callback and then broadcasts
 * TEXT_SEARCH_DONE. This worker does not register or unregister a status-event thread.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import unnamed.StringDecoder;

public class SearchThread extends WorkerThread {
    private CompletionCallback callback;
    private int threadId;
    private BusyFlag busyFlag;
    private DocumentViewModel searcher;
    private int searchMode;
    private boolean fullSearch;
    private ViewerEnvironment environment;

    public SearchThread(ViewerEnvironment environment, CompletionCallback callback, int threadId, BusyFlag busyFlag, DocumentViewModel searcher, int searchMode, boolean fullSearch) {
        this.environment = environment;
        this.callback = callback;
        this.threadId = threadId;
        this.busyFlag = busyFlag;
        this.searcher = searcher;
        this.searchMode = searchMode;
        this.fullSearch = fullSearch;
        this.runner = new Thread(this, unmask(StringDecoder.decode("")));
        // The priority is set before start, so the thread runs at normal priority from its first
        // instruction.
        this.runner.setPriority(Thread.NORM_PRIORITY);
        this.runner.start();
    }

    // XOR-unmasks a string with a rotating five-value key.
    private static String unmask(String masked) {
        // The keys applied to positions 0 to 4 are 92, 71, 60, 11 and 24. At position 5 the outer
        // loop starts again with 92, and so on until the position equals the length. It modifies
        // the copied char array in place and returns it as a new String.
        char[] chars;
        int length = (chars = masked.toCharArray()).length;
        int pos = 0;
        outer: while (length != pos) {
            if (0 == 0) {
                int step = 0;
                int key = 92;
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
                                key = 71;
                                buffer = chars;
                                index = pos;
                                continue inner;
                            case 2:
                                key = 60;
                                buffer = chars;
                                index = pos;
                                continue inner;
                            case 3:
                                key = 11;
                                buffer = chars;
                                index = pos;
                                continue inner;
                            case 4:
                                key = 24;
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
        // This debug line is always written, with no log-level check, unlike the page workers.
        ClientLog.getInstance().debug(Thread.currentThread() + unmask(StringDecoder.decode("")));
        this.busyFlag.setIdle(false);
        // STARTED follows the busy flag. Because DONE is in finally, listeners get a DONE for
        // every STARTED, even when search throws.
        AppEventDispatcher.getInstance(this.environment).broadcastAppEvent(AppEvent.TEXT_SEARCH_STARTED, null);

        try {
            // searchMode and fullSearch are passed through unchanged. This worker does not
            // interpret them.
            this.searcher.search(this.searchMode, this.fullSearch);
        } catch (Exception e) {
            e.printStackTrace();
            // A search failure is reported as the same PAGE_FATAL_ERROR event the page workers
            // use.
            AppEventDispatcher.getInstance(this.environment).broadcastAppEvent(AppEvent.PAGE_FATAL_ERROR, e.getMessage());
        } finally {
            this.busyFlag.setIdle(true);
            this.callback.onComplete();

            // DONE is broadcast after the callback, so the callback runs before listeners hear the
            // search has ended.
            AppEventDispatcher.getInstance(this.environment).broadcastAppEvent(AppEvent.TEXT_SEARCH_DONE, null);
        }
    }
}
