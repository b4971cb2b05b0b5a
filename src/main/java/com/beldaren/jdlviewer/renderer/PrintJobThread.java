/*
 * Prints a page range of the preview session's document for a given number of copies on a worker
 * thread that starts when the object is built. It opens a print job, then walks the range in the
 * direction the start and end pages imply, for each copy. For each page it syncs the session's
 * current page, rotation and fit scale before sending the page with the session's colour, scale,
 * offset and clip settings. Progress, errors and completion go out as application events. The
 * finally block closes the job, clears the busy flag and fires the completion callback.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.datamodel.PrintProcessingInfo;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.util.FileUtil;
import unnamed.StringDecoder;

public class PrintJobThread extends WorkerThread {
    //---------------------------------------------------------------------------
    private BusyFlag viewer;
    private CompletionCallback completion;
    private final PrintPreviewController session;

    //---------------------------------------------------------------------------
    public void run() {
        if (ClientLog.getInstance().isLogLevel(1))
            ClientLog.getInstance().debug(Thread.currentThread() + unmask(StringDecoder.decode("")));
        // The viewer is asked to repaint, then the thread waits one second; an interrupted sleep
        // is only printed, and printing goes on.
        viewer.repaint();
        
    	try {
    		Thread.sleep(1000);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
        viewer.setIdle(false);
        
        // -1 means no job has been opened; the finally block checks it to decide whether
        // endPrintJob is needed.
        int jobId = -1;

        // The direction is fixed once from the range. For example, start 5 and end 2 give
        // descending order and print pages 5, 4, 3, 2. When start equals end, the range counts as
        // ascending and that single page is printed.
        boolean ascending = PrintPreviewController.getStartPage(session) <= PrintPreviewController.getEndPage(session);

        try {
            String title = FileUtil.baseName(PrintPreviewController.getPrinterHost(session).getDocDisplayName());
            if (ClientLog.getInstance().isLogLevel(2)) {
                ClientLog.getInstance().info(unmask(StringDecoder.decode("")) + title + StringDecoder.decode(""));
            }
   
            jobId = DLInterface.getInstance(PrintPreviewController.getEnvironment(session)).beginPrintJob(title);
            AppEventDispatcher.getInstance(PrintPreviewController.getEnvironment(session)).broadcastAppEvent(
                    AppEvent.PRINT_JOB_STARTED,
                    new PrintProcessingInfo(title,
                            PrintPreviewController.getCopies(session),
                            PrintPreviewController.getStartPage(session),
                            PrintPreviewController.getEndPage(session)));

            int actualCopyLoop = 0;
            // Abort is checked before each copy. actualCopyLoop is the 1-based copy number sent
            // with PRINTING_PAGE, so the first copy reports 1.
            for (int copyLoop = 0; copyLoop < PrintPreviewController.getCopies(session) && !PrintPreviewController.isPrintAborted(session); copyLoop++) {
                actualCopyLoop = copyLoop + 1;
                int pageIndex = PrintPreviewController.getStartPage(session);
                // The end page is read again on every pass, while the direction stays as first
                // computed.
                while ((ascending && pageIndex <= PrintPreviewController.getEndPage(session))
                        || (!ascending && pageIndex >= PrintPreviewController.getEndPage(session))) {
                    // Abort is also checked before each page, so an abort requested mid-copy stops
                    // at the next page boundary.
                    if (PrintPreviewController.isPrintAborted(session))
                        break;
                    AppEventDispatcher.getInstance(PrintPreviewController.getEnvironment(session)).broadcastAppEvent(AppEvent.PRINTING_PAGE, new int[]{actualCopyLoop, pageIndex});

                    if (ClientLog.getInstance().isLogLevel(1))
                        ClientLog.getInstance().debug(unmask(StringDecoder.decode("")) + pageIndex);

                    // The current page is changed only when it differs. Rotation and fit scale are
                    // then recomputed so that the rotation angle and scale factor passed to
                    // printPage match this page.
                    if (PrintPreviewController.getCurrentPage(session) != pageIndex)
                        PrintPreviewController.setCurrentPage(session, pageIndex);

                    session.updateRotation();

                    PrintPreviewController.updateFitScale(session);

                    if (ClientLog.getInstance().isLogLevel(1))
                        ClientLog.getInstance().debug(unmask(StringDecoder.decode("")) + pageIndex);

                    // The monochrome argument is true when the printer is monochrome or the colour
                    // option is 1. The next flag is true only for colour option 0. The page index
                    // is sent 0-based, so page 3 goes out as 2.
                    DLInterface.getInstance(PrintPreviewController.getEnvironment(session)).printPage(
                            PrintPreviewController.getDocumentIndex(session),
                            jobId,
                            session.getPrinterInfo().isMonochrome() || PrintPreviewController.getColorOption(session) == 1,
                            (PrintPreviewController.getColorOption(session) == 0),
                            PrintPreviewController.getRotationAngle(session),
                            PrintPreviewController.getMinLineThickness(session),
                            pageIndex - 1, // Make it 0 based
                            PrintPreviewController.getScaleFactor(session),
                            PrintPreviewController.getRegion(session).getOffsetX(),
                            PrintPreviewController.getRegion(session).getOffsetY(),
                            PrintPreviewController.isPrintChangeMarks(session),
                            PrintPreviewController.isRegionClipping(session),
                            PrintPreviewController.getRegion(session).getClipBounds());

                    // Steps by +1 or -1 to match the direction chosen before the loop.
                    pageIndex += ascending ? 1 : -1;
                }
            }

            // This is also sent after an abort, because an abort leaves the loops normally.
            AppEventDispatcher.getInstance(PrintPreviewController.getEnvironment(session)).broadcastAppEvent(AppEvent.PAGE_LOADED, null);
        } catch (Exception e) {
            e.printStackTrace();
            AppEventDispatcher.getInstance(PrintPreviewController.getEnvironment(session)).broadcastAppEvent(
                    AppEvent.PAGE_PRINTING_ERROR, e.getMessage());
        } finally {
            try {
                // The job is closed only if it was opened, and the current abort state is passed
                // along. If closing fails, the failure is logged at level 4 and reported as
                // PAGE_PRINTING_ERROR, and the finishing steps below still run.
                if (jobId != -1)
                    DLInterface.getInstance(PrintPreviewController.getEnvironment(session)).endPrintJob(jobId, PrintPreviewController.isPrintAborted(session));
            } catch (Exception e) {
                if (ClientLog.getInstance().isLogLevel(4))
                    ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(unmask(StringDecoder.decode(""))));

                AppEventDispatcher.getInstance(PrintPreviewController.getEnvironment(session)).broadcastAppEvent(
                        AppEvent.PAGE_PRINTING_ERROR, e.getMessage());
            }

            // PRINT_JOB_FINISHED, the idle flag and the callback follow whether printing
            // succeeded, failed or was aborted.
            AppEventDispatcher.getInstance(PrintPreviewController.getEnvironment(session)).broadcastAppEvent(
                    AppEvent.PRINT_JOB_FINISHED, null);

            viewer.setIdle(true);

            completion.onComplete();
        }
    }

    //---------------------------------------------------------------------------
    public PrintJobThread(PrintPreviewController session, CompletionCallback completion, int startPage, BusyFlag viewer) {
        super();
        this.session = session;
        this.completion = completion;
        this.viewer = viewer;
        // The constructor starts the thread, so printing begins with no further call from the
        // caller.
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
                case 0: key = 59; break;
                case 1: key = 21; break;
                case 2: key = 20; break;
                case 3: key = 61; break;
                default: key = 89; break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }
}
