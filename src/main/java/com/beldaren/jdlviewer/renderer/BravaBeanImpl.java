/*
 * Binds one renderer view to an AWT container and exposes the viewer bean API by forwarding each
 * call to a model object bound to the same document handle. The constructor runs in a fixed order:
 * it loads the renderer library, registers the view with the DLInterface to get that handle,
 * builds the models on it, places the view in a tool tip panel that fills the container, and then
 * subscribes to app events. Opening a document, page moves, searches, e-mail attachments,
 * published-file downloads and runTask each replace the shared worker field under the bean's lock.
 * onComplete puts the empty worker back only when the finishing thread is the current worker.
 * Document state lives in openedDoc and documentLoaded: openDoc and closeDoc set and clear them, a
 * DOC_LOADED event sets the flag, and setClosed tears everything down unless a listener vetoes it.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.ChainedOperation;
import com.beldaren.jdlviewer.bean.CleanupMarkupChainedOperation;
import com.beldaren.jdlviewer.bean.VetoableChangeConstants;
import com.beldaren.jdlviewer.datamodel.ChangeMarkInfo;
import com.beldaren.jdlviewer.datamodel.MarkupProperties;
import com.beldaren.jdlviewer.datamodel.PageData;
import com.beldaren.jdlviewer.datamodel.PrintPreviewRegistration;
import com.beldaren.jdlviewer.datamodel.PrintSettings;
import com.beldaren.jdlviewer.datamodel.PrinterInfo;
import com.beldaren.jdlviewer.datamodel.ScrollData;
import com.beldaren.jdlviewer.datamodel.WatermarkBannersData;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.BravaServerRemoteShutdown;
import com.beldaren.jdlviewer.util.IGCResourceBundle;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.jmyriad.dms.DMSDataAccessor;
import com.beldaren.jmyriad.dms.IMarkupDialogs;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.net.URL;

import javax.swing.JFileChooser;

import unnamed.StringDecoder;

/**
 * The viewer bean: one document view in the given container, painted by the renderer.
 * <p>
 * Each call is handed to the model of the renderer package that implements it, with the
 * index of the view in the DLInterface as the document handle. Page changes, searches,
 * printing, e-mail attachments, published file downloads and the opening of a document
 * run on worker threads; one task runs at a time and <code>isDone</code> tells whether it
 * has finished.</p>
 */
public class BravaBeanImpl implements BravaBean, PrinterHost, CompletionCallback, AppEventListener {

    /**
     * The container passed in to the constructor, which replaces its layout with a BorderLayout
     * and fills its centre. Its background is what getDefaultBackgroundColor and
     * setDefaultBackgroundColor read and write.
     */
    private Container container;
    /**
     * Key for every per-environment singleton used here. DLInterface, AppEventDispatcher and
     * IntegrationWrapper are all looked up with it on each call rather than kept in fields.
     */
    private ViewerEnvironment env;
    /**
     * The painted view component. It receives mouse listeners and cursors, and it is handed to the
     * DLInterface and to the worker tasks that paint pages.
     */
    private BusyFlag view;
    /**
     * Index returned by addDocViewController for this view. Most models, paint and tool tip calls
     * and the worker tasks address the document through it, and setClosed removes the view by it.
     */
    private int docHandle;
    /**
     * Holds the app event listener registrations made through addAppEventListener and the frame
     * title suffix.
     */
    private ViewerWindowHelper windowHelper;

    /**
     * Each model covers one area of the bean API. All of them except the properties and watermark
     * models are bound to docHandle.
     */
    private DocumentViewModel viewModel;
    private DocumentPageModel pageModel;
    private DocumentScroll scrollModel;
    private DocumentProperties propertiesModel;
    private DocumentPublisher publishModel;
    private DocumentRights rightsModel;
    private MarkupModelImpl markupModel;
    private LayersModelImpl layersModel;
    private OfflineMarkupGenerator offlineModel;
    private PrintPreviewController printModel;
    private WatermarkBannersController watermarkBannersModel;

    /**
     * Both supports use this bean as the event source. The setters below fire through the first,
     * and setClosed asks the second before closing.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private VetoableChangeSupport vetoableChangeSupport = new VetoableChangeSupport(this);

    /**
     * Starts as a NullWorkerThread, so isDone is true before any task has run. Each task starter
     * replaces it with a new object under the lock, and onComplete puts a NullWorkerThread back,
     * so it is never null.
     */
    private WorkerThread worker = new NullWorkerThread();
    private String openedDoc;       // the document opened last, closed when the next one opens
    /**
     * Set by a DOC_LOADED event in appEventOccurred and cleared by closeDoc.
     */
    private boolean documentLoaded;
    /**
     * Set only at the end of setClosed, after no listener has vetoed closing.
     */
    private boolean closed;
    /**
     * The three switches start on, and each setter fires a property change named after its field.
     * redlineEnabled also gates mayI, and fileOpenEnabled gates the no-argument openDoc.
     */
    private boolean printingEnabled = true;
    private boolean redlineEnabled = true;
    private boolean fileOpenEnabled = true;
    private JFileChooser fileChooser;   // kept, so that it opens where the last document was chosen

