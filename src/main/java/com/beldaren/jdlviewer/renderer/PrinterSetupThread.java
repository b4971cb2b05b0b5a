/*
 * Shows the printer setup through the native print interface on a worker thread that the
 * constructor starts. The run method marks the viewer busy and pauses the session's preview around
 * the setup call. It reports a failure as PRINT_SETUP_ERROR, then clears the busy flag and fires
 * the completion callback. Afterwards it reloads the printer info, announces
 * PRINTER_SETUP_UPDATED, recomputes rotation and redraws the preview page.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;

import java.awt.Canvas;

import unnamed.StringDecoder;

public class PrinterSetupThread extends WorkerThread {
    //---------------------------------------------------------------------------
    private CompletionCallback completion;
    private BusyFlag viewer;
    private final PrintPreviewController session;
    private Canvas canvas;

    //---------------------------------------------------------------------------
    public PrinterSetupThread(PrintPreviewController session, CompletionCallback completion, int startPage, BusyFlag viewer, Canvas canvas) {
        super();
        this.session = session;
        this.completion = completion;
        this.viewer = viewer;
        this.canvas = canvas;
        // Fields are assigned before start, so run reads fully set values.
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
            // The key repeats with a period of five characters: positions 0, 5 and 10 share one
            // key.
            switch (index % 5) {
                case 0: key = 83; break;
                case 1: key = 83; break;
                case 2: key = 5; break;
                case 3: key = 34; break;
                default: key = 69; break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }

    //---------------------------------------------------------------------------
    public void run() {
        viewer.setIdle(false);
        try {
            // The preview stays suspended for as long as the setup call is running.
            PrintPreviewController.setPreviewSuspended(session, true);

            DLInterface.getInstance(PrintPreviewController.getEnvironment(session)).printerSetup(canvas);
            PrintPreviewController.setPreviewSuspended(session, false);
        } catch (Exception e) {
            // A failure is only broadcast here; unlike the page threads, no stack trace is
            // printed.
            AppEventDispatcher.getInstance(PrintPreviewController.getEnvironment(session)).broadcastAppEvent(
                    AppEvent.PRINT_SETUP_ERROR, e.getMessage());
        } finally {
            viewer.setIdle(true);
            completion.onComplete();
        }

        // These steps run after the idle flag and the callback, and they run whether or not setup
        // succeeded. Printer info is reloaded before PRINTER_SETUP_UPDATED is broadcast.
        PrintPreviewController.loadPrinterInfo(session);
        AppEventDispatcher.getInstance(PrintPreviewController.getEnvironment(session)).broadcastAppEvent(
                AppEvent.PRINTER_SETUP_UPDATED, null);

        // Rotation is recomputed first, so the redrawn preview page uses the updated printer
        // settings.
        session.updateRotation();
        session.printPreviewPage();
    }
}
