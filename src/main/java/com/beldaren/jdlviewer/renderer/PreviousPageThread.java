/*
 * Steps a document view back by one page on a worker thread that the constructor launches at once.
 * The run method flags the viewer busy, registers the thread for status events, and calls
 * previousPage on the page model. A PAGE_LOADED or PAGE_FATAL_ERROR broadcast reports the outcome.
 * The finally block then clears the busy flag, notifies the completion callback and drops the
 * status-event registration, in that order.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import unnamed.StringDecoder;

public class PreviousPageThread extends WorkerThread {
    //---------------------------------------------------------------------------
    private CompletionCallback completion;
    private int startPage;
    private ViewerEnvironment environment;
    private BusyFlag viewer;
    private DocumentPageModel navigator;

    //---------------------------------------------------------------------------
    public void run() {
        if (ClientLog.getInstance().isLogLevel(1))
            ClientLog.getInstance().debug(Thread.currentThread() + unmask(StringDecoder.decode("")));
        // The busy flag is raised outside the try, and the finally block is what lowers it again.
        viewer.setIdle(false);
        try {
            AppEventDispatcher.getInstance(environment).processStatusEventsForThread();

            // Any Exception thrown here, checked or unchecked, ends up as PAGE_FATAL_ERROR and not
            // as PAGE_LOADED.
            navigator.previousPage();

            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.PAGE_LOADED, null);
        } catch (Exception e) {
            e.printStackTrace();
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.PAGE_FATAL_ERROR, e.getMessage());
        } finally {

            // Clearing busy before onComplete means the callback finds the viewer idle.
            viewer.setIdle(true);

            completion.onComplete();

            // This removal runs even when the registration call at the top of the try threw.
            AppEventDispatcher.getInstance(environment).removeStatusEventThread();
        }
    }

    //---------------------------------------------------------------------------
    public PreviousPageThread(ViewerEnvironment environment, CompletionCallback completion, int startPage, BusyFlag viewer, DocumentPageModel navigator) {
        super();
        this.environment = environment;
        this.completion = completion;
        this.startPage = startPage;
        this.viewer = viewer;
        this.navigator = navigator;
        // The thread starts from inside the constructor, so run may begin before the constructor
        // returns to the caller.
        runner = new Thread(this, unmask(StringDecoder.decode("")));
        runner.start();
    }

    //---------------------------------------------------------------------------
    // Reverses the per-class XOR mask applied to the string constants
    private static String unmask(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0: key = 125; break;
                case 1: key = 6; break;
                case 2: key = 11; break;
                case 3: key = 118; break;
                default: key = 45; break;
            }
            // XOR undoes itself, so applying the same five-key cycle again would restore the input
            // string.
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }
}