    public BravaBeanImpl(Container container, ViewerEnvironment env) {
        this.container = container;
        this.env = env;
        // The renderer library is loaded before the view is created and registered with the
        // DLInterface.
        env.loadRendererDll();
        // the DLInterface gives the first (and only) view of an environment the index 0
        view = new BusyFlag(env, 0);
        // Registering the view yields the handle that the models built next are bound to, so this
        // call must come before them.
        docHandle = DLInterface.getInstance(env).addDocViewController(view);
        windowHelper = new ViewerWindowHelper(this);

        viewModel = new DocumentViewModel(env, docHandle);
        pageModel = new DocumentPageModel(env, docHandle);
        scrollModel = new DocumentScroll(env, docHandle);
        propertiesModel = new DocumentProperties(env);
        publishModel = new DocumentPublisher(env, docHandle);
        rightsModel = new DocumentRights(env, docHandle);
        // The markup and print models are also given this bean itself.
        markupModel = new MarkupModelImpl(env, docHandle, this);
        layersModel = new LayersModelImpl(env, docHandle);
        offlineModel = new OfflineMarkupGenerator(env, docHandle);
        printModel = new PrintPreviewController(env, docHandle, this);
        watermarkBannersModel = new WatermarkBannersController(env);

        // the view fills the tool tip panel, which fills the container
        ToolTipPanel toolTipPanel = new ToolTipPanel(env);
        // This bean is the panel's info source: getInfoAt answers with the DLInterface's tool tip
        // data for a point in the view.
        toolTipPanel.setInfoSource(this);
        toolTipPanel.setLayout(new BorderLayout());
        toolTipPanel.add(view, BorderLayout.CENTER);
        // The view sits on top of the panel and receives the mouse events itself, so the panel has
        // to listen to the view's mouse and motion events.
        view.addMouseListener(toolTipPanel);
        view.addMouseMotionListener(toolTipPanel);
        // Any earlier layout of the container is replaced, so the panel takes the whole centre.
        container.setLayout(new BorderLayout());
        container.add(toolTipPanel, BorderLayout.CENTER);

        AppEventDispatcher dispatcher = AppEventDispatcher.getInstance(env);
        // The bean subscribes to document events only to catch DOC_LOADED. The URL listener is
        // registered for three categories: application, document and markup.
        dispatcher.addAppEventListener(AppEvent.DOC_EVENT_CATEGORY, this);
        UrlEventListener urlEventListener = new UrlEventListener(env);
        dispatcher.addAppEventListener(AppEvent.APPLICATION_EVENT_CATEGORY, urlEventListener);
        dispatcher.addAppEventListener(AppEvent.DOC_EVENT_CATEGORY, urlEventListener);
        dispatcher.addAppEventListener(AppEvent.MARKUP_EVENT_CATEGORY, urlEventListener);
    }

    /**
     * Package-level accessor that returns a bean's container without going through the public
     * getBeanContainer.
     */
    static Component getComponent(BravaBeanImpl bean) {
        return bean.container;
    }

    /**
     * Returns the environment, which is the key AppEventDispatcher and the other singletons here
     * are looked up by.
     */
    static ViewerEnvironment getDispatcherKey(BravaBeanImpl bean) {
        return bean.env;
    }

    /**
     * Keeps track of the document being loaded.
     */
    public void appEventOccurred(AppEvent e) {
        // Every other document event type is ignored, and the flag is cleared again only by
        // closeDoc.
        if (e.getEventType(env) == AppEvent.DOC_LOADED)
            documentLoaded = true;
    }

    /**
     * The worker thread has finished; a later task that is still running stays the worker.
     */
    public synchronized void onComplete() {
        // Example: a page task A is replaced by a search task B before A finishes. When A calls
        // this method, runner is B's thread, so worker stays B and isDone stays false. Only B's
        // own completion installs the empty worker.
        if (worker.runner == Thread.currentThread())
            worker = new NullWorkerThread();
    }

    //
    // BravaBeanController
    //

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void addVetoableChangeListener(VetoableChangeListener vetolistener) {
        vetoableChangeSupport.addVetoableChangeListener(vetolistener);
    }

    public void removeVetoableChangeListener(VetoableChangeListener vetolistener) {
        vetoableChangeSupport.removeVetoableChangeListener(vetolistener);
    }

    public void addAppEventListener(int type, AppEventListener listener) {
        // Listeners are registered through the window helper, not through the app event dispatcher
        // the constructor uses.
        windowHelper.registerListener(type, listener);
    }

    public void setFrameTitle(String title) {
        // The given text is set only as the window helper's title suffix.
        windowHelper.setTitleSuffix(title);
    }

    public Container getBeanContainer() {
        return container;
    }

    public ViewerEnvironment getViewerEnvironment() {
        return env;
    }

    public IGCResourceBundle getResourceBundle() {
        return env.getResourceBundle();
    }

    public URL getHelpURL() {
        return env.getHelpURL();
    }

    public String getUsername() {
        return env.getConfigurationParameter("username");  // the user name parameter
    }

