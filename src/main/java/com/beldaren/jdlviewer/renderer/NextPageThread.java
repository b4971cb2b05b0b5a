/*
 * Moves a document view forward by one page on a thread of its own, which starts as soon as the
 * object is built. The run method marks the shared busy flag, asks the page model for the next
 * page, and then broadcasts PAGE_LOADED on success or PAGE_FATAL_ERROR with the exception message
 * on failure. In every case that the finally block covers, the flag is cleared, the completion
 * callback fires and the thread's status-event registration is removed.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import unnamed.StringDecoder;

public class NextPageThread extends WorkerThread {
    //---------------------------------------------------------------------------
    private BusyFlag viewer;
    private CompletionCallback completion;
    private DocumentPageModel navigator;
    private ViewerEnvironment environment;
    private int startPage;

    //---------------------------------------------------------------------------
    public void run() {
        if (ClientLog.getInstance().isLogLevel(1))
            ClientLog.getInstance().debug(Thread.currentThread() + unmask(StringDecoder.decode("")));
        // Busy is raised before any work begins; the finally block lowers it again whether the
        // page change succeeds or fails.
        viewer.setIdle(false);
        try {
            // This is paired with removeStatusEventThread in the finally block, so the
            // registration is undone however the try ends.
            AppEventDispatcher.getInstance(environment).processStatusEventsForThread();

            navigator.nextPage();

            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.PAGE_LOADED, null);
        } catch (Exception e) {
            e.printStackTrace();
            // getMessage may be null, and a null is then passed on as the event payload.
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.PAGE_FATAL_ERROR, e.getMessage());
        } finally {
            // Idle is restored before the callback runs, so the callback already sees the viewer
            // free.
            viewer.setIdle(true);

            completion.onComplete();

            AppEventDispatcher.getInstance(environment).removeStatusEventThread();
        }
        // Only a thrown Error skips this log; it still passes through the finally block first.
        if (ClientLog.getInstance().isLogLevel(1))
            ClientLog.getInstance().debug(unmask(StringDecoder.decode("")));
    }

    //---------------------------------------------------------------------------
    public NextPageThread(ViewerEnvironment environment, CompletionCallback completion, int startPage, BusyFlag viewer, DocumentPageModel navigator) {
        super();
        this.environment = environment;
        this.completion = completion;
        this.startPage = startPage;
        this.viewer = viewer;
        this.navigator = navigator;
        // Every field is set before start, so the new thread sees them all, and the caller has
        // nothing left to start.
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
                case 0: key = 19; break;
                case 1: key = 4; break;
                case 2: key = 43; break;
                case 3: key = 91; break;
                default: key = 50; break;
            }
            // Each character is XORed with one of five keys chosen by its position modulo 5, so
            // the sixth character reuses the first key.
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }
}
