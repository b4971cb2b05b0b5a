/*
 * Connects the Java viewer to a native document renderer. There is one instance per
 * ViewerEnvironment, and it holds the native handle pDLInterface. Most public methods wrap one or
 * more jni calls in a block synchronized on this object. While a native call runs, the renderer
 * may call back into the private methods here: these queue event codes in callbackQueue, fetch
 * layers or XDL data through IntegrationWrapper, or store values such as the print-region corners.
 * Most wrappers copy and clear that queue in their finally block, then pass the copy to
 * processCallbacks after releasing the monitor; processCallbacks turns each code into an AppEvent
 * broadcast, sometimes querying the renderer again or repainting. Views are registered by index
 * through addDocViewController, and that index is what the callerViewIndex parameters select; a
 * document is opened through tryOpenDoc, with tryPassword retrying a protected one.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.datamodel.ChangeMarkInfo;
import com.beldaren.jdlviewer.datamodel.LayerData;
import com.beldaren.jdlviewer.datamodel.MarkupProperties;
import com.beldaren.jdlviewer.datamodel.MeasurementInfo;
import com.beldaren.jdlviewer.datamodel.PageData;
import com.beldaren.jdlviewer.datamodel.PrinterInfo;
import com.beldaren.jdlviewer.datamodel.ScrollData;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Java side of the native DL renderer. Events reported by the renderer are queued and broadcast to the application once
 * the renderer call has returned.
 */