    public String getRedlineDirectory() {
        return env.getConfigurationParameter("markupdir");  // the markup directory parameter
    }

    public boolean isServerUp() {
        // Host and port are passed on as the raw configuration strings; nothing is parsed or
        // checked here.
        return BravaServerRemoteShutdown.isBravaServerRunning(
                env.getConfigurationParameter("jmshost"),  // the JMS host name
                env.getConfigurationParameter("jmsport"));  // the JMS port
    }

    public DMSDataAccessor getDMSDataAccessor() {
        // Each integration getter looks up the environment's IntegrationWrapper on every call
        // instead of keeping it.
        return IntegrationWrapper.getInstance(env).getDataAccessor();
    }

    public IMarkupDialogs getMarkupDialogs() {
        return IntegrationWrapper.getInstance(env).getMarkupDialogs();
    }

    public String getDownloadBaseDir() {
        return IntegrationWrapper.getInstance(env).getDownloadBaseDir();
    }

    public String getLocalCompletedXdl() {
        return IntegrationWrapper.getInstance(env).getLocalCompletedXdl();
    }

    public String getXDL(int units) {
        // The XDL is requested for the environment's native document source, not for openedDoc.
        return IntegrationWrapper.getInstance(env).getXDL(getDocNativeName(), units);
    }

    public boolean getPrintingEnabled() {
        return printingEnabled;
    }

    public void setPrintingEnabled(boolean enabled) {
        boolean old = printingEnabled;
        printingEnabled = enabled;
        // PropertyChangeSupport fires nothing when the old and new values are equal, so
        // setPrintingEnabled(true) while printing is already enabled reaches no listener.
        propertyChangeSupport.firePropertyChange("printingEnabled", old, enabled);
    }

    public boolean getRedlineEnabled() {
        return redlineEnabled;
    }

    public void setRedlineEnabled(boolean enabled) {
        boolean old = redlineEnabled;
        redlineEnabled = enabled;
        // From the next call on, this changes what mayI answers for options 2 and 128.
        propertyChangeSupport.firePropertyChange("redlineEnabled", old, enabled);
    }

    public boolean isFileOpenEnabled() {
        return fileOpenEnabled;
    }

    public void setFileOpenEnabled(boolean enabled) {
        boolean old = fileOpenEnabled;
        fileOpenEnabled = enabled;
        // Only the no-argument openDoc checks this switch; openDoc(String, int) opens whatever
        // path it is given.
        propertyChangeSupport.firePropertyChange("fileOpenEnabled", old, enabled);
    }

    /**
     * The number of decimals of measurements: the renderer's measurement precision.
     */
    public int getDisplayPrecision() {
        // Read from the renderer properties on every call; the bean caches nothing.
        return getPropertyInt(SECTION_MEASUREMENT_OPTIONS, KEY_MEASUREMENT_PRECISION);
    }

    public void setDisplayPrecision(int decimals) {
        // The old value is read before the write so the event can carry it. Going from 2 to 3
        // fires (2, 3), while setting 2 again while at 2 fires nothing.
        int old = getDisplayPrecision();
        setPropertyInt(SECTION_MEASUREMENT_OPTIONS, KEY_MEASUREMENT_PRECISION, decimals);
        propertyChangeSupport.firePropertyChange("displayPrecision", old, decimals);
    }

    public Color getDefaultBackgroundColor() {
        // This is the container's background, separate from the renderer background that
        // getBackgroundColor reads from the view model.
        return container.getBackground();
    }

    public void setDefaultBackgroundColor(Color backgroundColor) {
        Color old = container.getBackground();
        container.setBackground(backgroundColor);
        // For Color values no event is fired when old equals new and neither is null.
        propertyChangeSupport.firePropertyChange("defaultBackgroundColor", old, backgroundColor);
    }

    public boolean isDocumentLoaded() {
        return documentLoaded;
    }

    /**
     * @return true when no worker thread is running.
     */
    public synchronized boolean isDone() {
        // Reads under the same lock as the task starters and onComplete, so it sees the latest
        // worker assignment.
        return worker.isNull();
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Lets the user choose a document and opens it: the markups are cleaned up first, then
     * the document becomes the configured one and is opened.
     */
    public void openDoc() {
        // When file opening is switched off, the call returns without showing a dialog.
        if (!fileOpenEnabled)
            return;
        if (fileChooser == null)
            fileChooser = new JFileChooser();
        // The dialog is modal with the container as parent. Cancel or an error returns without
        // touching the markups or the open document.
        if (fileChooser.showOpenDialog(container) != JFileChooser.APPROVE_OPTION)
            return;
        ChainedOperation chain = new CleanupMarkupChainedOperation(env);
        // The chosen file's absolute path is passed on, so the open does not depend on the working
        // directory.
        chain.add(new OpenDocumentOperation(this, env, fileChooser.getSelectedFile().getAbsolutePath(), 0));
        chain.execute();
    }

    //
    // DocViewController
    //

    /**
     * Opens the document on a worker thread, closing the one opened before.
     * @param localFile the document
     * @param doctype the page to show first
     */
    public synchronized void openDoc(String localFile, int doctype) {
        // A previous document is closed first, under the bean's lock, so its DOC_CLOSED event is
        // broadcast before the new task is created.
        if (openedDoc != null)
            closeDoc();
        // The new task replaces worker, and a task still running from earlier no longer counts for
        // isDone.
        worker = new OpenDocumentThread(env, this, docHandle, view, localFile, doctype, openedDoc, 3, false);
        // openedDoc is set as soon as the task exists, before the document has loaded;
        // documentLoaded stays false until DOC_LOADED arrives.
        openedDoc = localFile;
    }

    public void closeDoc() {
        // The renderer side is closed first, then the integration side only when openedDoc is set.
        // The state is reset and the event sent even when no document was open.
        DLInterface.getInstance(env).closeDoc(docHandle);
        if (openedDoc != null)
            IntegrationWrapper.getInstance(env).closeDoc(openedDoc);
        openedDoc = null;
        documentLoaded = false;
        // The event carries the environment's native document source, not the path that was
        // closed.
        AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.DOC_CLOSED, getDocNativeName());
    }

    /**
     * Closes the viewer unless a listener vetoes it.
     */
    public void setClosed() {
        // The old value is the current closed flag and the new one is true. When both are true, as
        // on a second call, VetoableChangeSupport asks no listener and closing goes ahead.
        try {
            vetoableChangeSupport.fireVetoableChange(VetoableChangeConstants.VIEWER_CLOSING, closed, true);
        } catch (PropertyVetoException e) {
            // A veto leaves the document open and the view registered, and nothing is broadcast.
            return;
        }
        // closeDoc still needs docHandle, so it runs before the view controller is removed and the
        // DLInterface instance is deleted.
        closeDoc();
        DLInterface.getInstance(env).removeDocViewController(docHandle);
        DLInterface.getInstance(env).delete();
        // closed is set only after the renderer is torn down. VIEWER_CLOSED then follows the
        // DOC_CLOSED that closeDoc sent.
        closed = true;
        AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.VIEWER_CLOSED, getDocNativeName());
    }

    public void addMouseListener(MouseListener m) {
        // Mouse listeners go on the view, the same component the tool tip panel listens to, so
        // event coordinates are relative to the view.
        view.addMouseListener(m);
    }

    public void removeMouseListener(MouseListener m) {
        view.removeMouseListener(m);
    }

    public void addMouseMotionListener(MouseMotionListener m) {
        view.addMouseMotionListener(m);
    }

    public void removeMouseMotionListener(MouseMotionListener m) {
        view.removeMouseMotionListener(m);
    }

    public void setWaitCursor() {
        // Only the view gets the wait cursor, and resetCursor drops it again.
        view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Drops the cursor set on the view; the renderer chooses it again at the next mouse move.
     */
    public void resetCursor() {
        view.reset();
    }

    public void refreshCursor() {
        // Does the same as resetCursor.
        resetCursor();
    }

    //
    // IThumbnailRenderer
    //

    public boolean hasRedlineElements(int index) {
        // Thumbnail calls take a page index and pass no document handle.
        return DLInterface.getInstance(env).hasRedlineElements(index);
    }

    public double getAspectRatio(int i) {
        return DLInterface.getInstance(env).getThumbnailAspectRatio(i);
    }

    public boolean prepareThumbnail(int page) {
        return DLInterface.getInstance(env).prepareThumbnail(page);
    }

    public void drawThumbnail(Canvas can, Rectangle rec, Graphics highlight, int page) {
        DLInterface.getInstance(env).drawThumbnail(can, rec, highlight, page);
    }

    //
    // DocModel
    //

    public String getDocNativeName() {
        // The result comes from the environment and does not change when openDoc opens another
        // path.
        return env.getNativeDocumentSource();
    }

    public String getDocDisplayName() {
        return IntegrationWrapper.getInstance(env).getDocDisplayName(getDocNativeName());
    }

    public boolean isDocCSF() {
        // CSF queries are made for this view's docHandle.
        return DLInterface.getInstance(env).isDocCSF(docHandle);
    }

    public long getCSFExpireDate() {
        return DLInterface.getInstance(env).getCSFExpireDate(docHandle);
    }

    //
    // PageModel
    //

    public synchronized void setCurrentPage(int i) {
        // Each page call builds a new task with the environment, this bean, the handle, the view
        // and pageModel, and that task replaces worker under the lock.
        worker = new SetPageThread(env, this, docHandle, view, pageModel, i);
    }

    public synchronized void firstPage() {
        worker = new FirstPageThread(env, this, docHandle, view, pageModel);
    }

    public synchronized void lastPage() {
        worker = new LastPageThread(env, this, docHandle, view, pageModel);
    }

    public synchronized void nextPage() {
        worker = new NextPageThread(env, this, docHandle, view, pageModel);
    }

    public synchronized void previousPage() {
        worker = new PreviousPageThread(env, this, docHandle, view, pageModel);
    }

    public int getCurrentPage() {
        // pageModel answers at once on the caller's thread, whether or not a page task is still
        // running.
        return pageModel.getCurrentPage();
    }

    public int getPageCount() {
        return pageModel.getPageCount();
    }

    public PageData getPageData() {
        return pageModel.getPageData();
    }

    //
    // ScrollModel
    //

    public ScrollData getScrollData() {
        // Scroll calls run on the caller's thread and start no worker task.
        return scrollModel.getScrollData();
    }

    public void setVPos(int p_iScrollPos) {
        scrollModel.setVPos(p_iScrollPos);
    }

    public void setHPos(int p_iScrollPos) {
        scrollModel.setHPos(p_iScrollPos);
    }

    //
    // PropertiesModel
    //

    public void setPropertyBoolean(int section, int key, boolean data) {
        // Sections and keys are passed through as given; getDisplayPrecision and
        // setDisplayPrecision use one such pair.
        propertiesModel.setPropertyBoolean(section, key, data);
    }

    public boolean getPropertyBoolean(int section, int key) {
        return propertiesModel.getPropertyBoolean(section, key);
    }

    public void setPropertyInt(int section, int key, int data) {
        propertiesModel.setPropertyInt(section, key, data);
    }

    public int getPropertyInt(int section, int key) {
        return propertiesModel.getPropertyInt(section, key);
    }

    public void setPropertyReal(int section, int key, float data) {
        propertiesModel.setPropertyReal(section, key, data);
    }

    public float getPropertyReal(int section, int key) {
        return propertiesModel.getPropertyReal(section, key);
    }

    public void setPropertyString(int section, int key, String data) {
        propertiesModel.setPropertyString(section, key, data);
    }

    public String getPropertyString(int section, int key) {
        return propertiesModel.getPropertyString(section, key);
    }

    //
    // PublishModel
    //

    public void generateCSF(String dwgFilename, String csfPath, String password) throws Exception {
        // Publish calls run on the caller's thread, and any exception from the publish model
        // propagates unchanged.
        publishModel.generateCSF(dwgFilename, csfPath, password);
    }

    public void exportCSF(String fName) {
        publishModel.exportCSF(fName);
    }

    public void burninMarkupIntoCSF(String csfFilename, String dwgPath, boolean incSources, String password) throws Exception {
        publishModel.burninMarkupIntoCSF(csfFilename, dwgPath, incSources, password);
    }

    public void generatePDF(String dwgFilename, String pdfPath, boolean append) throws Exception {
        publishModel.generatePDF(dwgFilename, pdfPath, append);
    }

    public void exportPDF(String fName) {
        publishModel.exportPDF(fName);
    }

    public boolean getSecurityXML(String xmlFName) throws Exception {
        return publishModel.getSecurityXML(xmlFName);
    }

    //
    // RightsModel
    //

    /**
     * Opens the document waiting for a password, and reports the result like the opening did.
     */
    public int tryPassword(String fileNameToOpen, String password) throws Exception {
        // The rights model makes the attempt; this method only broadcasts the outcome.
        int result = rightsModel.tryPassword(fileNameToOpen, password);
        AppEventDispatcher dispatcher = AppEventDispatcher.getInstance(env);
        // A result other than the three codes checked here broadcasts nothing and is still
        // returned to the caller.
        if (result == SR_SUCCESS) {
            dispatcher.broadcastAppEvent(AppEvent.DOC_LOADED, openedDoc);
            dispatcher.broadcastAppEvent(AppEvent.PAGE_LOADED, null);
            dispatcher.broadcastAppEvent(AppEvent.POSTDOC_INITIALIZATION_READY, null);
        } else if (result == SR_INCORRECT_PASSWORD) {
            // A wrong password and a redaction password each ask for their own retry dialog.
            dispatcher.broadcastAppEvent(AppEvent.SHOW_PASSWORD_RETRY_DIALOG, null);
        } else if (result == SR_REDACTION_PASSWORD) {
            dispatcher.broadcastAppEvent(AppEvent.SHOW_REDACTION_PASSWORD_RETRY_DIALOG, null);
        }
        return result;
    }

    /**
     * With redlineEnabled false, mayI(2) and mayI(128) return false without asking rightsModel,
     * while mayI(4) still gets rightsModel's answer. With redlineEnabled true, every option goes
     * to rightsModel.
     */
    public boolean mayI(int option) {
        // viewing (2) and editing (128) markups follow the markup switch (setRedlineEnabled)
        return (redlineEnabled || (option != 2 && option != 128)) && rightsModel.mayI(option);
    }

    //
    // WatermarkBannersModel
    //

    public WatermarkBannersData getWatermarkBannersData() {
        // Watermark and banner calls go to a controller bound only to the environment, not to
        // docHandle.
        return watermarkBannersModel.getWatermarkBannersData();
    }

    public void setWatermarkBannersData(WatermarkBannersData data) {
        watermarkBannersModel.setWatermarkBannersData(data);
    }

    public String getResolvedScreenBanner() {
        return watermarkBannersModel.getResolvedScreenBanner();
    }

    //
    // PrintModel
    //

    public void printerSetup(Canvas c) {
        // Print calls are passed straight to printModel on the caller's thread.
        printModel.printerSetup(c);
    }

    public PrinterInfo getPrinterInfo() {
        return printModel.getPrinterInfo();
    }

    public void print() {
        printModel.print();
    }

    public void paintPreview() {
        printModel.paintPreview();
    }

    public void registerForPreview(PrintPreviewRegistration reg) {
        printModel.registerForPreview(reg);
    }

    public void printPreviewPage() {
        printModel.printPreviewPage();
    }

    public void clearPreviewImage() {
        printModel.clearPreviewImage();
    }

    public void unregisterPreview() {
        printModel.unregisterPreview();
    }

    public void abortPrint() {
        printModel.abortPrint();
    }

    public PrintSettings getPrintSettingsInstance() {
        return printModel.getPrintSettingsInstance();
    }

    //
    // PrinterHost
    //

    /**
     * Paints the view so that the renderer's print view is the one on screen.
     */
    public void prepareViewInfo() {
        // Component.getGraphics returns null while the view is not displayable, so this call needs
        // the view to be shown.
        DLInterface.getInstance(env).paint(docHandle, view, view.getGraphics());
    }

    public synchronized void runTask(WorkerThreadFactory factory) {
        // The factory receives this bean, the handle and the view, and its task replaces worker
        // just as the built-in tasks do.
        worker = factory.createWorkerThread(this, docHandle, view);
    }

    public ToolTipInfo getInfoAt(int x, int y) {
        // The coordinates are passed unchanged to the DLInterface together with docHandle.
        return DLInterface.getInstance(env).getTooTipInfo(docHandle, x, y);
    }

    //
    // OfflineModel
    //

    public void generateCsfForOffline(String docPlusPath, String pageCount) throws Exception {
        // The page count is passed on as a string, just as it was received.
        offlineModel.generateCsfForOffline(docPlusPath, pageCount);
    }

    public synchronized void downloadPublishedFiles(String name, String delimitedListOfURLs) throws Exception {
        // This task gets no view, and the URL list is passed on as one delimited string.
        worker = new PublishedFileThread(env, this, docHandle, name, delimitedListOfURLs);
    }

    public String getOfflineMarkupDirectory(String name) {
        return offlineModel.getOfflineMarkupDirectory(name);
    }

    //
    // LayersModel
    //

    public boolean isDefaultVisible(int index) {
        // Layer calls are answered by layersModel on the caller's thread, and indexes are passed
        // through as given.
        return layersModel.isDefaultVisible(index);
    }

    public void setLayerVisible(int[] layers, boolean[] visibles) {
        layersModel.setLayerVisible(layers, visibles);
    }

    public boolean[] getDefaultLayerVisibilities() {
        return layersModel.getDefaultLayerVisibilities();
    }

    public boolean isCurrentVisible(int index) {
        return layersModel.isCurrentVisible(index);
    }

    public String[] getLayerNames() {
        return layersModel.getLayerNames();
    }

    public boolean[] getLayerVisibilities() {
        return layersModel.getLayerVisibilities();
    }

    public int getNumLayers() {
        return layersModel.getNumLayers();
    }

    public String getLayerName(int i) {
        return layersModel.getLayerName(i);
    }

    //
    // ViewModel
    //

    public synchronized void search(int inWhere, boolean c) {
        // In this group only search and attachFileToEmail start worker tasks; every other view
        // call runs on the caller's thread.
        worker = new SearchThread(env, this, docHandle, view, viewModel, inWhere, c);
    }

    public synchronized void attachFileToEmail(String tempName, String body, String fromField) {
        // The attachment task gets the view model and the view but not docHandle.
        worker = new EmailAttachmentThread(env, this, viewModel, view, tempName, body, fromField);
    }

    public void termHit(String text) {
        viewModel.termHit(text);
    }

    public void executeCommand(int id) {
        viewModel.executeCommand(id);
    }

    public boolean isCommandActive(int id) {
        return viewModel.isCommandActive(id);
    }

    public boolean isCommandEnabled(int id) {
        return viewModel.isCommandEnabled(id);
    }

    public void rotate(double newValue) {
        viewModel.rotate(newValue);
    }

    public double getRotation() {
        return viewModel.getRotation();
    }

    public void rotate90() {
        viewModel.rotate90();
    }

    public void mirror() {
        viewModel.mirror();
    }

    public boolean supportMirror() {
        return viewModel.supportMirror();
    }

    public void setSearchText(String txt) {
        viewModel.setSearchText(txt);
    }

    public void setSearchMatchCase(boolean b) {
        viewModel.setSearchMatchCase(b);
    }

    public void setSearchForward(boolean b) {
        viewModel.setSearchForward(b);
    }

    public boolean hasTextSearchDocument() {
        return viewModel.hasTextSearchDocument();
    }

    public boolean isNonTextDocument() {
        return viewModel.isNonTextDocument();
    }

    public void abortFindText() {
        viewModel.abortFindText();
    }

    public void setViewZoomIn() {
        viewModel.setViewZoomIn();
    }

    public void setViewZoomOut() {
        viewModel.setViewZoomOut();
    }

    public void setViewZoomWidth() {
        viewModel.setViewZoomWidth();
    }

    public void setViewZoomExtent() {
        viewModel.setViewZoomExtent();
    }

    public void setViewZoomIn(int dx, int dy) {
        viewModel.setViewZoomIn(dx, dy);
    }

    public boolean okForZoom(int egID) {
        return viewModel.okForZoom(egID);
    }

    public void setScaleToDevice(double p_dblScale) {
        viewModel.setScaleToDevice(p_dblScale);
    }

    public double getScaleToDevice() {
        return viewModel.getScaleToDevice();
    }

    public void setSnapOn(boolean b) {
        viewModel.setSnapOn(b);
    }

    public boolean isSnapOnByDefault() {
        return viewModel.isSnapOnByDefault();
    }

    public double getCurrentCalibrationScale() {
        return viewModel.getCurrentCalibrationScale();
    }

    public void setCurrentCalibrationScale(double p_dblScale) {
        viewModel.setCurrentCalibrationScale(p_dblScale);
    }

    public void setMouseTool(int mode) {
        viewModel.setMouseTool(mode);
    }

    public int getMouseTool() {
        return viewModel.getMouseTool();
    }

    public boolean isPageMonochrome(int pageno) {
        return viewModel.isPageMonochrome(pageno);
    }

    public boolean isRaster(int pageno) {
        return viewModel.isRaster(pageno);
    }

    public void setWaitForTextIndexAborted(boolean b) {
        viewModel.setWaitForTextIndexAborted(b);
    }

    public void setShowLineWeights(boolean b) {
        viewModel.setShowLineWeights(b);
    }

    public void setMonochromeMode(boolean b) {
        viewModel.setMonochromeMode(b);
    }

    public void setBackgroundColor(String c) {
        // Sets the renderer background from a string; getDefaultBackgroundColor and
        // setDefaultBackgroundColor handle the container instead.
        viewModel.setBackgroundColor(c);
    }

    public void nextColorScheme() {
        viewModel.nextColorScheme();
    }

    public Color getBackgroundColor() {
        return viewModel.getBackgroundColor();
    }

    public boolean getShowLineWeights() {
        return viewModel.getShowLineWeights();
    }

    public void finishLoadingXDL(String fName) {
        viewModel.finishLoadingXDL(fName);
    }

    public void getViewSnapShot(String fName, int quality) {
        viewModel.getViewSnapShot(fName, quality);
    }

    public void beginScrollTracking() {
        viewModel.beginScrollTracking();
    }

    public void endScrollTracking() {
        viewModel.endScrollTracking();
    }

    public void clearMeasureCount() {
        // The measurement count calls go straight to the view model with no bean-side bookkeeping.
        viewModel.clearMeasureCount();
    }

    public void undoMeasureCount() {
        viewModel.undoMeasureCount();
    }

    public int getMeasureCount() {
        return viewModel.getMeasureCount();
    }

    //
    // MarkupModel
    //

    public void deleteChangeMark(int number) {
        // Markup calls run on the caller's thread through markupModel, which was given this bean
        // at construction.
        markupModel.deleteChangeMark(number);
    }

    public boolean hasExposedBlockout() {
        return markupModel.hasExposedBlockout();
    }

    public void openMarkup() {
        markupModel.openMarkup();
    }

    public void setMarkupItalic(boolean italic) {
        markupModel.setMarkupItalic(italic);
    }

    public int getCurrentChangeMark() {
        return markupModel.getCurrentChangeMark();
    }

    public int runFindAndRedactScript(String scriptFname) {
        return markupModel.runFindAndRedactScript(scriptFname);
    }

    public String getMarkupDisplayName(String name) {
        return markupModel.getMarkupDisplayName(name);
    }

    public void closeAllMarkupsForReview() {
        markupModel.closeAllMarkupsForReview();
    }

    public boolean isOfflineMarkup() {
        return markupModel.isOfflineMarkup();
    }

    public void setMarkupTextBoxTransparent() {
        markupModel.setMarkupTextBoxTransparent();
    }

    public MarkupProperties getMarkupProperties() {
        return markupModel.getMarkupProperties();
    }

    public void saveAsCurrentMarkup() {
        markupModel.saveAsCurrentMarkup();
    }

    public void reviewMarkup() {
        markupModel.reviewMarkup();
    }

    public void markupConfirm() {
        markupModel.markupConfirm();
    }

    public void setMarkupTool(int tool) {
        markupModel.setMarkupTool(tool);
    }

    public void consolidateMarkups(String markupName) {
        markupModel.consolidateMarkups(markupName);
    }

    public void markupNegtiveConfirm() {
        markupModel.markupNegtiveConfirm();
    }

    public void setMarkupFontName(String fontname) {
        markupModel.setMarkupFontName(fontname);
    }

    public String getMarkupAuthor(String name) {
        return markupModel.getMarkupAuthor(name);
    }

    public boolean markupExists(String name) {
        return markupModel.markupExists(name);
    }

    public void closeMarkupsForReview() {
        markupModel.closeMarkupsForReview();
    }

    public void executeChangeMark(int number) {
        markupModel.executeChangeMark(number);
    }

    public void reviewMarkup(String[] layerNames, String markupName) {
        markupModel.reviewMarkup(layerNames, markupName);
    }

    public void setMarkupTextBoxMatchDocumentBackground() {
        markupModel.setMarkupTextBoxMatchDocumentBackground();
    }

    public boolean hasMarkupToCleanup() {
        return markupModel.hasMarkupToCleanup();
    }

    public void closeMarkup() {
        markupModel.closeMarkup();
    }

    public void saveMarkupAsDXF(String filename) {
        markupModel.saveMarkupAsDXF(filename);
    }

    public void burnInMarkupToFile(String filename, String layerName, boolean isOverwrite, String pageNumber) {
        markupModel.burnInMarkupToFile(filename, layerName, isOverwrite, pageNumber);
    }

    public void closeMarkupsForReview(String[] layerNames) {
        markupModel.closeMarkupsForReview(layerNames);
    }

    public void setMarkupColor(int r, int g, int b) {
        markupModel.setMarkupColor(r, g, b);
    }

    public boolean isDuplicateName(String newMarkupName) {
        return markupModel.isDuplicateName(newMarkupName);
    }

    public void setMarkupFillStyle(int fillstyle) {
        markupModel.setMarkupFillStyle(fillstyle);
    }

    public void setMarkupTextBoxColorBackground(int r, int g, int b) {
        markupModel.setMarkupTextBoxColorBackground(r, g, b);
    }

    public void createMarkup(String markupName) {
        markupModel.createMarkup(markupName);
    }

    public void saveCurrentMarkup() {
        markupModel.saveCurrentMarkup();
    }

    public ChangeMarkInfo getChangeMarkInfo(int number) {
        return markupModel.getChangeMarkInfo(number);
    }

    public void synchMarkupUI() {
        markupModel.synchMarkupUI();
    }

    public void enableMarkupChangeOwner() {
        markupModel.enableMarkupChangeOwner();
    }

    public void closeMarkupNoPrompt() {
        markupModel.closeMarkupNoPrompt();
    }

    public void cleanupMarkup() {
        // Cleanup here is the markup model's own call, separate from the
        // CleanupMarkupChainedOperation that the no-argument openDoc runs.
        markupModel.cleanupMarkup();
    }

    public void setMarkupFontSize(float fontsize) {
        markupModel.setMarkupFontSize(fontsize);
    }

    public void preloadMarkup(String layerName, String markupName) {
        markupModel.preloadMarkup(layerName, markupName);
    }

    public void setMarkupBold(boolean bold) {
        markupModel.setMarkupBold(bold);
    }

    public long getMarkupDate(String name) {
        return markupModel.getMarkupDate(name);
    }

    public void setMarkupLineStyle(int linestyle) {
        markupModel.setMarkupLineStyle(linestyle);
    }

    public void saveMarkup(String markupName) {
        markupModel.saveMarkup(markupName);
    }

    public boolean validateFindAndRedactScript(String scriptFname) {
        return markupModel.validateFindAndRedactScript(scriptFname);
    }

    public void openLocalMarkup() {
        markupModel.openLocalMarkup();
    }

    public void initializeMarkups() {
        markupModel.initializeMarkups();
    }

    public void markupCancel() {
        markupModel.markupCancel();
    }

    public boolean isValidName(String markupName) {
        return markupModel.isValidName(markupName);
    }

    public int getMarkupPage(int page) {
        return markupModel.getMarkupPage(page);
    }

    public void openLocalMarkup(String filename, String directoryName) {
        markupModel.openLocalMarkup(filename, directoryName);
    }

    public void setMarkupFontAutoSize(boolean autosize) {
        markupModel.setMarkupFontAutoSize(autosize);
    }

    public boolean setNewRasterFilename(String rasterfname) {
        return markupModel.setNewRasterFilename(rasterfname);
    }

    public String[] getChangeMarkTitles() {
        return markupModel.getChangeMarkTitles();
    }

    public void alterChangeMark(int number, String newTitle, String newAuthor, String newReference) {
        markupModel.alterChangeMark(number, newTitle, newAuthor, newReference);
    }

    public void openMarkup(String markupName, String layerName) {
        markupModel.openMarkup(markupName, layerName);
    }

    public int getChangeMarkCount() {
        return markupModel.getChangeMarkCount();
    }

    public void setMarkupHyperlink(String hyperlink) {
        markupModel.setMarkupHyperlink(hyperlink);
    }

    public void preloadReviewMarkup(String[] layerNames, String markupName) {
        markupModel.preloadReviewMarkup(layerNames, markupName);
    }

    public int findAndRedact(String findText, String replaceText, String pageRange, boolean matchCase) {
        return markupModel.findAndRedact(findText, replaceText, pageRange, matchCase);
    }

    public void setMarkupLineWidth(float lineWidth) {
        markupModel.setMarkupLineWidth(lineWidth);
    }

    public void setMarkupTextUnderlined(boolean underlined) {
        markupModel.setMarkupTextUnderlined(underlined);
    }
}