public class DLInterface implements AppEventListener {
    /**
     * Protected constructor; instances are obtained through <code>getInstance()</code>.
     */
    protected DLInterface(ViewerEnvironment thisEnvironment) {

        // Runs before getInstance has created the native instance, so the constructor only records
        // the environment and subscribes to status events; the jni handle is assigned by
        // getInstance afterwards.
        ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));
        env = thisEnvironment;
        // Subscribing to STATUS_EVENT_CATEGORY is how appEventOccurred later sees GUI_READY_STATUS
        // and sets guiIsReady; until then paint returns without drawing anything.
        AppEventDispatcher.getInstance(thisEnvironment).addAppEventListener(AppEvent.STATUS_EVENT_CATEGORY, this);
    }

    /**
     * Construct a new DL instance in the JNI layer. It is deleted in <code>delete()</code>.
     *
     * @return The native instance handle.
     */
    private native int jniCreateDLInstance(String deadline);

    /**
     * Progress callback from the renderer; ignored.
     *
     * @param percent The percentage done.
     */
    private void percentDoneInRenderer(int percent) {
    }

    /**
     * Called from the renderer when it reports an event.
     */
    private void eventHappenedInRenderer(int eventCode) {

        // Renderer events do not go to the application directly; they wait in callbackQueue until
        // the wrapper that started the native call copies the queue and hands it to
        // processCallbacks.
        filterEventsInCallbackQueue(eventCode);
    }

    /**
     * Called from the renderer to download and cache the given layers.
     */
    private void preCacheDLs(String deadline, String[] files, int fontSize, int indexparms) {

        // An animated status message is shown for the whole download, and the null broadcast after
        // cacheDLs clears it; if cacheDLs throws, that clearing broadcast does not run.
        AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
        // The renderer's list of layer files is handed to the integration layer together with the
        // deadline it belongs to.
        IntegrationWrapper.getInstance(env).cacheDLs(deadline, files);
        AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, null);
    }

    /**
     * Called from the renderer to retrieve the supplied layer.
     *
     * @return The layer as returned by the integration layer.
     */
    private String getDL(String deadline, String layer) {

        // A status message is shown before the fetch and replaced by a second one after it, rather
        // than cleared with null as preCacheDLs does.
        AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
        // The layer text is returned to the renderer exactly as the integration layer delivers it,
        // null included.
        String returnValue = IntegrationWrapper.getInstance(env).getDL(deadline, layer);
        AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
        return returnValue;
    }

    /**
     * Called from the renderer to retrieve a missing XDL.
     *
     * @param deadline   The deadline the XDL belongs to.
     * @param retrycount Retry count.
     *
     * @return Xdl contents.
     */
    private String getXDL(String deadline, int retrycount) {

        // The retry count becomes the event payload, so listeners can see how often the renderer
        // has asked for this XDL.
        AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.DOWNLOAD_PAGE_REQUESTED, Integer.valueOf(retrycount));
        AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));

        // Fallback result used when getMissingXDL throws; on success it is replaced by whatever
        // the integration layer returns.
        String returnValue = new String(unnamed.a.a(""));

        try {
            // The deadline and retry count from the renderer are passed on unchanged.
            returnValue = IntegrationWrapper.getInstance(env).getMissingXDL(deadline, retrycount);
        } catch (Exception e) {
            // Failures are logged and not rethrown, so an exception from getMissingXDL never
            // reaches the renderer through this callback; it gets the fallback value instead.
            ClientLog.getInstance().error(decodeString(unnamed.a.a("")));
            ClientLog.getInstance().error(e);
        }

        // The closing status broadcast runs on both the success and the failure path, because the
        // catch above does not return.
        AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));

        return returnValue;
    }

    /**
     * Called from the renderer with the corners of the print region.
     */
    private void invokePrintRegionDlg(float[] corners) {

        // Only stored here. The corners are used once the renderer queues NE_PRINTREGION and
        // processCallbacks sends them as the SHOW_PRINT_REGION_DIALOG payload; each call replaces
        // the previous array reference.
        printRegionCorners = corners;
    }

    /**
     * Dispatch the hyperlink to the application.
     *
     * @param hyperlinkType The type of hyperlink.
     * @param hyperlink     The hyperlink to process.
     */
    private void executeHyperlink(int hyperlinkType, String hyperlink) {

        // The type codes are the LT_ constants. LT_SOURCEDOC_FILE and any unknown value fall to
        // the default branch and are ignored.
        switch (hyperlinkType) {
            case LT_METADATA:
                // Metadata links open the metadata dialog with the link text as payload.
                AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SHOW_METADATA_DIALOG, hyperlink);
                break;

            // Markup hyperlinks and source-document hyperlinks share one application event, and
            // the payload is only the link string, so receivers get no type information.
            case LT_REDLINE_HYPERLINK:
            case LT_SOURCEDOC_HYPERLINK:
                AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SHOW_HYPERLINK, hyperlink);
                break;

            case LT_SOURCEDOC_BOOKMARK:
                // A bookmark carries a page number as text; for example "3" becomes SWITCH_PAGE
                // with Integer 3. A non-numeric value makes parseInt throw NumberFormatException,
                // which is not caught here.
                AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SWITCH_PAGE, Integer.valueOf(Integer.parseInt(hyperlink)));
                break;

            default:
                break;
        }
    }

    /**
     * Begin scroll tracking.
     */
    protected native void jniBeginScrollTracking(int pDLInterface);

    /**
     * Begin scroll tracking.
     */
    public void beginScrollTracking(int callerViewIndex) {

        // Declared outside the lock so the copied events can be processed after the monitor is
        // released.
        Vector callbacks = null;

        // This is the pattern most wrappers below repeat: call the native method under the
        // monitor, copy and clear callbackQueue in finally so a failed call neither loses its
        // events nor leaves them for the next caller, then process the copy outside the lock.
        synchronized (this) {

            try {
                // While this runs, the renderer can call eventHappenedInRenderer and append codes
                // to callbackQueue.
                jniBeginScrollTracking(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {

                // The clone is taken before clear, so the local copy keeps every event queued
                // during the native call while the shared queue is emptied for the next caller.
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        // Runs after the monitor is released, so the listeners reacting to these broadcasts do not
        // run inside this object's lock.
        processCallbacks(callbacks, callerViewIndex);
    }

    /**
     * Tells a document in a newer format apart from an ordinary failure by a prefix match on the
     * exception message; a null message counts as an ordinary failure. setCurrentPage, firstPage,
     * lastPage and openDoc use it to skip their usual error reporting.
     */
    private boolean futureFormatError(Throwable ex) {

        String msg = ex.getMessage();

        if (msg == null) {
            return false;
        }
        return msg.startsWith(decodeString(unnamed.a.a("")));
    }

    /**
     * Translate the queued renderer events into application events and broadcast them.
     */
    private void processCallbacks(Vector callbacks, int callerViewIndex) {

        // A null copy is ignored. The wrappers pass a clone of the queue, which may be empty.
        if (callbacks == null) {
            return;
        }

        // The vector is consumed from the front, so events go out in queue order, except
        // NE_EDITCURRENTCHANGEMARK, which is moved to the back.
        while (callbacks.size() > 0) {
            Integer event = (Integer) callbacks.remove(0);
            int eT = event.intValue();
            // Zero means no application event. It stays zero for codes with no case here, such as
            // NE_STARTEDEDITINGREDLINETEXT, NE_STOPEDEDITINGREDLINETEXT or NE_ZOOM_CHANGED, and
            // those codes are dropped without a broadcast.
            int aT = 0;
            Object payload = null;
            switch (eT) {
                case NE_REDLINEPROPERTIESCHANGED:
                    aT = AppEvent.MARKUP_PROPERTY_CHANGED;
                    // The payload comes from calling a public getter. The getter takes the monitor
                    // again and processes its own queued events, so event processing can recurse.
                    // A failing getter queues an error code and yields a null payload.
                    payload = getMarkupProperties(callerViewIndex);
                    break;

                case NE_PAGECHANGED:
                    aT = AppEvent.PAGE_PROPERTY_CHANGED;
                    // The page data is read when the event is broadcast, not when the renderer
                    // queued it, so it reflects the renderer's state at this moment.
                    payload = getPageData(callerViewIndex);
                    break;

                case NE_SCROLLBARSCHANGED:
                    // No payload is attached; the new ranges are available from getScrollData.
                    aT = AppEvent.SCROLL_PROPERTY_CHANGED;
                    break;

                case NE_CHANGEMARKSCHANGED:
                    aT = AppEvent.CHANGEMARK_PROPERTY_CHANGED;
                    // Titles are gathered by getChangeMarkTitles, which is null when there are no
                    // change marks or when reading them fails.
                    payload = getChangeMarkTitles(callerViewIndex);
                    break;

                case NE_DISPLAYCURRENTCHANGEMARK:
                    aT = AppEvent.CHANGEMARK_DISPLAY_CURRENT;
                    break;

                case NE_INVALIDATEVIEW: {
                    // Repaints at once with the view last recorded for this index by paint or
                    // addDocViewController. If no view is recorded, only the redraw event is
                    // broadcast.
                    BusyFlag view = PageHolder.getPage(dlRendererDocViewControllerData[callerViewIndex]);
                    if (view != null) {
                        // paint applies its own guiIsReady check and processes any events the
                        // repaint queues before this loop continues.
                        paint(callerViewIndex, view, view.getGraphics());
                    }
                    aT = AppEvent.VIEW_NEED_REDRAW;
                    break;
                }

                case NE_SOMETHINGISCOPYABLE:
                    aT = AppEvent.SOMETHING_IS_COPYABLE;
                    break;

                case NE_NOTHINGISCOPYABLE:
                    aT = AppEvent.NOTHING_IS_COPYABLE;
                    break;

                case NE_SOMETHINGISPASTEABLE:
                    aT = AppEvent.SOMETHING_IS_PASTEABLE;
                    break;

                case NE_NOTHINGISPASTEABLE:
                    aT = AppEvent.NOTHING_IS_PASTEABLE;
                    break;

                // only reported once it is the last event left in the queue
                case NE_EDITCURRENTCHANGEMARK:
                    // The edit request is only broadcast when it is the last event left. For the
                    // queue [13, 2], 13 is taken out, one event remains, so 13 is appended again
                    // giving [2, 13]; 2 is then broadcast as PAGE_PROPERTY_CHANGED, and finally 13
                    // is broadcast as CHANGEMARK_EDIT_CURRENT.
                    if (callbacks.size() == 0) {
                        aT = AppEvent.CHANGEMARK_EDIT_CURRENT;
                    } else {
                        // Appending the code again keeps the request alive until every other
                        // queued event has been broadcast; aT stays 0 in this pass, so nothing is
                        // sent for it yet.
                        callbacks.add(Integer.valueOf(NE_EDITCURRENTCHANGEMARK));
                    }
                    break;

                case NE_MEASURERESULTSCHANGED:
                    aT = AppEvent.UPDATE_MEASUREMENT;
                    // The measurement payload is null if reading it fails; the failure is then
                    // reported by the getter's own ERROR_GETMEASUREMENTINFO event first.
                    payload = getMeasurementInfo(callerViewIndex);
                    break;

                case NE_MOUSETOOLCHANGED:
                    aT = AppEvent.MOUSE_TOOL_CHANGED;
                    // The mouse tool is boxed as an Integer; 0 is sent if reading it fails.
                    payload = Integer.valueOf(getMouseTool(callerViewIndex));
                    break;

                case NE_CALIBRATEDIALOG:
                    aT = AppEvent.CALIBRATION_SHOW_DIALOG;
                    // The calibration scale is read from the renderer when the event is broadcast
                    // and boxed as a Double; 0 is sent if reading fails.
                    payload = new Double(getCurrentCalibrationScale(callerViewIndex));
                    break;

                case NE_EDITNEWCHANGEMARK:
                    aT = AppEvent.CHANGEMARK_EDIT_NEW;
                    break;

                case NE_PRINTREGION:
                    aT = AppEvent.SHOW_PRINT_REGION_DIALOG;
                    // The corners come from the most recent invokePrintRegionDlg call and are null
                    // if the renderer never supplied any.
                    payload = printRegionCorners;
                    break;

                case NE_REDLINE_ENT_SELECTED:
                    aT = AppEvent.MARKUP_ENTITY_SELECTED;
                    break;

                case NE_NO_REDLINE_ENT_SELECTED:
                    aT = AppEvent.MARKUP_NO_ENTITY_SELECTED;
                    break;

                case NE_MOUSE_MENU:
                    aT = AppEvent.SHOW_POPUPMENU;
                    break;

                case NE_SCFMARKUPS_OPENED:
                    aT = AppEvent.CSFMARKUP_OPENED;
                    break;

                case NE_MARKUP_ELEMENT_CHANGED:
                    aT = AppEvent.MARKUP_ELEMENT_CHANGED;
                    break;

                case ERROR_REDLINEPROPERTIES:
                    // All ERROR_ codes map to the same ERROR_EVENT_CATEGORY event; only the
                    // localized message in the payload tells the failures apart.
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    // The English sentence is the lookup key into the bundle from
                    // Resource.getIGCResourceBundle, and the localized text becomes the payload.
                    payload = Resource.getIGCResourceBundle().getString("The markup properties could not be read.");
                    break;

                case ERROR_REDLINEPAGE:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The markup of this page could not be read.");
                    break;

                case ERROR_PAGEDATA:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The page could not be read.");
                    break;

                case ERROR_SCROLLDATA:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The page could not be scrolled.");
                    break;

                case ERROR_SCALETODEVICE:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The page could not be scaled to the screen.");
                    break;

                case ERROR_PRINTPREVIEW:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The print preview could not be made.");
                    break;

                case ERROR_SETPAGE:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The page could not be shown.");
                    break;

                case ERROR_LASTPAGE:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The last page could not be shown.");
                    break;

                case ERROR_FIRSTPAGE:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The first page could not be shown.");
                    break;

                case ERROR_SETMOUSETOOL:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The mouse tool could not be changed.");
                    break;

                case ERROR_EXECUTECOMMAND:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The command could not be carried out.");
                    break;

                case ERROR_SETMARKUPHYPERLINK:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The markup hyperlink could not be set.");
                    break;

                case ERROR_EXECUTECHANGEMARK:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The change mark could not be shown.");
                    break;

                case ERROR_DELETECHANGEMARK:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The change mark could not be deleted.");
                    break;

                case ERROR_ALTERCHANGEMARK:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The change mark could not be changed.");
                    break;

                case ERROR_GETCHANGEMARKINFO:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The change mark could not be read.");
                    break;

                case ERROR_GETCHANGEMARKTITLES:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The change mark list could not be read.");
                    break;

                case ERROR_FINDTEXT:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The text could not be searched.");
                    break;

                case ERROR_SETCALIBRATIONSCALE:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The calibration scale could not be set.");
                    break;

                case ERROR_GETMEASUREMENTINFO:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The measurement could not be read.");
                    break;

                case ERROR_GETPUBLISHEDFILES:
                    aT = AppEvent.ERROR_EVENT_CATEGORY;
                    payload = Resource.getIGCResourceBundle().getString("The published files could not be listed.");
                    break;

                default:
                    break;
            }
            // Only mapped codes are broadcast. The payload may be null for events that carry none,
            // or when the getter that supplies it failed.
            if (aT != 0) {
                AppEventDispatcher.getInstance(env).broadcastAppEvent(aT, payload);
            }
        }
    }

    /**
     * Paint the viewing area.
     */
    protected native void jniPaint(int pDLInterface, Canvas parentCanvas, Graphics g, boolean mirror, int pxWidth, int pxHeight)
                            throws Exception;

    /**
     * Paint the viewer.
     *
     * @param view The canvas the renderer paints on.
     * @param g    The graphics to paint with.
     */
    public void paint(int callerViewIndex, final BusyFlag view, final Graphics g) {

        // Until appEventOccurred has seen GUI_READY_STATUS, painting is skipped completely and
        // queued events stay in place.
        if (!guiIsReady) {
            return;
        }

        Vector callbacks = null;

        synchronized (this) {

            ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));

            try {
                ClientLog.getInstance().debug(decodeString(unnamed.a.a("")) + view);
                ClientLog.getInstance().debug(decodeString(unnamed.a.a("")) + g);

                // Recording the view first lets later NE_INVALIDATEVIEW handling, createDoc and
                // deleteDoc find this canvas by the same index.
                PageHolder.setPage(dlRendererDocViewControllerData[callerViewIndex], view);
                // mirror is false for on-screen painting, while bufferedPaint passes true. The
                // pixel size is read from the view on every call, so the renderer always gets the
                // current size.
                jniPaint(pDLInterface, view, g, false, view.getWidth(), view.getHeight());
            } catch (Exception e) {
                // A failed paint is only logged; no error event is queued for it.
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
                ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));
            }
        }
        // Events queued while painting are broadcast here, outside the lock, for the view that was
        // painted.
        processCallbacks(callbacks, callerViewIndex);
    }

    /**
     * Prepare the thumbnail of a page.
     */
    protected native boolean jniPrepareThumbnail(int pDLInterface, int page) throws Exception;

    /**
     * Paint the thumbnail of a page.
     */
    protected native void jniPaintThumbnail(int pDLInterface, Canvas parentCanvas, int left, int top, int width, int height,
                                            Graphics g, int page)
                             throws Exception;

    /**
     * Paint the viewing area into a buffer canvas.
     *
     * @param bufferedCanvas The canvas that will be given to the renderer for its use in painting
     * @param g              The graphics to paint with.
     */
    public void bufferedPaint(int callerViewIndex, final Canvas bufferedCanvas, final Graphics g) {

        // Unlike paint, this runs without the monitor, without the guiIsReady check and without
        // touching callbackQueue, so events the renderer queues here stay queued until the next
        // wrapper copies the queue.
        ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));
        ClientLog.getInstance().debug(decodeString(unnamed.a.a("")) + bufferedCanvas);
        ClientLog.getInstance().debug(decodeString(unnamed.a.a("")) + g);

        try {
            // The size passed is that of the buffer canvas, not of any on-screen view, and mirror
            // is true.
            jniPaint(pDLInterface, bufferedCanvas, g, true, bufferedCanvas.getWidth(), bufferedCanvas.getHeight());
        } catch (Exception e) {
            ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
        }
    }

    protected native void jniCreateDoc(int pDLInterface, Canvas rootCanvas) throws Exception;

    private void createDoc(int callerViewIndex) throws Exception {

        // The root canvas is the view recorded for this index. tryOpenDoc calls this after
        // deleteDoc and before the security check, all under the same monitor.
        jniCreateDoc(pDLInterface, PageHolder.getPage(dlRendererDocViewControllerData[callerViewIndex]));
    }

    protected native boolean jniHasTextSearchDocument(int pDLInterface);

    /**
     * Whether the text index still has to be downloaded before searching.
     */
    public boolean needToGetTextIndex() {

        // A download is needed only when all four conditions hold: two configuration flags are
        // set, conversion does not happen on the client, and the integration layer has no local
        // completed XDL yet.
        if (env.isParamTrue(decodeString(unnamed.a.a("")))) {
            if (env.isParamTrue(decodeString(unnamed.a.a("")))) {
                if (!env.isConvertOnClient()) {
                    if (null == IntegrationWrapper.getInstance(env).getLocalCompletedXdl()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Set through setWaitForTextIndexAborted; while it is true, continueToSearchOnNextPage never
     * stops to wait for the text index. findText does not reset it.
     */
    private boolean isWaitForTextIndexAborted;
    /**
     * Set when a search stops to wait for the text index and cleared at the start of each
     * findText; findText returns 4 while it is set.
     */
    private boolean waitingForTextIndex;

    /**
     * Abort or restore waiting for the text index.
     *
     * @param isAborted The flag to control aborting or restoring text index downloading
     */
    public void setWaitForTextIndexAborted(boolean isAborted) {

        // No lock is taken, so this can change while a search holds the monitor; the renderer sees
        // the new value at its next page check.
        isWaitForTextIndexAborted = isAborted;
    }

    /**
     * Set by abortFindText without the monitor and read by the renderer through
     * continueToSearchOnNextPage; findText clears it before each search.
     */
    private boolean isDownloadingAborted;

    /**
     * Abort the running text search.
     */
    public void abortFindText() {

        // Because abortFindText does not synchronize, it can run while findText is inside
        // jniFindText; the renderer sees the flag the next time it asks whether to continue.
        isDownloadingAborted = true;
    }

    /**
     * Called from the renderer before it searches the next page.
     */
    private boolean continueToSearchOnNextPage() {

        // Waiting for the index wins over an abort: if the index is still needed and waiting has
        // not been aborted, the search stops with waitingForTextIndex set, whatever
        // isDownloadingAborted holds.
        if (!isWaitForTextIndexAborted && needToGetTextIndex()) {
            waitingForTextIndex = true;
            AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.WAIT_FOR_TEXT_INDEX, null);
            return false;
        }
        // Returning false tells the renderer to stop the search; true lets it move on to the next
        // page.
        return !isDownloadingAborted;
    }

    protected native int jniFindText(int pDLInterface, String searchString, boolean matchCase, boolean wholeWord, int direction)
                      throws Exception;

    /**
     * Locate a single occurrence of a string in the document.
     *
     * @return The renderer's result, or 4 if the search was aborted or waits for the text index.
     */
    public int findText(int callerViewIndex, String searchString, boolean matchCase, boolean wholeWord, int direction) {

        // Both flags are reset outside the monitor before the search starts, so an abort issued
        // before this point is forgotten.
        isDownloadingAborted = false;
        waitingForTextIndex = false;

        // Stays 1 if jniFindText throws, unless one of the flags checked below turns it into 4.
        int result = 1;
        Vector callbacks;

        synchronized (this) {

            try {
                result = jniFindText(pDLInterface, searchString, matchCase, wholeWord, direction);
            } catch (Exception ex) {
                // The error is queued before finally copies the queue, so it is broadcast together
                // with the other events from this search.
                addEventToQueue(ERROR_FINDTEXT);
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
                // Clears any animated status message, whether the search succeeded or not.
                AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, null);
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        // Checked after the callbacks are processed, so a WAIT_FOR_TEXT_INDEX broadcast has
        // already gone out. A search that stopped for the index or was aborted returns 4 whatever
        // the renderer returned.
        if (isDownloadingAborted || waitingForTextIndex) {
            result = 4;
        }
        return result;
    }

    protected native void jniTermHit(int pDLInterface, String whichHit) throws Exception;

    /**
     * Highlight a search hit.
     */
    public void termHit(int callerViewIndex, String whichHit) {

        Vector callbacks;

        synchronized (this) {

            try {
                // whichHit is passed as given; the renderer decides which occurrence to highlight.
                jniTermHit(pDLInterface, whichHit);
                // A highlighted hit needs a repaint, so a redraw is queued after a successful
                // native call; addEventToQueue drops it if a redraw is already the last entry.
                addEventToQueue(NE_INVALIDATEVIEW);
            } catch (Exception ex) {
                addEventToQueue(ERROR_FINDTEXT);
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
                AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, null);
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native int jniGetPageCount(int pDLInterface) throws Exception;

    /**
     * Returns the page count, page names and current page of the source document.
     */
    public PageData getPageData(int callerViewIndex) {

        // Stays null when the renderer reports zero pages or when a native call fails; only the
        // failure queues ERROR_PAGEDATA.
        PageData pageData = null;
        Vector callbacks;

        ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));

            try {
                // Count, names and current page are read one native call after another inside the
                // same monitor, so no other synchronized wrapper can change the document between
                // them.
                int pageCount = jniGetPageCount(pDLInterface);

                if (pageCount > 0) {
                    String[] pageNames = new String[pageCount];

                    for (int index = 0; index < pageCount; index++) {
                        // One native call per page; for a count of 3, names are fetched for
                        // indexes 0, 1 and 2.
                        pageNames[index] = jniGetPageName(pDLInterface, index);
                    }

                    int currentPage = jniGetCurrentPage(pDLInterface);

                    // PageData receives the count, the names array and the current page index as
                    // reported by the renderer.
                    pageData = new PageData(pageCount, pageNames, currentPage);
                }
                ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));

            } catch (Exception e) {
                addEventToQueue(ERROR_PAGEDATA);
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return pageData;
    }

    protected native String jniGetPageName(int pDLInterface, int pageIndex) throws Exception;

    protected native int jniGetCurrentPage(int pDLInterface) throws Exception;

    protected native short jniRunFindAndRedactScript(int pDLInterface, String szFRScript) throws Exception;

    public int runFindAndRedactScript(int viewIndex, String szFRScript) {

        // The native short is widened to int on return; 0 is returned when the call throws.
        short result = 0;
        Vector callbacks;

        synchronized (this) {

            try {
                result = jniRunFindAndRedactScript(pDLInterface, szFRScript);
            } catch (Exception ex) {
                // Besides printing the stack trace, the failure is reported under
                // ERROR_REDLINEPROPERTIES, so listeners get the markup-properties message for a
                // script failure.
                ex.printStackTrace();
                addEventToQueue(ERROR_REDLINEPROPERTIES);
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, viewIndex);
        return result;
    }

    protected native short jniFindAndRedact(int pDLInterface, String szInput, String szSTGp, String szFRScript, boolean bHasHidden)
                            throws Exception;

    public int findAndRedact(int viewIndex, String szInput, String szSTGp, String szFRScript, boolean bHasHidden) {

        short result = 0;
        Vector callbacks;

        synchronized (this) {

            try {
                // The input text, the second string, the script and the hidden flag are forwarded
                // unchanged; 0 is returned when the call throws.
                result = jniFindAndRedact(pDLInterface, szInput, szSTGp, szFRScript, bHasHidden);
            } catch (Exception ex) {
                addEventToQueue(ERROR_REDLINEPROPERTIES);
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, viewIndex);
        return result;
    }

    protected native boolean jniValidateFindAndRedactScript(int pDLInterface, String szFRScript) throws Exception;

    public boolean validateFindAndRedactScript(int viewIndex, String szFRScript) {

        boolean result = false;
        Vector callbacks;

        synchronized (this) {

            try {
                // False is returned when validation throws, the same as for a script the renderer
                // rejects.
                result = jniValidateFindAndRedactScript(pDLInterface, szFRScript);
            } catch (Exception ex) {
                addEventToQueue(ERROR_REDLINEPROPERTIES);
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, viewIndex);
        return result;
    }

    protected native boolean jniIsCurrentPrinterPsCompatible(int pDLInterface) throws Exception;

    /**
     * Whether the current printer is in the PostScript compatible list.
     */
    public boolean isCurrentPrinterPsCompatible() {

        boolean result = false;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // False is returned when the native query throws.
                result = jniIsCurrentPrinterPsCompatible(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(decodeString(unnamed.a.a("")));
            } finally {

                // Queued renderer events are cleared without being processed, so nothing from this
                // call reaches the application.
                callbackQueue.clear();
            }
        }
        return result;
    }

    protected native void jniAddCurrentPrinterPsCompatible(int pDLInterface) throws Exception;

    /**
     * Add the current printer to the PostScript compatible list.
     */
    public void addCurrentPrinterToPsCompatibleList() {

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // Changes only the native printer list; no application event is produced.
                jniAddCurrentPrinterPsCompatible(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(decodeString(unnamed.a.a("")));
            } finally {

                // Events from the renderer are discarded here, the same as in
                // isCurrentPrinterPsCompatible.
                callbackQueue.clear();
            }
        }
    }

    protected native void jniRemoveCurrentPrinterPsCompatible(int pDLInterface) throws Exception;

    /**
     * Remove the current printer from the PostScript compatible list.
     */
    public void removeCurrentPrinterFromPsCompatibleList() {

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                jniRemoveCurrentPrinterPsCompatible(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(decodeString(unnamed.a.a("")));
            } finally {

                // Events are discarded again; the removal itself produces no application event.
                callbackQueue.clear();
            }
        }
    }

    protected native boolean jniIsPageMonochrome(int pDLInterface, int pageIndex);

    protected native boolean jniIsNonTextDocument(int pDLInterface);

    protected native boolean jniIsRaster(int pDLInterface, int page);

    /**
     * Whether the given page is a raster page.
     */
    public boolean isRaster(int callerViewIndex, int currentPage) {

        boolean result = false;
        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // The page index is passed as given; false is returned when the native call
                // throws, and the failure is only logged.
                result = jniIsRaster(pDLInterface, currentPage);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return result;
    }

    protected native boolean jniSetNewRasterFilename(int pDLInterface, String rasterFilename) throws Exception;

    public boolean setNewRasterFilename(int callerViewIndex, String tifFileName) {

        boolean isSuccess = false;
        Vector callbacks;

        synchronized (this) {

            try {
                // False is returned when the call throws, and the failure is reported under
                // ERROR_REDLINEPROPERTIES.
                isSuccess = jniSetNewRasterFilename(pDLInterface, tifFileName);
            } catch (Exception e) {
                addEventToQueue(ERROR_REDLINEPROPERTIES);
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return isSuccess;
    }

    /**
     * Whether the current document is a CSF document.
     */
    public boolean isDocCSF(int cfi) {

        boolean result = false;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // Neither the queue nor processCallbacks is touched here, so events the renderer
                // queues during this query wait for the next wrapper that copies the queue.
                result = jniIsDocCSF(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            }
        }
        return result;
    }

    protected native boolean jniIsDocCSF(int pDLInterface) throws Exception;

    protected native void jniSetCurrentPage(int pDLInterface, int newCurrentPageNum) throws Exception;

    /**
     * Change the page that the viewer is on.
     *
     * @param newCurrentPageNum The new page number.
     */
    public void setCurrentPage(int callerViewIndex, int newCurrentPageNum) {

        Vector callbacks;

        // The debug lines before and inside the synchronized block log the thread, which shows how
        // long it waited for the monitor.
        ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));

            try {
                // Page numbers are zero-based here: firstPage passes 0 and lastPage passes the
                // page count minus one.
                jniSetCurrentPage(pDLInterface, newCurrentPageNum);
            } catch (Exception e) {
                // A document in a newer format is not treated as a page error: it produces no
                // ERROR_SETPAGE event and no log entry.
                if (!futureFormatError(e)) {
                    addEventToQueue(ERROR_SETPAGE);
                    ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
                }
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();

                ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniNextPage(int pDLInterface) throws Exception;

    protected native void jniPreviousPage(int pDLInterface) throws Exception;

    /**
     * Set the current page to the first page.
     */
    public void firstPage(int callerViewIndex) {

        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // Uses the same native setter as setCurrentPage, with index 0.
                jniSetCurrentPage(pDLInterface, 0);
            } catch (Exception e) {
                if (!futureFormatError(e)) {
                    addEventToQueue(ERROR_FIRSTPAGE);
                    ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
                }
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    /**
     * Set the current page to the last page.
     */
    public void lastPage(int callerViewIndex) {

        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // Count and move happen under one monitor, so no other synchronized wrapper can
                // change the page count between the two calls. With 12 pages the target index is
                // 11; with 0 pages it is -1.
                int newCurrentPageNumber = jniGetPageCount(pDLInterface);

                jniSetCurrentPage(pDLInterface, newCurrentPageNumber - 1);
            } catch (Exception e) {
                if (!futureFormatError(e)) {
                    addEventToQueue(ERROR_LASTPAGE);
                    ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
                }
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniKeyPressed(int pDLInterface, int keyCode, char keyChar) throws Exception;

    /**
     * A key has been pressed on the keyboard.
     *
     * @param keyCode The integer key code associated with the key in the <code>KeyEvent</code>.
     */
    public void keyPressed(int callerViewIndex, final int keyCode, final char keyChar) {

        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // Both the key code and the typed character go to the renderer, which may change
                // the view and queue events in response.
                jniKeyPressed(pDLInterface, keyCode, keyChar);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniKeyReleased(int pDLInterface, int keyCode, char keyChar) throws Exception;

    /**
     * A key has been released.
     *
     * @param keyCode The integer key code associated with the key in the <code>KeyEvent</code>.
     */
    public void keyReleased(int callerViewIndex, final int keyCode, final char keyChar) {

        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // The release is handled like keyPressed: failures are only logged and queued
                // events are broadcast afterwards.
                jniKeyReleased(pDLInterface, keyCode, keyChar);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniGetPrintPageInfo(int pDLInterface, int pageNum, PrintPageInfo printPageInfo) throws Exception;

    /**
     * Return the print information of a page.
     */
    public PrintPageInfo getPrintPageInfo(int callerViewIndex, int pageNum) {

        // Created before the lock and filled in place by the native call; on failure the caller
        // still gets this object, in whatever state the renderer left it.
        PrintPageInfo printPageInfo = new PrintPageInfo();

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {
            try {
                jniGetPrintPageInfo(pDLInterface, pageNum, printPageInfo);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                // Events from this print query are discarded, not broadcast.
                callbackQueue.clear();
            }
        }
        return printPageInfo;
    }

    protected native void jniExecuteCommand(int pDLInterface, int command) throws Exception;

    public void executeCommand(int callerViewIndex, int command) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniExecuteCommand(pDLInterface, command);
            } catch (Exception e) {
                addEventToQueue(ERROR_EXECUTECOMMAND);
                // The command number is added to the log message so the failing command can be
                // identified.
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + command);
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native boolean jniIsCommandActive(int pDLInterface, int command);

    /**
     * Whether a command is active.
     */
    public boolean isCommandActive(int callerViewIndex, int command) {

        boolean result = false;
        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // False is returned when the native call throws.
                result = jniIsCommandActive(pDLInterface, command);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return result;
    }

    protected native boolean jniIsCommandEnabled(int pDLInterface, int command);

    /**
     * Whether a command is enabled.
     */
    public boolean isCommandEnabled(int callerViewIndex, int command) {

        boolean result = false;
        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // False is returned on failure, so a failing query reports the command as
                // disabled.
                result = jniIsCommandEnabled(pDLInterface, command);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return result;
    }

    protected native double[] jniQueryScrollRanges(int pDLInterface) throws Exception;

    /**
     * Retrieve the scroll bar ranges of the document.
     */
    public ScrollData getScrollData(int callerViewIndex) {

        ScrollData scrollData = null;
        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {
            double[] screenValues = null;

            try {
                // The first four values of the returned array become the four ScrollData arguments
                // in order; a null or shorter array throws inside the try, which leads to
                // ERROR_SCROLLDATA and a null result.
                screenValues = jniQueryScrollRanges(pDLInterface);
                scrollData = new ScrollData(screenValues[0], screenValues[1], screenValues[2], screenValues[3]);
            } catch (Exception e) {
                addEventToQueue(ERROR_SCROLLDATA);
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return scrollData;
    }

    protected native void jniSetHorizontalScrollPosition(int pDLInterface, double applicationData) throws Exception;

    /**
     * Horizontal scrolling.
     */
    public void setHorizontalScrollPosition(int callerViewIndex, double horizontalPosition) {

        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // Positions are passed to the renderer as doubles; the renderer's reaction, such
                // as a redraw, arrives as queued events.
                jniSetHorizontalScrollPosition(pDLInterface, horizontalPosition);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniSetVerticalScrollPosition(int pDLInterface, double applicationData) throws Exception;

    /**
     * Vertical scrolling.
     */
    public void setVerticalScrollPosition(int callerViewIndex, double verticalPosition) {

        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // Vertical scrolling follows the same pattern as horizontal scrolling.
                jniSetVerticalScrollPosition(pDLInterface, verticalPosition);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniExecuteChangeMark(int pDLInterface, int changeMarkNum) throws Exception;

    /**
     * Execute a Change Mark in the document.
     */
    public void executeChangeMark(int callerViewIndex, int changeMarkNum) {

        Vector callbacks;

        synchronized (this) {

            try {
                // The change mark number selects which mark the renderer executes; failures queue
                // ERROR_EXECUTECHANGEMARK.
                jniExecuteChangeMark(pDLInterface, changeMarkNum);
            } catch (Exception e) {
                addEventToQueue(ERROR_EXECUTECHANGEMARK);
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniDeleteChangeMark(int pDLInterface, int changeMarkNum) throws Exception;

    /**
     * Delete a Change Mark from the document.
     */
    public void deleteChangeMark(int callerViewIndex, int changeMarkNum) {

        Vector callbacks;

        synchronized (this) {

            try {
                // A failed deletion queues ERROR_DELETECHANGEMARK, which is broadcast with the
                // other events from this call.
                jniDeleteChangeMark(pDLInterface, changeMarkNum);
            } catch (Exception e) {
                addEventToQueue(ERROR_DELETECHANGEMARK);
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniAlterChangeMark(int pDLInterface, int changeMarkNum, String title, String description,
                                             String commentText) throws Exception;

    /**
     * Alter a Change Mark in the document.
     */
    public void alterChangeMark(int callerViewIndex, int changeMarkNum, String title, String description, String commentText) {

        Vector callbacks;

        synchronized (this) {

            try {
                // Title, description and comment text replace the mark's values in one native
                // call.
                jniAlterChangeMark(pDLInterface, changeMarkNum, title, description, commentText);
            } catch (Exception e) {
                addEventToQueue(ERROR_ALTERCHANGEMARK);
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native boolean jniMayI(int pDLInterface, int inAction) throws Exception;

    /**
     * Whether the given action is permitted.
     */
    public boolean mayI(int callerViewIndex, int inAction) {

        boolean permission = false;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // Permission defaults to false, so a failing check denies the action; the queue is
                // left untouched.
                permission = jniMayI(pDLInterface, inAction);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            }
        }
        return permission;
    }

    protected native int jniLeftMouseDoubleClicked(int pDLInterface, int x, int y) throws Exception;

    /**
     * Execute a left mouse double click at the specified coordinates.
     *
     * @return The command to be executed by UI.
     */
    public int leftMouseDoubleClicked(int callerViewIndex, int x, int y) {

        int command = 0;
        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // 0 is returned when the native call throws; otherwise the renderer's command
                // number is passed through.
                command = jniLeftMouseDoubleClicked(pDLInterface, x, y);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return command;
    }

    protected native int jniMouseMove(int pDLInterface, int mouseX, int mouseY) throws Exception;

    /**
     * The mouse is moving in the view.
     */
    public int mouseMove(int callerViewIndex, int x, int y) {

        int result = 0;
        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // The renderer's result is returned as given and is 0 after a failure.
                result = jniMouseMove(pDLInterface, x, y);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return result;
    }

    protected native int jniMouseReleased(int pDLInterface, int x, int y, int keyModifiers) throws Exception;

    /**
     * A mouse button has been released.
     */
    public int mouseReleased(int callerViewIndex, int x, int y, int keyModifiers) {

        int result = 0;
        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // Returns the renderer's result for the release, 0 if the call throws.
                result = jniMouseReleased(pDLInterface, x, y, keyModifiers);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return result;
    }

    protected native int jniGetToolTipInfo(int pDLInterface, int mouseX, int mouseY, ToolTipInfo toolTipInfo) throws Exception;

    /**
     * @return ToolTipInfo for the given position, or null if there is none.
     */
    public ToolTipInfo getTooTipInfo(int callerViewIndex, int x, int y) {

        ToolTipInfo ttInfo = new ToolTipInfo();
        int result = 0;
        Vector callbacks;

        synchronized (this) {

            try {
                // The tooltip object is filled by the renderer; the returned int only decides
                // whether it is handed back.
                result = jniGetToolTipInfo(pDLInterface, x, y, ttInfo);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        // A zero result, including the default kept after an exception, returns null; any nonzero
        // value, for example 1, returns the filled object.
        return ((result != 0) ? ttInfo : null);
    }

    protected native int jniMousePressed(int pDLInterface, int x, int y, int keyModifiers) throws Exception;

    /**
     * A mouse button has been pressed.
     */
    public int mousePressed(int callerViewIndex, int x, int y, int keyModifiers) {

        int result = 0;
        Vector callbacks;

        synchronized (this) {

            try {
                // Returns the renderer's result for the press, 0 if the call throws.
                result = jniMousePressed(pDLInterface, x, y, keyModifiers);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return result;
    }

    protected native void jniSetMonochromeMode(int pDLInterface, int displayMode) throws Exception;

    /**
     * Set monochrome mode and announce the change if it succeeded.
     */
    public void setMonochromeMode(int callerViewIndex, boolean enableMonochrome) {

        Vector callbacks;
        // Records whether the native call failed, because the broadcast below only announces a
        // mode the renderer accepted.
        boolean error = false;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // The renderer takes the mode as an int: 1 for monochrome, 0 for colour.
                jniSetMonochromeMode(pDLInterface, enableMonochrome ? 1 : 0);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
                error = true;
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        if (!error) {
            // Sent after the queued events, so listeners first see the renderer's own changes and
            // then the mode switch with its Boolean payload.
            AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.MONOCHROME_MODE_CHANGED, Boolean.valueOf(enableMonochrome));
        }
    }

    protected native void jniSetColorScheme(int pDLInterface, byte foreground_R, byte foreground_G, byte foreground_B,
                                            byte background_R, byte background_G, byte background_B)
                             throws Exception;

    /**
     * Set the foreground and background colors of the given color scheme.
     */
    public void setColorScheme(int callerViewIndex, int colorScheme) {

        // Three schemes, indexed 0 to 2. Any other index makes the lookups below throw
        // ArrayIndexOutOfBoundsException before the lock is taken; openDoc routes scheme 3 to
        // setDefaultColorScheme and skips negative values.
        byte[] foregroundColors = {0, -1, 0};
        byte[] backgroundColors = {-1, 0, -64};
        // Each colour uses the same byte for all three channels, so, for example, scheme 1 passes
        // -1 for every foreground channel and 0 for every background channel.
        byte foregroundG = foregroundColors[colorScheme];
        byte foregroundB = foregroundColors[colorScheme];
        byte foregroundR = foregroundColors[colorScheme];
        byte backgroundR = backgroundColors[colorScheme];
        byte backgroundG = backgroundColors[colorScheme];
        byte backgroundB = backgroundColors[colorScheme];
        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // The renderer receives the channels as signed bytes in red, green, blue order for
                // the foreground and then the background.
                jniSetColorScheme(pDLInterface, foregroundR, foregroundG, foregroundB, backgroundR, backgroundG, backgroundB);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
                // Returning from the catch still runs finally, so the queue is copied and cleared,
                // but processCallbacks below is skipped and those events are dropped.
                return;
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniAutoSizeFontHeight(int pDLInterface, boolean autoSize) throws Exception;

    /**
     * Returns the current scale factor.
     */
    public double getScaleToDevice(int callerViewIndex, double scale_to_device) {

        double scale = 0;
        Vector callbacks;

        ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));

            try {
                // The argument goes to the renderer as the device density; 0 is returned when the
                // call fails.
                scale = jniGetScaleToDevice(pDLInterface, scale_to_device);
            } catch (Exception ex) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
                // The error is queued after logging, so it is broadcast with any other events from
                // this call.
                addEventToQueue(ERROR_SCALETODEVICE);
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();

                ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return scale;
    }

    protected native void jniGetChangeMarkInfo(int pDLInterface, int changeMarkNum, ChangeMarkInfo chMI) throws Exception;

    /**
     * Get the information of a change mark, or null on failure.
     */
    public ChangeMarkInfo getChangeMarkInfo(int callerViewIndex, int changeMarkNum) {

        ChangeMarkInfo changeMarkInfo;
        Vector callbacks;

        synchronized (this) {
            // Allocated inside the lock and filled by the renderer; it is set back to null when
            // the call throws, so callers can tell a failure from an empty record.
            changeMarkInfo = new ChangeMarkInfo();

            try {
                jniGetChangeMarkInfo(pDLInterface, changeMarkNum, changeMarkInfo);
            } catch (Exception e) {
                addEventToQueue(ERROR_GETCHANGEMARKINFO);
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
                changeMarkInfo = null;
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return changeMarkInfo;
    }

    /**
     * Called from the renderer to get the paper space of the view.
     */
    private float[] getViewPaperSpace() {

        // Renderer callback: the paper size comes from the stored page-size configuration of this
        // environment, not from the renderer itself.
        return PageSizeConfig.loadPageSize(env);

    }

    protected native double jniGetCurrentCalibrationScale(int pDLInterface) throws Exception;

    /**
     * Returns the current calibration scale.
     */
    public double getCurrentCalibrationScale(int callerViewIndex) {

        double calibrationScale = 0;
        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // 0 is returned when the read fails; processCallbacks also calls this method to
                // build the NE_CALIBRATEDIALOG payload.
                calibrationScale = jniGetCurrentCalibrationScale(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return calibrationScale;
    }

    protected native void jniSetCurrentCalibrationScale(int pDLInterface, double calibrationScaleSelected) throws Exception;

    /**
     * Set the current calibration scale.
     */
    public void setCurrentCalibrationScale(int callerViewIndex, double calibrationScaleSelected) {

        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // The chosen scale is passed through; a failure queues ERROR_SETCALIBRATIONSCALE.
                jniSetCurrentCalibrationScale(pDLInterface, calibrationScaleSelected);
            } catch (Exception e) {
                addEventToQueue(ERROR_SETCALIBRATIONSCALE);
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniDeleteController(int pDLInterface) throws Exception;

    private void deleteDoc(int callerViewIndex) throws Exception {

        // The native document is removed first; after that, the view recorded for this index, if
        // any, is reset.
        jniDeleteDoc(pDLInterface);
        BusyFlag source = PageHolder.getPage(dlRendererDocViewControllerData[callerViewIndex]);

        if (source != null) {
            source.reset();
        }
    }

    protected native void jniDeleteDoc(int pDLInterface) throws Exception;

    /**
     * Register a view with this interface.
     *
     * @param view The canvas of the view.
     *
     * @return Always 0.
     */
    public int addDocViewController(BusyFlag view) {

        // Runs under the monitor, so the count and the array change together with respect to paint
        // and processCallbacks, which read the array by index.
        synchronized (this) {
            if (ClientLog.getInstance().isLogLevel(1)) {
                ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));
            }

            // Slots are given out in registration order and never reused: removeDocViewController
            // empties a slot but does not lower this count, so each new view gets a new index.
            numDocViewControllers++;
            // Each view gets its own PageHolder, which keeps the canvas that paint, createDoc and
            // deleteDoc look up by index.
            PageHolder dlRendererDocViewControllerDatum = new PageHolder(this);

            PageHolder.setPage(dlRendererDocViewControllerDatum, view);

            try {
                // The array starts with one slot and is only grown when this store fails.
                dlRendererDocViewControllerData[numDocViewControllers - 1] = dlRendererDocViewControllerDatum;
            } catch (ArrayIndexOutOfBoundsException e) {
                if (ClientLog.getInstance().isLogLevel(3)) {
                    ClientLog.getInstance().warn(Thread.currentThread() + decodeString(unnamed.a.a("")));
                }

                // With one slot, the second registration has count 2 and index 1 fails, so the
                // array grows to 4 slots, the one old entry is copied and index 1 is stored. The
                // fifth registration grows it from 4 to 10 slots.
                PageHolder[] expandedData = new PageHolder[2 * numDocViewControllers];

                System.arraycopy(dlRendererDocViewControllerData, 0, expandedData, 0, numDocViewControllers - 1);
                dlRendererDocViewControllerData = expandedData;
                dlRendererDocViewControllerData[numDocViewControllers - 1] = dlRendererDocViewControllerDatum;
            }
        }

        if (ClientLog.getInstance().isLogLevel(1)) {
            ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));
        }
        // Returns 0 whatever slot was used; the slot index equals the number of earlier
        // registrations.
        return 0;
    }

    /**
     * Forget the view at the given index.
     *
     * @param index The index of the view.
     */
    public void removeDocViewController(int index) {

        synchronized (this) {
            // Only the slot is cleared. The count stays the same, and later calls with this index
            // find no PageHolder there.
            dlRendererDocViewControllerData[index] = null;
        }
    }

    /**
     * Indexed by callerViewIndex and grown by doubling in addDocViewController.
     */
    private PageHolder[] dlRendererDocViewControllerData = new PageHolder[1];

    /**
     * The last corners sent by the renderer through invokePrintRegionDlg; null until the first
     * call.
     */
    private float[] printRegionCorners;

    /**
     * Delete the native instance and forget this interface for its environment.
     */
    public synchronized void delete() {

        // Works through the map rather than this object, so calling delete again after the entry
        // was removed returns without touching the native side.
        if (NullableSingletonMap.getMap(DLInterface.class).get(env) == null) {
            return;
        }

        try {
            // The handle released is the one of the instance stored for env in the singleton map.
            jniDeleteDLInstance(((DLInterface) NullableSingletonMap.getMap(DLInterface.class).get(env)).pDLInterface);
        } catch (Exception e) {
            ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
        }

        // The entry is removed even if the native delete failed, so the next getInstance for this
        // environment creates a fresh native instance.
        NullableSingletonMap.getMap(DLInterface.class).remove(env);
    }

    private native void jniDeleteDLInstance(int pDLInterface);

    /**
     * Returns the interface of the given environment, creating it on first use.
     */
    public static DLInterface getInstance(ViewerEnvironment thisEnvironment) {

        // The instance is created on the first request and reused for every later call with the
        // same environment, until delete removes it.
        if (NullableSingletonMap.getMap(DLInterface.class).get(thisEnvironment) == null) {
            DLInterface dlInterfaceData;

            // The constructor subscribes to status events before the native instance exists.
            dlInterfaceData = new DLInterface(thisEnvironment);
            // The native instance is created from a configuration parameter of the environment,
            // and the returned handle is what every jni method receives as pDLInterface.
            dlInterfaceData.pDLInterface = dlInterfaceData.jniCreateDLInstance(thisEnvironment.getConfigurationParameter(decodeString(unnamed.a.a(""))));

            NullableSingletonMap.getMap(DLInterface.class).put(thisEnvironment, dlInterfaceData);

            // Runs after the put, so the new instance is already in the map when the localized
            // strings are registered.
            LocalizedStringsLoader.registerStrings(thisEnvironment);
        }

        return (DLInterface) NullableSingletonMap.getMap(DLInterface.class).get(thisEnvironment);
    }

    protected native int jniGetChangeMarkCount(int pDLInterface) throws Exception;

    /**
     * Query the number of Change Marks in the document.
     */
    public int getChangeMarkCount(int callerViewIndex) {

        int count = 0;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // 0 is returned on failure, and queued events are discarded rather than broadcast.
                count = jniGetChangeMarkCount(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {

                callbackQueue.clear();
            }
        }
        return count;
    }

    protected native int jniGetCurrentChangeMark(int pDLInterface) throws Exception;

    /**
     * Query the current Change Mark.
     */
    public int getCurrentChangeMark(int callerViewIndex) {

        int count = 0;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // Returns the renderer's current mark number, 0 if the call fails; events are
                // discarded.
                count = jniGetCurrentChangeMark(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {

                callbackQueue.clear();
            }
        }
        return count;
    }

    protected native void jniOpenFile(int pDLInterface, String sPath, String sTitle) throws Exception;

    private void openFile(int callerViewIndex, String sPath, String sTitle) throws Exception {

        // Called only from openDoc, which runs inside the lock of tryOpenDoc or tryPassword.
        jniOpenFile(pDLInterface, sPath, sTitle);
    }

    /**
     * The environment this instance belongs to. It is the key in the singleton map and the scope
     * of every AppEventDispatcher and IntegrationWrapper lookup.
     */
    private ViewerEnvironment env;

    /**
     * Set once by appEventOccurred and never cleared; until then paint does nothing.
     */
    private boolean guiIsReady;

    /**
     * The document waiting for credentials after tryOpenDoc got security result 1 or 6;
     * tryPassword reads it, and the next such tryOpenDoc replaces it.
     */
    private PendingDocument candidateDoc;

    // filled in by the renderer in jniGetLayerData
    private String layerName;

    /**
     * Set together with layerName by jniGetLayerData and read right after it under the same lock.
     */
    private boolean isCurrentVisible;

    private boolean isDefaultVisible;

    // the JNI layer's handle to the native DL instance
    private int pDLInterface;

    /**
     * Integer event codes queued by renderer callbacks and by the wrappers' error handling. It is
     * shared state guarded by this object's monitor, and each wrapper copies and clears it.
     */
    private Vector callbackQueue = new Vector();

    /**
     * The number of views ever registered; it is never decremented.
     */
    private int numDocViewControllers;

    /**
     * Event codes the renderer reports through eventHappenedInRenderer; processCallbacks maps them
     * to AppEvent types. The values run from 1 to 23 and then jump to 29.
     */
    private static final int NE_REDLINEPROPERTIESCHANGED = 1;

    private static final int NE_PAGECHANGED = 2;

    private static final int NE_SCROLLBARSCHANGED = 3;

    private static final int NE_CHANGEMARKSCHANGED = 4;

    private static final int NE_DISPLAYCURRENTCHANGEMARK = 5;

    private static final int NE_INVALIDATEVIEW = 6;

    private static final int NE_SOMETHINGISCOPYABLE = 7;

    private static final int NE_NOTHINGISCOPYABLE = 8;

    private static final int NE_SOMETHINGISPASTEABLE = 9;

    private static final int NE_NOTHINGISPASTEABLE = 10;

    private static final int NE_STARTEDEDITINGREDLINETEXT = 11;

    private static final int NE_STOPEDEDITINGREDLINETEXT = 12;

    private static final int NE_EDITCURRENTCHANGEMARK = 13;

    private static final int NE_MEASURERESULTSCHANGED = 14;

    private static final int NE_MOUSETOOLCHANGED = 15;

    private static final int NE_CALIBRATEDIALOG = 16;

    private static final int NE_EDITNEWCHANGEMARK = 17;

    private static final int NE_PRINTREGION = 18;

    private static final int NE_REDLINE_ENT_SELECTED = 19;

    private static final int NE_NO_REDLINE_ENT_SELECTED = 20;

    private static final int NE_ZOOM_CHANGED = 21;

    private static final int NE_MOUSE_MENU = 22;

    private static final int NE_SCFMARKUPS_OPENED = 23;

    private static final int NE_MARKUP_ELEMENT_CHANGED = 29;

    /**
     * Error codes start at 101, so they do not overlap the NE_ codes in the shared queue; wrappers
     * queue them through addEventToQueue when a native call fails.
     */
    private static final int ERROR_REDLINEPROPERTIES = 101;

    private static final int ERROR_REDLINEPAGE = 102;

    private static final int ERROR_PAGEDATA = 103;

    private static final int ERROR_SCROLLDATA = 104;

    private static final int ERROR_SCALETODEVICE = 105;

    private static final int ERROR_PRINTPREVIEW = 106;

    private static final int ERROR_SETPAGE = 107;

    private static final int ERROR_LASTPAGE = 108;

    private static final int ERROR_FIRSTPAGE = 109;

    private static final int ERROR_SETMOUSETOOL = 110;

    private static final int ERROR_EXECUTECOMMAND = 111;

    private static final int ERROR_SETMARKUPHYPERLINK = 112;

    private static final int ERROR_EXECUTECHANGEMARK = 113;

    private static final int ERROR_DELETECHANGEMARK = 114;

    private static final int ERROR_ALTERCHANGEMARK = 115;

    private static final int ERROR_GETCHANGEMARKINFO = 116;

    private static final int ERROR_GETCHANGEMARKTITLES = 117;

    private static final int ERROR_FINDTEXT = 118;

    private static final int ERROR_SETCALIBRATIONSCALE = 119;

    private static final int ERROR_GETMEASUREMENTINFO = 120;

    private static final int ERROR_GETPUBLISHEDFILES = 121;

    private static final int ERROR_PUBLISHXDL2CSF = 122;

    /**
     * Hyperlink types read only by executeHyperlink. Their values overlap the NE_ codes, but they
     * never enter the event queue.
     */
    private static final int LT_METADATA = 1;

    private static final int LT_REDLINE_HYPERLINK = 2;

    private static final int LT_SOURCEDOC_HYPERLINK = 3;

    private static final int LT_SOURCEDOC_BOOKMARK = 4;

    private static final int LT_SOURCEDOC_FILE = 5;

    protected native double jniGetRotation(int pDLInterface) throws Exception;

    protected native void jniSetRotation(int pDLInterface, double rotation) throws Exception;

    /**
     * Get the rotation of the document.
     */
    public double getRotation(int callerViewIndex) {

        double rotation = 0;
        Vector callbacks;

        ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));

            try {
                // 0 is returned when reading the rotation fails.
                rotation = jniGetRotation(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(decodeString(unnamed.a.a("")));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
                ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return rotation;
    }

    /**
     * Set the rotation of the document.
     */
    public void rotate(int callerViewIndex, double rotation) {

        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // The rotation is passed to the renderer as given, with no wrapping into a range.
                jniSetRotation(pDLInterface, rotation);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    /**
     * Rotate the document by adding 270 degrees.
     */
    public void rotate90(int callerViewIndex) {

        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // Adding 270 and subtracting 360 at most once gives: 0 becomes 270, 90 becomes 360
                // (not greater than 360, so kept), 180 becomes 90, and 270 becomes 180.
                double newRotation = jniGetRotation(pDLInterface);

                newRotation = newRotation + 270.0;

                // One subtraction brings any sum up to 720 back into range; a start value above
                // 450 would still end above 360.
                if (newRotation > 360.0) {
                    newRotation = newRotation - 360.0;
                }

                // Read and write happen in one locked block, so no other synchronized wrapper can
                // change the rotation between them.
                jniSetRotation(pDLInterface, newRotation);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native long jniGetCSFExpireDate(int pDLInterface) throws Exception;

    /**
     * Returns the expiry date of the CSF document.
     */
    public long getCSFExpireDate(int callerViewIndex) {

        long result = 0;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // 0 is returned on failure; the queue is not touched.
                result = jniGetCSFExpireDate(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            }
        }
        return result;
    }

    protected native void jniSetBanner(int pDLInterface, int bannerIndex, String bannerValue) throws Exception;

    protected native void jniSetLayerVisible(int pDLInterface, int[] layers, boolean[] visible) throws Exception;

    /**
     * Make layers visible or invisible.
     *
     * @param layers  The layer indexes.
     * @param visible The visibility of each layer.
     */
    public void setLayerVisible(int callerViewIndex, int[] layers, boolean[] visible) {

        Vector callbacks;

        // wait until all other threads of execution are done with the dlinterface
        synchronized (this) {

            try {
                // Both arrays go to the renderer as given; their lengths are not compared here.
                jniSetLayerVisible(pDLInterface, layers, visible);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    public void appEventOccurred(AppEvent event) {

        // Only GUI_READY_STATUS matters; every other status event is ignored.
        if (event.getEventType(env) == AppEvent.GUI_READY_STATUS) {
            guiIsReady = true;
        }
    }

    /**
     * Queue an event; a queued redraw is kept as the last event.
     */
    private void addEventToQueue(int eventCode) {

        // A redraw at the end of the queue is kept last: a second redraw is dropped, and any other
        // code is inserted just before it. For example, [2, 6] plus 103 becomes [2, 103, 6], and
        // [2, 6] plus 6 stays [2, 6].
        if (islastEventInQueueRedraw()) {
            if (eventCode == NE_INVALIDATEVIEW) {
                return;
            }
            // lastIndexOf finds the trailing redraw, which is the last element here, so the new
            // code lands at index size minus one and pushes the redraw back by one.
            callbackQueue.add(callbackQueue.lastIndexOf(Integer.valueOf(NE_INVALIDATEVIEW)), Integer.valueOf(eventCode));
            return;
        }
        // With no trailing redraw, the code is simply appended, even if the same code is already
        // queued.
        callbackQueue.add(Integer.valueOf(eventCode));
    }

    private boolean islastEventInQueueRedraw() {

        if (callbackQueue.size() > 0) {
            return ((Integer) callbackQueue.lastElement()).intValue() == NE_INVALIDATEVIEW;
        }
        return false;
    }

    /**
     * Queue an event at the end, dropping an earlier occurrence of it.
     */
    private void filterEventsInCallbackQueue(int eventCode) {

        // Both branches append the code at the end; the size check only skips the search on an
        // empty queue. Only the first earlier copy is removed, so [6, 2] plus 6 becomes [2, 6]; a
        // trailing redraw is not protected here, so [6] plus 2 becomes [6, 2].
        if (callbackQueue.size() > 0) {
            int existing = eventInCallbackQueue(eventCode);
            if (existing >= 0) {
                callbackQueue.remove(existing);
            }
            callbackQueue.add(Integer.valueOf(eventCode));
            return;
        }
        callbackQueue.add(Integer.valueOf(eventCode));
    }

    private int eventInCallbackQueue(int eventCode) {

        // indexOf compares Integer values with equals, so codes match by number, not by object
        // identity.
        return callbackQueue.indexOf(Integer.valueOf(eventCode));
    }

    private static String decodeString(String encoded) {

        // toCharArray returns a new array, so the argument string itself is not changed.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;

        while (index != length) {
            int key;
            // The key depends only on the position modulo 5: index 7 gives 7 % 5 = 2 and so key
            // 81, the same key as index 4.
            switch (index % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 81;
                    break;
            }
            // XOR with the same key twice restores a character, so this routine undoes its own
            // output. All five keys are below 128, so only the low seven bits of a character can
            // change.
            chars[index] = (char) (key ^ chars[index]);
            index++;
        }

        return new String(chars);
    }

    private String resolveBannerToken(String token, String banner, int page) {

        // Renderer callback for banner tokens. Resolution is delegated to the BannerTokenResolver
        // of this environment, and the page is passed through.
        return BannerTokenResolver.getInstance(env).resolve(token, banner, page);
    }

    private int security(int dlInstance, String sPath, String sTitle, String userName, String password) {

        sPath.lastIndexOf(unnamed.a.a(""));
        // Used if jniSecurity throws. tryOpenDoc treats it like any nonzero result other than 1 or
        // 6: nothing is opened and nothing is kept.
        int result = 3;

        try {
            // The handle comes from the caller; tryOpenDoc and tryPassword pass pDLInterface.
            result = jniSecurity(dlInstance, sPath, sTitle, userName, password);
        } catch (Exception e) {
            ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
        }
        return result;
    }

    protected native int jniSecurity(int pDLInterface, String sPath, String sTitle, String userName, String password) throws Exception;

    /**
     * Open a document, or keep it as candidate if a password is needed.
     *
     * @return The security check result; 0 if the document was opened.
     */
    public int tryOpenDoc(int callerViewIndex, String sPath, String sTitle, int pageIndex, int colorScheme, boolean monochrome)
                   throws Exception {

        int securityResult;
        Vector callbacks;

        ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));

        synchronized (this) {

            try {
                // The previous document is deleted before the new one is created, both inside the
                // lock, so no other synchronized wrapper can run between the two steps.
                deleteDoc(callerViewIndex);
                createDoc(callerViewIndex);
                // The first check passes no credentials. Result 0 opens the document at once, 1 or
                // 6 keep the request in candidateDoc for tryPassword, and any other value leaves
                // the newly created document without opening a file.
                securityResult = security(pDLInterface, sPath, sTitle, null, null);
                if (securityResult == 0) {
                    // The nested wrapper calls in openDoc, such as setMonochromeMode, copy and
                    // process the queue while this lock is still held. When the open succeeds, the
                    // events queued by openFile and the page change are therefore broadcast there,
                    // before this method's finally block.
                    openDoc(callerViewIndex, sPath, sTitle, pageIndex, colorScheme, monochrome);
                } else if (securityResult == 1 || securityResult == 6) {
                    // kept until tryPassword is called
                    candidateDoc = new PendingDocument(this, sPath, sTitle, pageIndex, colorScheme, monochrome);
                }
            } catch (Exception e) {
                // Only the message is carried into the new exception. Because this catch always
                // throws, securityResult is assigned whenever the return below is reached.
                throw new Exception(e.getMessage());
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
                ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return securityResult;
    }

    /**
     * Retry opening the candidate document with the given credentials.
     */
    public int tryPassword(int callerViewIndex, String userName, String password) throws Exception {

        int securityResult;
        Vector callbacks;

        ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));

        synchronized (this) {

            try {
                // candidateDoc must have been set by an earlier tryOpenDoc; if it is null, the
                // NullPointerException is rethrown by the catch below as a plain Exception with a
                // null message.
                securityResult = security(pDLInterface, candidateDoc.getPath(), candidateDoc.getTitle(), userName, password);
                if (securityResult == 0) {
                    // On success, the same open sequence as in tryOpenDoc runs, with the page,
                    // colour scheme and monochrome setting saved at the first attempt;
                    // candidateDoc stays set afterwards.
                    openDoc(callerViewIndex, candidateDoc.getPath(), candidateDoc.getTitle(), candidateDoc.getPageIndex(),
                            candidateDoc.getColorScheme(), candidateDoc.isMonochrome());
                }
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
                ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));
            }
        }
        // Events are broadcast only when the credentials were accepted; after a rejected attempt
        // the copied events are dropped.
        if (securityResult == 0) {
            processCallbacks(callbacks, callerViewIndex);
        }
        return securityResult;
    }

    private void openDoc(int callerViewIndex, String sPath, String sTitle, int pageIndex, int colorScheme, boolean monochrome)
                  throws Exception {

        ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));
        openFile(callerViewIndex, sPath, sTitle);
        // The page count is read right after opening so the requested page can be clamped into
        // range.
        int pageCount = jniGetPageCount(pDLInterface);

        // With 5 pages, 7 is clamped to 4 and -2 to 0. With 0 pages, a request for 0 becomes -1.
        if (pageIndex < 0) {
            pageIndex = 0;
        } else if (pageIndex >= pageCount) {
            pageIndex = pageCount - 1;
        }

        try {
            // Throwable is caught, not just Exception, so any failure of the page change still
            // lets the colour and monochrome setup below run.
            jniSetCurrentPage(pDLInterface, pageIndex);
        } catch (Throwable e) {
            if (!futureFormatError(e)) {
                e.printStackTrace();
            } else {
                // Only the newer-format case reaches the application, as DOC_IS_IN_FUTURE_FORMAT
                // with no payload; other failures are printed to standard error.
                AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.DOC_IS_IN_FUTURE_FORMAT, null);
            }
        }

        // Scheme 3 selects the renderer's default colours, 0 to 2 pick a fixed scheme through
        // setColorScheme, and a negative value keeps the current colours. Monochrome mode is
        // applied in every case.
        if (colorScheme == 3) {
            setDefaultColorScheme(callerViewIndex);
            setMonochromeMode(callerViewIndex, monochrome);
            return;
        }
        if (colorScheme >= 0) {
            setColorScheme(callerViewIndex, colorScheme);
        }
        setMonochromeMode(callerViewIndex, monochrome);
    }

    public synchronized void closeDoc(int callerViewIndex) {

        try {
            // Synchronized on the method instead of a block; unlike the wrappers, it neither
            // copies nor clears the queue, so events from deleteDoc stay queued for the next
            // wrapper.
            deleteDoc(callerViewIndex);
        } catch (Exception e) {
            // The failure is reported as CLOSE_DOC_ERROR with a localized message, not through the
            // event queue.
            AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.CLOSE_DOC_ERROR, Resource.getIGCResourceBundle().getString("The document could not be closed."));
        }
    }

    protected native String jniGetResolvedScreenBanner(int pDLInterface);

    protected native String jniGetResolvedCsfScreenBanner(int pDLInterface);

    public String getResolvedScreenBanner(boolean csf) {

        String banner;

        synchronized (this) {
            // The csf flag chooses which of the two native banners is returned; neither native
            // method declares an exception, and the queue is not handled.
            banner = csf ? jniGetResolvedCsfScreenBanner(pDLInterface) : jniGetResolvedScreenBanner(pDLInterface);
        }
        return banner;
    }

    protected native int jniGetNumLayers(int pDLInterface) throws Exception;

    public int getNumLayers(int callerViewIndex) {

        int numLayers = 0;
        Vector callbacks;

        synchronized (this) {

            try {
                // 0 is returned when counting the layers fails.
                numLayers = jniGetNumLayers(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return numLayers;
    }

    protected native void jniGetLayerData(int pDLInterface, int layerIndex) throws Exception;

    public LayerData getLayerData(int callerViewIndex, int layerIndex) {

        LayerData layerData = null;
        Vector callbacks;

        synchronized (this) {

            try {
                // jniGetLayerData reports its answer by setting layerName, isCurrentVisible and
                // isDefaultVisible rather than returning it. Reading the fields in the same locked
                // block stops another synchronized layer query from overwriting them first.
                jniGetLayerData(pDLInterface, layerIndex);
                layerData = new LayerData(layerName, isCurrentVisible, isDefaultVisible);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return layerData;
    }

    protected native boolean jniPublishXDL2PDF(int pDLInterface, String path, boolean flag);

    public boolean generatePDF(int callerViewIndex, String path, boolean flag) {

        boolean result = false;
        Vector callbacks;

        synchronized (this) {

            try {
                // The path and flag are forwarded unchanged; false is returned if the call throws.
                result = jniPublishXDL2PDF(pDLInterface, path, flag);
            } catch (Exception e) {
                addEventToQueue(ERROR_PUBLISHXDL2CSF);
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return result;
    }

    protected native boolean jniPublishXDL2CSFFromXML(int pDLInterface, String first, String second, String third, boolean flag)
                                               throws Exception;

    public boolean publishXDL2CSFfromXML(int callerViewIndex, String first, String second, String third, boolean flag) {

        boolean result = false;
        Vector callbacks;

        synchronized (this) {

            try {
                // The three strings and the flag are forwarded in order; false is returned on
                // failure.
                result = jniPublishXDL2CSFFromXML(pDLInterface, first, second, third, flag);
            } catch (Exception e) {
                addEventToQueue(ERROR_PUBLISHXDL2CSF);
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return result;
    }

    protected native Object[] jniGetPublishedFileList(int pDLInterface, String url) throws Exception;

    public String[] getURLPublishedFileList(int callerViewIndex, String url) {

        String[] files = null;
        Vector callbacks;

        synchronized (this) {

            try {
                // A null list from the renderer leaves the result null without an error.
                Object[] published = jniGetPublishedFileList(pDLInterface, url);

                if (published != null) {
                    files = new String[published.length];

                    for (int index = 0; index < published.length; index++) {
                        // Each element is cast to String; a non-string element throws
                        // ClassCastException, which the catch reports as ERROR_GETPUBLISHEDFILES
                        // with a null result.
                        files[index] = (String) published[index];
                    }
                }
            } catch (Exception e) {
                addEventToQueue(ERROR_GETPUBLISHEDFILES);
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return files;
    }

    protected native void jniSetRedlineColor(int pDLInterface, int red, int green, int blue) throws Exception;

    public void setMarkupColor(int callerViewIndex, int red, int green, int blue) {

        Vector callbacks;

        synchronized (this) {

            try {
                // The colour components are passed as ints, as given by the caller.
                jniSetRedlineColor(pDLInterface, red, green, blue);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native int jniBeginPrintJob(int pDLInterface, String jobName) throws Exception;

    public int beginPrintJob(String jobName) throws Exception {

        int jobId;

        synchronized (this) {

            try {
                jobId = jniBeginPrintJob(pDLInterface, jobName);
            } catch (Exception e) {
                // Print failures become a localized exception for the caller instead of an error
                // event, and queued renderer events are discarded.
                throw new Exception(Resource.getIGCResourceBundle().getString("The print job could not be started."));
            } finally {
                callbackQueue.clear();
            }
        }
        return jobId;
    }

    protected native void jniEndPrintJob(int pDLInterface, int jobId, boolean flag) throws Exception;

    public void endPrintJob(int jobId, boolean flag) throws Exception {

        synchronized (this) {

            try {
                // The job id from beginPrintJob is handed back to close the job.
                jniEndPrintJob(pDLInterface, jobId, flag);
            } catch (Exception e) {
                throw new Exception(Resource.getIGCResourceBundle().getString("The print job could not be finished."));
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native void jniPrinterSetup(int pDLInterface, Canvas parentCanvas) throws Exception;

    public void printerSetup(Canvas parentCanvas) throws Exception {

        synchronized (this) {

            try {
                // The parent canvas is passed to the renderer for its setup; a failure becomes a
                // localized exception.
                jniPrinterSetup(pDLInterface, parentCanvas);
            } catch (Exception e) {
                throw new Exception(Resource.getIGCResourceBundle().getString("The printer could not be set up."));
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native void jniPrintPage(int pDLInterface, int p1, boolean p2, boolean p3, float p4, float p5, int p6, float p7,
                                       float p8, float p9, boolean p10, boolean p11, float[] p12) throws Exception;

    public void printPage(int jobId, int page, boolean p3, boolean p4, float p5, float p6, int p7, float p8, float p9,
                          float p10, boolean p11, boolean p12, float[] p13) throws Exception {

        synchronized (this) {

            try {
                // The page number and the remaining layout values are forwarded to the renderer in
                // the same order.
                jniPrintPage(pDLInterface, page, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13);
            } catch (Exception e) {
                throw new Exception(Resource.getIGCResourceBundle().getString("The page could not be printed."));
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native void jniPrintPreviewPage(int pDLInterface, Canvas p1, boolean p2, boolean p3, float p4, float p5, int p6,
                                              boolean p7, float p8, float p9, float p10, float p11, float p12, float p13,
                                              float p14, float p15, float p16, byte p17, byte p18, byte p19, boolean p20,
                                              boolean p21, float[] p22) throws Exception;

    public void printPreviewPage(int callerViewIndex, Canvas previewCanvas, boolean p3, boolean p4, float p5, float p6, int p7,
                                 boolean p8, float p9, float p10, float p11, float p12, float p13, float p14, float p15,
                                 float p16, float p17, byte p18, byte p19, byte p20, boolean p21, boolean p22, float[] p23) {

        Vector callbacks;

        synchronized (this) {

            try {
                // The preview canvas and all layout values are forwarded in order; a failure
                // queues ERROR_PRINTPREVIEW.
                jniPrintPreviewPage(pDLInterface, previewCanvas, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16,
                                    p17, p18, p19, p20, p21, p22, p23);
            } catch (Exception e) {
                addEventToQueue(ERROR_PRINTPREVIEW);
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniGetPrintViewInfo(int pDLInterface, float[] info) throws Exception;

    public PrintViewInfo getPrintViewInfo(int callerViewIndex) {

        // Eight values are requested from the renderer. The array starts as zeros, so a failed
        // call yields a PrintViewInfo built from zeros.
        float[] info = new float[8];

        synchronized (this) {

            try {
                jniGetPrintViewInfo(pDLInterface, info);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbackQueue.clear();
            }
        }
        return new PrintViewInfo(info);
    }

    protected native void jniGetPrintBannerDimensions(int pDLInterface, float width, float height, PrintBannerDimensions dimensions)
                                               throws Exception;

    public void retrieveBannerDimensions(PrintBannerDimensions dimensions) {

        synchronized (this) {

            try {
                // The dimensions object supplies the page width and height and also receives the
                // result, filled in place.
                jniGetPrintBannerDimensions(pDLInterface, dimensions.getPageWidth(), dimensions.getPageHeight(), dimensions);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native void jniGetPrinterInfo(int pDLInterface, PrinterInfo printerInfo) throws Exception;

    public PrinterInfo getPrinterInfo() {

        PrinterInfo printerInfo = new PrinterInfo();

        synchronized (this) {

            try {
                // Filled in place by the renderer; a failure returns the object as it was created.
                jniGetPrinterInfo(pDLInterface, printerInfo);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbackQueue.clear();
            }
        }
        return printerInfo;
    }

    protected native int jniGetMeasureCount(int pDLInterface) throws Exception;

    public int getMeasureCount(int callerViewIndex) {

        int count = 0;
        Vector callbacks;

        synchronized (this) {

            try {
                // 0 is returned when the count cannot be read.
                count = jniGetMeasureCount(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return count;
    }

    protected native void jniUndoMeasureCount(int pDLInterface) throws Exception;

    public void undoMeasureCount(int callerViewIndex) {

        Vector callbacks;

        synchronized (this) {

            try {
                // Undo and clear change the renderer's measurements; any resulting events are
                // broadcast afterwards.
                jniUndoMeasureCount(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniClearMeasureCount(int pDLInterface) throws Exception;

    public void clearMeasureCount(int callerViewIndex) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniClearMeasureCount(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniGetMeasurementInfo(int pDLInterface, MeasurementInfo measurementInfo) throws Exception;

    /**
     * Get the measurement results, or null on failure.
     */
    public MeasurementInfo getMeasurementInfo(int callerViewIndex) {

        MeasurementInfo measurementInfo;
        Vector callbacks;

        synchronized (this) {
            measurementInfo = new MeasurementInfo();

            try {
                // Allocated inside the lock; on failure it is set to null and
                // ERROR_GETMEASUREMENTINFO is queued. processCallbacks calls this method for
                // NE_MEASURERESULTSCHANGED.
                jniGetMeasurementInfo(pDLInterface, measurementInfo);
            } catch (Exception e) {
                addEventToQueue(ERROR_GETMEASUREMENTINFO);
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
                measurementInfo = null;
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return measurementInfo;
    }

    protected native void jniAddLocalizedString(int pDLInterface, int stringId, String text) throws Exception;

    public void addLocalizedString(int stringId, String text) {

        synchronized (this) {

            try {
                jniAddLocalizedString(pDLInterface, stringId, text);
            } catch (Exception e) {
                // The failure is logged with the string id and text; no event is queued and
                // nothing is rethrown.
                ClientLog.getInstance().error(decodeString(unnamed.a.a("")) + stringId + decodeString(unnamed.a.a("")) + text
                                              + unnamed.a.a(""));
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native boolean jniIsSnapOnByDefault(int pDLInterface) throws Exception;

    public boolean isSnapOnByDefault(int callerViewIndex) {

        boolean result = false;
        Vector callbacks;

        synchronized (this) {

            try {
                // False is returned when the query fails.
                result = jniIsSnapOnByDefault(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return result;
    }

    protected native void jniSetSnapOn(int pDLInterface, boolean snapOn) throws Exception;

    public void setSnapOn(int callerViewIndex, boolean snapOn) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniSetSnapOn(pDLInterface, snapOn);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniSetRedlineTextBox(int pDLInterface, int left, int top, int right, int bottom) throws Exception;

    public void setMarkupTextBox(int callerViewIndex, int left, int top, int right, int bottom) {

        Vector callbacks;

        synchronized (this) {

            try {
                // The rectangle is passed as left, top, right and bottom, not as a width and
                // height.
                jniSetRedlineTextBox(pDLInterface, left, top, right, bottom);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native int jniCreateRedline(int pDLInterface, boolean editable) throws Exception;

    protected native void jniSetRedlineAuthor(int pDLInterface, int markupId, String author) throws Exception;

    protected native int jniOpenRedline(int pDLInterface, int markupId, String path) throws Exception;

    public int createMarkupDoc(int callerViewIndex, String author) throws Exception {

        int markupId;
        Vector callbacks;

        synchronized (this) {

            try {
                // A markup created here is always editable. The author is set right after, under
                // the same lock; if either step fails, the localized exception replaces the
                // original one.
                markupId = jniCreateRedline(pDLInterface, true);
                jniSetRedlineAuthor(pDLInterface, markupId, author);
            } catch (Exception e) {
                throw new Exception(Resource.getIGCResourceBundle().getString("The markup could not be created."));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return markupId;
    }

    public int openMarkupFile(int callerViewIndex, String path, String author, boolean editable) throws Exception {

        int markupId;
        Vector callbacks;

        synchronized (this) {

            try {
                // Three steps under one lock: create a markup with the requested editability, set
                // its author, then load the file into it.
                markupId = jniCreateRedline(pDLInterface, editable);
                jniSetRedlineAuthor(pDLInterface, markupId, author);
                jniOpenRedline(pDLInterface, markupId, path);
            } catch (Exception e) {
                throw new Exception(Resource.getIGCResourceBundle().getString("The markup could not be opened."));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
                // Clears any animated status message, whether the open succeeded or not.
                AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, null);
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return markupId;
    }

    protected native void jniDestroyRedline(int pDLInterface, int markupId) throws Exception;

    public void closeMarkupDoc(int callerViewIndex, int markupId) throws Exception {

        Vector callbacks;

        synchronized (this) {

            try {
                // A failure becomes a localized exception for the caller; queued events are still
                // broadcast afterwards.
                jniDestroyRedline(pDLInterface, markupId);
            } catch (Exception e) {
                throw new Exception(Resource.getIGCResourceBundle().getString("The markup could not be closed."));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native int jniSaveRedline(int pDLInterface, int markupId, String path) throws Exception;

    public void saveMarkup(int markupId, String path) throws Exception {

        synchronized (this) {

            try {
                // Success is judged only by the absence of an exception, and queued events are
                // discarded.
                jniSaveRedline(pDLInterface, markupId, path);
            } catch (Exception e) {
                throw new Exception(Resource.getIGCResourceBundle().getString("The markup could not be saved."));
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native int jniSaveRedlineDXF(int pDLInterface, String path, int option) throws Exception;

    public void saveMarkupAsDXF(int callerViewIndex, String path, int option) throws Exception {

        synchronized (this) {

            try {
                // The option value is forwarded unchanged; failures become a localized exception.
                jniSaveRedlineDXF(pDLInterface, path, option);
            } catch (Exception e) {
                throw new Exception(Resource.getIGCResourceBundle().getString("The markup could not be saved as DXF."));
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native int jniIsRedlineDirty(int pDLInterface, int markupId) throws Exception;

    public boolean isMarkupDirty(int markupId) throws Exception {

        boolean dirty;

        synchronized (this) {
            int result;

            try {
                result = jniIsRedlineDirty(pDLInterface, markupId);
            } catch (Exception e) {
                throw new Exception(Resource.getIGCResourceBundle().getString("The markup could not be checked for changes."));
            } finally {
                callbackQueue.clear();
            }
            // Any nonzero native result counts as changed, so 1 and -1 both give true.
            dirty = result != 0;
        }
        return dirty;
    }

    protected native int jniConsolidateRedlines(int pDLInterface, boolean flag) throws Exception;

    public boolean consolidateMarkups(int callerViewIndex, int markupId, String author, boolean flag) throws Exception {

        boolean consolidated = false;
        Vector callbacks;

        synchronized (this) {

            try {
                // The author is set only when the renderer reports a nonzero result; with 0 the
                // method returns false and sets no author.
                if (jniConsolidateRedlines(pDLInterface, flag) != 0) {
                    jniSetRedlineAuthor(pDLInterface, markupId, author);
                    consolidated = true;
                }
            } catch (Exception e) {
                throw new Exception(Resource.getIGCResourceBundle().getString("The markups could not be consolidated."));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return consolidated;
    }

    protected native boolean jniBurnInMarkupFromFile(int pDLInterface, String documentPath, String markupPath, boolean option,
                                                     String outputPath) throws Exception;

    public void burnInMarkupToFile(String documentPath, String markupPath, boolean option, String outputPath) throws Exception {

        // A null markup path returns silently without calling the renderer.
        if (markupPath == null) {
            return;
        }

        synchronized (this) {

            try {
                // A false result throws inside the try, and the catch at once replaces that
                // exception with the localized burn-in message, so callers get the same exception
                // for both kinds of failure.
                if (!jniBurnInMarkupFromFile(pDLInterface, documentPath, markupPath, option, outputPath)) {
                    throw new Exception(decodeString(unnamed.a.a("")));
                }
            } catch (Exception e) {
                throw new Exception(Resource.getIGCResourceBundle().getString("The markup could not be burned into the document."));
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native int jniGetRedlinePage(int pDLInterface, int markupId) throws Exception;

    public int getMarkupPage(int callerViewIndex, int markupId) {

        int page = -1;
        Vector callbacks;

        ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));

        synchronized (this) {

            try {
                // -1 is returned when the page cannot be read, and ERROR_REDLINEPAGE is queued.
                page = jniGetRedlinePage(pDLInterface, markupId);
            } catch (Exception e) {
                addEventToQueue(ERROR_REDLINEPAGE);
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return page;
    }

    protected native void jniQueryRedlineProperties(int pDLInterface, MarkupProperties properties) throws Exception;

    /**
     * Get the properties of the current markup, or null on failure.
     */
    public MarkupProperties getMarkupProperties(int callerViewIndex) {

        MarkupProperties properties = null;
        Vector callbacks;

        synchronized (this) {

            try {
                // Allocated inside the try; on failure it is set back to null, so callers,
                // including processCallbacks for NE_REDLINEPROPERTIESCHANGED, get null rather than
                // a partly filled object.
                properties = new MarkupProperties();
                jniQueryRedlineProperties(pDLInterface, properties);
            } catch (Exception e) {
                addEventToQueue(ERROR_REDLINEPROPERTIES);
                properties = null;
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return properties;
    }

    protected native void jniSetRedlineFontSize(int pDLInterface, float fontSize) throws Exception;

    public void setMarkupFontSize(int callerViewIndex, float fontSize) {

        Vector callbacks;

        synchronized (this) {

            try {
                // The markup setters below share one form: the native setter under the lock, a
                // logged failure, and queued events broadcast afterwards.
                jniSetRedlineFontSize(pDLInterface, fontSize);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniSetRedlineFontname(int pDLInterface, String fontName) throws Exception;

    public void setMarkupFontname(int callerViewIndex, String fontName) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniSetRedlineFontname(pDLInterface, fontName);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniSetRedlineDrawStyle(int pDLInterface, int drawStyle) throws Exception;

    public void setMarkupDrawStyle(int callerViewIndex, int drawStyle) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniSetRedlineDrawStyle(pDLInterface, drawStyle);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniSetRedlineHyperlink(int pDLInterface, String hyperlink) throws Exception;

    public void setMarkupHyperlink(int callerViewIndex, String hyperlink) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniSetRedlineHyperlink(pDLInterface, hyperlink);
            } catch (Exception e) {
                // Unlike the other markup setters, a failed hyperlink queues
                // ERROR_SETMARKUPHYPERLINK, so the application is told.
                addEventToQueue(ERROR_SETMARKUPHYPERLINK);
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniSetRedlineItalic(int pDLInterface, boolean italic) throws Exception;

    public void setMarkupItalic(int callerViewIndex, boolean italic) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniSetRedlineItalic(pDLInterface, italic);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniSetRedlineBold(int pDLInterface, boolean bold) throws Exception;

    public void setMarkupBold(int callerViewIndex, boolean bold) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniSetRedlineBold(pDLInterface, bold);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniSetRedlineTextUnderlined(int pDLInterface, boolean underlined) throws Exception;

    public void setMarkupTextUnderlined(int callerViewIndex, boolean underlined) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniSetRedlineTextUnderlined(pDLInterface, underlined);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniSetRedlineTextAutoSize(int pDLInterface, boolean autoSize) throws Exception;

    public void setMarkupFontAutoSize(int callerViewIndex, boolean autoSize) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniSetRedlineTextAutoSize(pDLInterface, autoSize);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniSetRedlineLineWidth(int pDLInterface, float lineWidth) throws Exception;

    public void setMarkupLineWidth(int callerViewIndex, float lineWidth) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniSetRedlineLineWidth(pDLInterface, lineWidth);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniSetRedlineLineStyle(int pDLInterface, int lineStyle) throws Exception;

    public void setMarkupLineStyle(int callerViewIndex, int lineStyle) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniSetRedlineLineStyle(pDLInterface, lineStyle);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniEnableRedlineOwnershipChange(int pDLInterface) throws Exception;

    public void enableMarkupChangeOwner() {

        synchronized (this) {

            try {
                // Events are discarded, and a failure is only logged.
                jniEnableRedlineOwnershipChange(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(decodeString(unnamed.a.a("")));
            } finally {
                callbackQueue.clear();
            }
        }
    }

    public String[] getChangeMarkTitles(int callerViewIndex) {

        String[] titles = null;
        Vector callbacks;

        synchronized (this) {

            try {
                // The native calls are used directly rather than getChangeMarkCount and
                // getChangeMarkInfo, so the count and all titles are read in one locked block.
                int count = jniGetChangeMarkCount(pDLInterface);

                if (count > 0) {
                    titles = new String[count];
                    // One ChangeMarkInfo is reused for every index; only its title is copied out
                    // each time.
                    ChangeMarkInfo changeMarkInfo = new ChangeMarkInfo();

                    for (int index = 0; index < count; index++) {
                        jniGetChangeMarkInfo(pDLInterface, index, changeMarkInfo);
                        titles[index] = changeMarkInfo.getTitle();
                    }
                }
            } catch (Exception e) {
                addEventToQueue(ERROR_GETCHANGEMARKTITLES);
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
                // Any failure discards the titles gathered so far; a document with no change marks
                // yields null without an error.
                titles = null;
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return titles;
    }

    protected native String jniGetScreenBanner(int pDLInterface) throws Exception;

    public String getScreenBanner() {

        String banner = null;

        synchronized (this) {

            try {
                // null is returned when reading fails; queued events are discarded.
                banner = jniGetScreenBanner(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbackQueue.clear();
            }
        }
        return banner;
    }

    protected native void jniSetScreenBanner(int pDLInterface, String banner) throws Exception;

    public void setScreenBanner(String banner) {

        synchronized (this) {

            try {
                jniSetScreenBanner(pDLInterface, banner);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native String jniGetScreenWatermark(int pDLInterface) throws Exception;

    public String getScreenWatermark() {

        String watermark = null;

        synchronized (this) {

            try {
                watermark = jniGetScreenWatermark(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbackQueue.clear();
            }
        }
        return watermark;
    }

    protected native void jniSetScreenWatermark(int pDLInterface, String watermark) throws Exception;

    /**
     * Set the screen watermark and repaint the first view.
     */
    public void setScreenWatermark(String watermark) {

        Vector callbacks;

        synchronized (this) {

            try {
                // The watermark text is passed as given.
                jniSetScreenWatermark(pDLInterface, watermark);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        // Events are processed and the repaint is done for view index 0 only, whichever view asked
        // for the change.
        processCallbacks(callbacks, 0);
        // The repaint happens after the lock is released; paint takes the lock again and checks
        // guiIsReady itself.
        BusyFlag view = PageHolder.getPage(dlRendererDocViewControllerData[0]);
        if (view != null) {
            paint(0, view, view.getGraphics());
        }
    }

    protected native String jniGetWatermark(int pDLInterface) throws Exception;

    public String getWatermark() {

        String watermark = null;

        synchronized (this) {

            try {
                watermark = jniGetWatermark(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbackQueue.clear();
            }
        }
        return watermark;
    }

    protected native void jniSetWatermark(int pDLInterface, String watermark) throws Exception;

    public void setWatermark(String watermark) {

        synchronized (this) {

            try {
                // Unlike setScreenWatermark, no repaint follows and queued events are discarded.
                jniSetWatermark(pDLInterface, watermark);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native void jniClearWatermarkBanners(int pDLInterface) throws Exception;

    public void clearWatermarkBanners() {

        synchronized (this) {

            try {
                // Clears through the renderer; events are discarded.
                jniClearWatermarkBanners(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native String jniGetBanner(int pDLInterface, int bannerIndex) throws Exception;

    public String getBanner(int bannerIndex) {

        String banner = null;

        synchronized (this) {

            try {
                banner = jniGetBanner(pDLInterface, bannerIndex);
            } catch (Exception e) {
                // The banner index is added to the log message.
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + bannerIndex);
            } finally {
                callbackQueue.clear();
            }
        }
        return banner;
    }

    public void setBanner(int bannerIndex, String bannerValue) {

        synchronized (this) {

            try {
                // Banner updates discard queued events and trigger no repaint here.
                jniSetBanner(pDLInterface, bannerIndex, bannerValue);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + bannerIndex);
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native String jniGetBannerFontName(int pDLInterface);

    public String getBannerFontName() {

        String fontName;

        synchronized (this) {
            // The banner font getters neither catch exceptions nor touch the queue; their native
            // methods declare none.
            fontName = jniGetBannerFontName(pDLInterface);
        }
        return fontName;
    }

    protected native void jniSetBannerFontName(int pDLInterface, String fontName) throws Exception;

    public void setBannerFontName(String fontName) {

        synchronized (this) {

            try {
                // The font name is added to the log on failure.
                jniSetBannerFontName(pDLInterface, fontName);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + fontName);
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native float jniGetBannerFontSize(int pDLInterface);

    public float getBannerFontSize() {

        float fontSize;

        synchronized (this) {
            fontSize = jniGetBannerFontSize(pDLInterface);
        }
        return fontSize;
    }

    protected native void jniSetBannerFontSize(int pDLInterface, float fontSize) throws Exception;

    public void setBannerFontSize(float fontSize) {

        synchronized (this) {

            try {
                jniSetBannerFontSize(pDLInterface, fontSize);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + fontSize);
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native int jniGetBannerFontStyle(int pDLInterface);

    public int getBannerFontStyle() {

        int fontStyle;

        synchronized (this) {
            fontStyle = jniGetBannerFontStyle(pDLInterface);
        }
        return fontStyle;
    }

    protected native void jniSetBannerFontStyle(int pDLInterface, int fontStyle) throws Exception;

    public void setBannerFontStyle(int fontStyle) {

        synchronized (this) {

            try {
                jniSetBannerFontStyle(pDLInterface, fontStyle);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + fontStyle);
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native int jniGetPropertyInt(int pDLInterface, int group, int property) throws Exception;

    public int getPropertyInt(int group, int property) {

        int value = 0;

        synchronized (this) {

            try {
                value = jniGetPropertyInt(pDLInterface, group, property);
            } catch (Exception e) {
                // The group and property numbers are added to the log so the failing property can
                // be found.
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + group
                                              + unnamed.a.a("") + property);
            } finally {
                callbackQueue.clear();
            }
        }
        return value;
    }

    protected native void jniSetPropertyInt(int pDLInterface, int group, int property, int value) throws Exception;

    public void setPropertyInt(int group, int property, int value) {

        synchronized (this) {

            try {
                // The property setters discard queued events, so no application event follows a
                // property change.
                jniSetPropertyInt(pDLInterface, group, property, value);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + group
                                              + unnamed.a.a("") + property);
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native float jniGetPropertyReal(int pDLInterface, int group, int property) throws Exception;

    public float getPropertyReal(int group, int property) {

        float value = 0.0F;

        synchronized (this) {

            try {
                // 0.0 is returned when the read fails.
                value = jniGetPropertyReal(pDLInterface, group, property);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + group
                                              + unnamed.a.a("") + property);
            } finally {
                callbackQueue.clear();
            }
        }
        return value;
    }

    protected native void jniSetPropertyReal(int pDLInterface, int group, int property, float value) throws Exception;

    public void setPropertyReal(int group, int property, float value) {

        synchronized (this) {

            try {
                jniSetPropertyReal(pDLInterface, group, property, value);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + group
                                              + unnamed.a.a("") + property);
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native boolean jniGetPropertyBoolean(int pDLInterface, int group, int property) throws Exception;

    public boolean getPropertyBoolean(int group, int property) {

        boolean value = false;

        synchronized (this) {

            try {
                // false is returned when the read fails.
                value = jniGetPropertyBoolean(pDLInterface, group, property);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + group
                                              + unnamed.a.a("") + property);
            } finally {
                callbackQueue.clear();
            }
        }
        return value;
    }

    protected native void jniSetPropertyBoolean(int pDLInterface, int group, int property, boolean value) throws Exception;

    public void setPropertyBoolean(int group, int property, boolean value) {

        synchronized (this) {

            try {
                jniSetPropertyBoolean(pDLInterface, group, property, value);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + group
                                              + unnamed.a.a("") + property);
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native String jniGetPropertyString(int pDLInterface, int group, int property) throws Exception;

    public String getPropertyString(int group, int property) {

        String value = unnamed.a.a("");

        synchronized (this) {

            try {
                // On failure the initial value assigned above is returned.
                value = jniGetPropertyString(pDLInterface, group, property);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + group
                                              + unnamed.a.a("") + property);
            } finally {
                callbackQueue.clear();
            }
        }
        return value;
    }

    protected native void jniSetPropertyString(int pDLInterface, int group, int property, String value) throws Exception;

    public void setPropertyString(int group, int property, String value) {

        synchronized (this) {

            try {
                jniSetPropertyString(pDLInterface, group, property, value);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))) + group
                                              + unnamed.a.a("") + property);
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native int jniGetMouseTool(int pDLInterface) throws Exception;

    public int getMouseTool(int callerViewIndex) {

        int mouseTool = 0;
        Vector callbacks;

        synchronized (this) {

            try {
                // 0 is returned on failure; processCallbacks calls this method for
                // NE_MOUSETOOLCHANGED.
                mouseTool = jniGetMouseTool(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return mouseTool;
    }

    protected native void jniSetMouseTool(int pDLInterface, int mouseTool) throws Exception;

    public void setMouseTool(int callerViewIndex, int mouseTool) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniSetMouseTool(pDLInterface, mouseTool);
            } catch (Exception e) {
                // A failed tool change queues ERROR_SETMOUSETOOL.
                addEventToQueue(ERROR_SETMOUSETOOL);
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native double jniGetScaleToDevice(int pDLInterface, double deviceDensity) throws Exception;

    protected native void jniSetScaleToDevice(int pDLInterface, double scale, double deviceDensity) throws Exception;

    public void setScaleToDevice(int callerViewIndex, double scale, double deviceDensity) {

        Vector callbacks;

        synchronized (this) {

            try {
                // Scale and density are forwarded together.
                jniSetScaleToDevice(pDLInterface, scale, deviceDensity);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    /**
     * Zoom in on a point: drag it to the centre of the view, then double the scale.
     */
    public void setViewZoomIn(int callerViewIndex, int x, int y) {

        Vector callbacks;

        synchronized (this) {

            try {
                // The view recorded for this index is needed for its size; if none is recorded,
                // the NullPointerException is reported as ERROR_EXECUTECOMMAND.
                Component view = PageHolder.getPage(dlRendererDocViewControllerData[callerViewIndex]);
                int width = view.getWidth();
                int height = view.getHeight();
                // The current tool is saved so it can be restored after the drag below.
                int previousMouseTool = jniGetMouseTool(pDLInterface);
                // Tool 2 is the one this method drags with; the press, move and release below run
                // while it is selected.
                jniSetMouseTool(pDLInterface, 2);
                jniMousePressed(pDLInterface, x, y, 0);
                // The drag ends at the centre of the view: for an 800 by 600 view the point is
                // moved to (400, 300), with integer division truncating odd sizes.
                jniMouseMove(pDLInterface, width / 2, height / 2);
                jniMouseReleased(pDLInterface, width / 2, height / 2, 0);
                // Scale is read and written at the same density of 96.0, so the zoom doubles; for
                // example 1.5 becomes 3.0.
                double scale = jniGetScaleToDevice(pDLInterface, 96.0);
                jniSetScaleToDevice(pDLInterface, scale * 2.0, 96.0);
                // The saved tool is selected again once the zoom is applied.
                jniSetMouseTool(pDLInterface, previousMouseTool);
            } catch (Exception e) {
                addEventToQueue(ERROR_EXECUTECOMMAND);
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniMirror(int pDLInterface) throws Exception;

    public void mirror(int callerViewIndex) {

        Vector callbacks;

        synchronized (this) {

            try {
                // Mirroring is a renderer toggle with no argument; events are broadcast
                // afterwards.
                jniMirror(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native boolean jniSupportMirror(int pDLInterface) throws Exception;

    public synchronized boolean supportMirror(int callerViewIndex) {

        boolean result = false;

        try {
            // Failures are swallowed without logging, and the answer then defaults to false.
            result = jniSupportMirror(pDLInterface);
        } catch (Exception e) {
        }
        return result;
    }

    protected native boolean jniGetThinLinesOnly(int pDLInterface) throws Exception;

    public synchronized boolean getShowLineWeights(int callerViewIndex) {

        boolean result = false;

        try {
            // The renderer stores the opposite flag, thin lines only, so the answer is negated; a
            // failure gives false.
            result = !jniGetThinLinesOnly(pDLInterface);
        } catch (Exception e) {
        }
        return result;
    }

    protected native void jniSetThinLinesOnly(int pDLInterface, boolean thinLinesOnly) throws Exception;

    public void setShowLineWeights(int callerViewIndex, boolean showLineWeights) {

        Vector callbacks;

        synchronized (this) {

            try {
                // The caller's flag is negated for the same reason.
                jniSetThinLinesOnly(pDLInterface, !showLineWeights);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniSetDefaultColorScheme(int pDLInterface) throws Exception;

    public void setDefaultColorScheme(int callerViewIndex) {

        Vector callbacks;

        synchronized (this) {

            try {
                jniSetDefaultColorScheme(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
                // Returning from the catch skips processCallbacks, so events copied in finally are
                // dropped.
                return;
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    public boolean isPageMonochrome(int callerViewIndex, int pageIndex) {

        boolean result = false;
        Vector callbacks;

        synchronized (this) {

            try {
                // The page index is passed as given; false on failure.
                result = jniIsPageMonochrome(pDLInterface, pageIndex);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return result;
    }

    public boolean isNonTextDocument(int callerViewIndex) {

        boolean result = false;
        Vector callbacks;

        synchronized (this) {

            try {
                result = jniIsNonTextDocument(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return result;
    }

    public boolean hasTextSearchDocument(int callerViewIndex) {

        boolean result = false;
        Vector callbacks;

        synchronized (this) {

            try {
                // false is returned on failure, so a failing query reports no text search
                // document.
                result = jniHasTextSearchDocument(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return result;
    }

    protected native boolean jniHasExposedBlockout(int pDLInterface);

    public boolean hasExposedBlockout(int callerViewIndex) {

        boolean result = false;
        Vector callbacks;

        synchronized (this) {

            try {
                // false on failure; events are broadcast afterwards.
                result = jniHasExposedBlockout(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return result;
    }

    protected native boolean jniHasRedlineElements(int pDLInterface, int markupId) throws Exception;

    synchronized boolean hasRedlineElements(int markupId) {

        ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));
        boolean result = false;

        try {
            // The package-private helpers below are synchronized methods that skip the queue
            // entirely; events queued during them wait for the next wrapper.
            result = jniHasRedlineElements(pDLInterface, markupId);
        } catch (Exception e) {
            ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
        }
        return result;
    }

    synchronized boolean prepareThumbnail(int page) {

        ClientLog.getInstance().debug(Thread.currentThread() + decodeString(unnamed.a.a("")));
        boolean result = false;

        try {
            // false is returned when the native preparation throws.
            result = jniPrepareThumbnail(pDLInterface, page);
        } catch (Exception e) {
            ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
        }
        return result;
    }

    protected native double jniGetThumbnailAspectRatio(int pDLInterface, int page) throws Exception;

    synchronized double getThumbnailAspectRatio(int page) {

        // letter size (8.5 x 11) until the renderer answers
        double ratio = 0.7727272727272727;

        try {
            // On failure the letter-size default stays; the ratio is logged only at log level 1.
            ratio = jniGetThumbnailAspectRatio(pDLInterface, page);
            if (ClientLog.getInstance().isLogLevel(1)) {
                ClientLog.getInstance().debug(decodeString(unnamed.a.a("")) + page + decodeString(unnamed.a.a("")) + ratio);
            }
        } catch (Exception e) {
            ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
        }
        return ratio;
    }

    synchronized void drawThumbnail(Canvas parentCanvas, Rectangle bounds, Graphics g, int page) {

        try {
            // The rectangle is split into left, top, width and height for the renderer.
            jniPaintThumbnail(pDLInterface, parentCanvas, bounds.x, bounds.y, bounds.width, bounds.height, g, page);
        } catch (Exception e) {
            ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
        }
    }

    protected native void jniEndScrollTracking(int pDLInterface);

    public void endScrollTracking(int callerViewIndex) {

        Vector callbacks;

        synchronized (this) {

            try {
                // Ends what beginScrollTracking started; events queued in between are broadcast
                // after each call.
                jniEndScrollTracking(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    public String getPageName(int callerViewIndex, int pageIndex) {

        String pageName = null;
        Vector callbacks;

        synchronized (this) {

            try {
                // null is returned when the name cannot be read.
                pageName = jniGetPageName(pDLInterface, pageIndex);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return pageName;
    }

    public int getPageCount(int callerViewIndex) {

        // Defaults to 1, not 0, so a failed query still reports one page.
        int pageCount = 1;
        Vector callbacks;

        synchronized (this) {

            try {
                pageCount = jniGetPageCount(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
        return pageCount;
    }

    protected native void jniGetViewSnapShot(int pDLInterface, String path, int format) throws Exception;

    public void getViewSnapShot(int callerViewIndex, String path, int format) {

        Vector callbacks;

        synchronized (this) {

            try {
                // The path and format code are forwarded unchanged; failures are only logged.
                jniGetViewSnapShot(pDLInterface, path, format);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native void jniClearPreviewImage(int pDLInterface) throws Exception;

    public void clearPreviewImage() {

        synchronized (this) {

            try {
                jniClearPreviewImage(pDLInterface);
            } catch (Exception e) {
                ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeString(unnamed.a.a(""))));
            } finally {
                callbackQueue.clear();
            }
        }
    }

    protected native void jniFinishLoadingXDL(int pDLInterface, String xdl);

    public void finishLoadingXDL(int callerViewIndex, String xdl) {

        Vector callbacks;

        synchronized (this) {

            try {
                // Hands the XDL text to the renderer. A failure is printed to standard error and
                // reported as ERROR_REDLINEPROPERTIES.
                jniFinishLoadingXDL(pDLInterface, xdl);
            } catch (Exception e) {
                e.printStackTrace();
                addEventToQueue(ERROR_REDLINEPROPERTIES);
            } finally {
                callbacks = (Vector) callbackQueue.clone();
                callbackQueue.clear();
            }
        }
        processCallbacks(callbacks, callerViewIndex);
    }

    protected native String jniGenerateCompleteXDL(int pDLInterface, String inputPath, String dataPath, String outputPath);

    public String generateCompleteXDL(String inputPath, String dataPath, String outputPath) throws Exception {

        unnamed.a.a("");
        String completeXdl;

        synchronized (this) {

            try {
                String generated = jniGenerateCompleteXDL(pDLInterface, inputPath, dataPath, outputPath);
                // Keeps everything up to and including the last ".xdl"; for "out/doc.xdl;2" the
                // result is "out/doc.xdl". Without ".xdl", lastIndexOf gives -1, so the first
                // three characters are kept.
                completeXdl = generated.substring(0, generated.lastIndexOf(".xdl") + 4);
            } catch (Exception e) {
                // A null result or a string shorter than three characters throws inside the try
                // and ends up as this localized exception.
                throw new Exception(Resource.getIGCResourceBundle().getString("The complete document could not be made."));
            } finally {
                callbackQueue.clear();
            }
        }
        return completeXdl;
    }

    protected native int jniEmailFile(int pDLInterface, String filePath, String recipient, String subject);

    /**
     * Attach a file to an e-mail and report the result to the application.
     */
    public void attachFileToEmail(String filePath, String recipient, String subject) {

        int result;

        synchronized (this) {
            // The native call runs under the lock, but the result is mapped to events after the
            // lock is released.
            result = jniEmailFile(pDLInterface, filePath, recipient, subject);
        }

        // Results 1 to 3 each map to their own error event with a localized message; any other
        // value, success included, broadcasts nothing.
        switch (result) {
            case 1:
                AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.MAPIDLL_NOT_FOUND_ERROR, Resource.getIGCResourceBundle().getString("The e-mail program could not be started."));
                break;

            case 2:
                AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.INVALID_MAPIDLL_ERROR, Resource.getIGCResourceBundle().getString("The file could not be attached to the e-mail."));
                break;

            case 3:
                AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.EMAIL_FAILED_ERROR, Resource.getIGCResourceBundle().getString("The e-mail could not be sent."));
                break;

            default:
                break;
        }
    }
}
