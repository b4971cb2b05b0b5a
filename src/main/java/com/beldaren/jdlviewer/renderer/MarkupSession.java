/*
 * Tracks one markup editing session as a numeric state machine. Public commands such as
 * createDocument, openForEdit, saveCurrent, cancel, commit, recover and retrySave each check the
 * current state, call the DLInterface and IntegrationWrapper, move to a new state and mostly end
 * with applyFlags. A save writes the document to a temporary file through the DLInterface, and the
 * integration then stores that file under a markup name. A duplicate or invalid name becomes an
 * intermediate state that waits for the answer to a dialog requested by an AppEvent. Next to the
 * single edited document (docHandle, currentName), a batch of review documents is kept in
 * openNames and openHandles, and batchOpen marks whether such a batch is open.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.StringDecoder;

public class MarkupSession
{

    // Action flags available in each state, indexed by state
    private static int stateFlagTable[] = new int[244];

    // Action flags added for each batch mode, indexed by batchOpen
    private static int stateBitTable[];
    /**
     * State 0 means no edited document is held; isBusy, closeDocument and most open commands test
     * for it.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_NEW = 1;
    public static final int STATE_PENDING = 2;
    public static final int STATE_LISTED = 3;
    public static final int STATE_SAVE_REQUESTED = 4;
    public static final int STATE_CLOSE_REQUESTED = 5;
    public static final int STATE_CLOSING = 6;
    public static final int STATE_DIRTY = 7;
    public static final int STATE_SAVING = 8;
    public static final int STATE_EXPORTING = 9;
    public static final int STATE_LOCKED = 10;
    public static final int STATE_CONSOLIDATING = 11;
    public static final int STATE_OPENING = 12;
    public static final int STATE_REVERTING = 13;
    public static final int STATE_CONSOLIDATING_UNUSED = 14;
    public static final int STATE_OFFLINE_OPEN = 15;
    /**
     * States 241 to 243 belong to a markup opened from the offline directory by openOffline and to
     * its save path.
     */
    public static final int STATE_FAILED = 241;
    public static final int STATE_ABORTED = 242;
    public static final int STATE_RECOVERED = 243;
    public static final int STATE_FIRST = 0;
    public static final int STATE_LAST = 243;
    /**
     * Values for batchOpen; only 0 and 1 are assigned in this class, and both index stateBitTable.
     */
    public static final int BATCH_NONE = 0;
    public static final int BATCH_OPEN = 1;
    public static final int BATCH_RESERVED = 2;
    /**
     * When true, open and close events go out per review markup name instead of one summary event
     * after a batch open.
     */
    protected boolean verbose;
    /**
     * Passed to every DLInterface call that opens, creates, closes or consolidates documents.
     */
    private int sessionId;
    protected int state;
    /**
     * Last value computed by applyFlags and broadcast to listeners.
     */
    private int stateFlags;
    /**
     * readOnly, autoSave, checkDirty and lockOnOpen are read once from boolean environment
     * parameters in the constructor.
     */
    private boolean readOnly;
    private boolean autoSave;
    private boolean checkDirty;
    /**
     * Passed to the integration when retrieving or saving markups. Most open commands set it
     * false, and openLocalMarkup and openMarkupsByPattern set it true, so the last open decides
     * how saveToTempFile stores its target.
     */
    private boolean useNativeNames;
    private boolean lockOnOpen;
    private DLInterface dlInterface;
    private IntegrationWrapper integration;
    /**
     * Handle of the edited document from the DLInterface; 0 after closeDocument.
     */
    private int docHandle;
    /**
     * Name of the edited markup, or null while a new document has no name yet, which sends saves
     * through the save-as dialog.
     */
    private String currentName;
    /**
     * Second argument kept by openOffline for the later openMarkup calls made by saveCurrent and
     * retrySave.
     */
    private String pendingFormat;
    /**
     * Native name stored when a chosen name is a duplicate; retrySave saves under it.
     */
    private String pendingNativeName;
    protected ViewerEnvironment environment;
    protected int batchOpen;
    /**
     * openNames keeps review markup names in open order, and openHandles maps each name to its
     * DLInterface handle; the two are filled together.
     */
    private ArrayList openNames;
    private Map openHandles;
    /**
     * True only from openOffline until closeDocument.
     */
    private boolean newDocument;

    static
    {
        // Only states 0, 1, 2 and 241 get flags here; every other state keeps 0, so its flags come
        // from the batch table alone.
        stateFlagTable[0] = 3;
        stateFlagTable[1] = 60;
        stateFlagTable[2] = 60;
        stateFlagTable[241] = 60;
        // Entries 2 and 3 stay 0, so batch values above 1 add no flags.
        stateBitTable = new int[4];
        stateBitTable[0] = 64;
        stateBitTable[1] = 208;
    }

    // Recomputes the action flags for the current state and batch mode and publishes them
    private void applyFlags()
    {
        // Example: state 2 with batchOpen 1 gives 60 | 208 = 252; state 0 with batchOpen 0 gives 3
        // | 64 = 67.
        stateFlags = stateFlagTable[state] | stateBitTable[batchOpen];
        boolean enable = false;
        if (readOnly && batchOpen == 1)
        {
            // Bit value 2 comes only from the state table: state 0 has it (3), while states 1, 2
            // and 241 (60) do not.
            boolean notEditable = (stateFlags & 2) == 0;
            boolean multipleOpen = openNames.size() > 1;
            // With lockOnOpen set, a state without bit 2 keeps the extra bit off; otherwise the
            // bit follows whether more than one review document is open.
            if (!(notEditable && lockOnOpen))
            {
                enable = multipleOpen;
            }
        }
        if (enable)
        {
            stateFlags |= 0x100;
        } else
        {
            // Clears only bit 0x100 and leaves all other flags.
            stateFlags &= 0xfffffeff;
        }
        // Listeners receive the flags boxed as an Integer.
        broadcastEvent(AppEvent.MARKUP_ENABLED_OPS_CHANGED, new Integer(stateFlags));
    }

    /**
     * getIntegration uses this value instead of creating its own while it is non-null.
     */
    public void setIntegration(IntegrationWrapper integration1)
    {
        integration = integration1;
    }

    /**
     * The DLInterface must write the document before the integration reads the file. The finally
     * block deletes the file whether or not either step threw, and the save-complete event is sent
     * only on success.
     */
    private void saveToTempFile(String s)
        throws Exception
    {
        File file = File.createTempFile("markup",
                ".mkp");
        try
        {
            String s1 = file.getAbsolutePath();
            getDlInterface().saveMarkup(docHandle, s1);
            getIntegration().saveMarkup(s, s1, useNativeNames);
            broadcastEvent(AppEvent.MARKUP_SAVE_COMPLETE, s);
        }
        finally
        {
            file.delete();
        }
    }

    /**
     * Passes false as the dispatcher's last argument, where broadcastEventAsync passes true.
     */
    protected void broadcastEvent(int i, Object obj)
    {
        AppEventDispatcher.getInstance(environment).broadcastAppEvent(i, obj, false);
    }

    /**
     * Handles the answer to a save-as dialog: s is the chosen markup name, and s1 goes ahead of it
     * to the integration name checks. An invalid name moves to a state that retrySave maps back to
     * the dialog. A duplicate stores pendingNativeName and waits for the duplicate dialog, and a
     * free name is saved at once.
     */
    public void openMarkup(String s, String s1)
        throws Exception
    {
        // State 10 is entered when cancel, commit or retrySave ask for a new name for the named
        // document; success returns to state 2.
        if (state == 10)
        {
            try
            {
                if (isValidName(s1, s))
                {
                    if (isDuplicateName(s1, s))
                    {
                        // State 12 waits for the duplicate dialog: commit goes back to 10 for
                        // another name, and retrySave saves under pendingNativeName.
                        state = 12;
                        pendingNativeName = getIntegration().getMarkupNativeName(s1, s);
                        broadcastEvent(AppEvent.MARKUP_SHOW_DUP_NAME_DLG, s);
                    } else
                    {
                        // currentName takes the native form, so later saveCurrent calls reuse it.
                        currentName = getIntegration().getMarkupNativeName(s1, s);
                        saveAsMarkup2(s, s1);
                        state = 2;
                    }
                } else
                {
                    // retrySave leads from 14 back to 10.
                    state = 14;
                    broadcastEvent(AppEvent.MARKUP_SHOW_INVALIDNAME_DLG, s);
                }
            }
            catch (Exception exception)
            {
                // Any failure in this branch returns to 2, even after the state has already moved
                // to 12 or 14.
                state = 2;
                throw exception;
            }
        } else if (state == 12 || state == 11)
        {
            try
            {
                saveAsMarkup2(s, s1);
                state = 2;
            }
            catch (Exception exception3)
            {
                // A failure returns 12 to the named state 2 and 11 to the unnamed state 1.
                if (state == 12)
                {
                    state = 2;
                } else if (state == 11)
                {
                    state = 1;
                }
                throw exception3;
            }
        } else if (state == 6 || state == 243)
        {
            try
            {
                if (isValidName(s1, s))
                {
                    if (isDuplicateName(s1, s))
                    {
                        state = 11;
                        pendingNativeName = getIntegration().getMarkupNativeName(s1, s);
                        broadcastEvent(AppEvent.MARKUP_SHOW_DUP_NAME_DLG, s);
                    } else
                    {
                        currentName = getIntegration().getMarkupNativeName(s1, s);
                        saveAsMarkup2(s, s1);
                        state = 2;
                    }
                } else
                {
                    state = 13;
                    broadcastEvent(AppEvent.MARKUP_SHOW_INVALIDNAME_DLG, s);
                }
            }
            catch (Exception exception2)
            {
                if (state == 6)
                {
                    state = 1;
                } else if (state == 243)
                {
                    state = 241;
                }
                throw exception2;
            }
        } else if (state == 7)
        {
            try
            {
                if (isValidName(s1, s))
                {
                    if (isDuplicateName(s1, s))
                    {
                        state = 9;
                        pendingNativeName = getIntegration().getMarkupNativeName(s1, s);
                        broadcastEvent(AppEvent.MARKUP_SHOW_DUP_NAME_DLG, s);
                    } else
                    {
                        currentName = getIntegration().getMarkupNativeName(s1, s);
                        saveAsMarkup2(s, s1);
                        closeDocument();
                    }
                } else
                {
                    state = 8;
                    broadcastEvent(AppEvent.MARKUP_SHOW_INVALIDNAME_DLG, s);
                }
            }
            catch (Exception exception1)
            {
                // Every failure here ends in the unnamed state 1.
                state = 1;
                throw exception1;
            }
        } else
        {
            throw new RuntimeException("This markup command cannot be carried out now.");
        }
        // Reached only on success; every catch rethrows before this line, so flags are not
        // republished after a failure.
        applyFlags();
    }

    /**
     * With two or more review documents, a dialog carrying their names is requested and nothing is
     * closed here; with one or none, they are closed directly.
     */
    public void closeAll()
        throws Exception
    {
        if (openNames.size() > 1)
        {
            String as[] = new String[openNames.size()];
            openNames.toArray(as);
            broadcastEvent(AppEvent.MARKUP_SHOW_CLOSE_REVIEW_DLG, as);
        } else
        {
            closeOpenDocs();
        }
        applyFlags();
    }

    /**
     * Confirms a pending dialog: states 4, 5 and 7 close without saving, and the duplicate waits
     * 12, 11 and 9 return to their save-as states 10, 6 and 7.
     */
    public void commit()
        throws Exception
    {
        if (state == 4 || state == 5)
        {
            closeDocument();
            applyFlags();
            return;
        }
        if (state == 12)
        {
            state = 10;
            // The save-as dialog gets currentName as its argument; the 11 and 9 branches pass the
            // same field.
            broadcastEvent(AppEvent.MARKUP_SHOW_SAVEAS_DLG, currentName);
            applyFlags();
            return;
        }
        if (state == 11)
        {
            state = 6;
            broadcastEvent(AppEvent.MARKUP_SHOW_SAVEAS_DLG, currentName);
            applyFlags();
            return;
        }
        if (state == 9)
        {
            state = 7;
            broadcastEvent(AppEvent.MARKUP_SHOW_SAVEAS_DLG, currentName);
            applyFlags();
            return;
        }
        if (state == 7)
        {
            closeDocument();
            applyFlags();
            return;
        }
        if (state == 7)
        {
            closeDocument();
            applyFlags();
            return;
        }
        throw new RuntimeException("This markup command cannot be carried out now.");
    }

    /**
     * True while any edited-document state is active or a review batch is open.
     */
    public boolean isBusy()
    {
        return state != 0 || batchOpen == 1;
    }

    /**
     * Removes names from the front until the list is empty and closes each handle found in
     * openHandles; the map entries are left in place.
     */
    public void closeOpenDocs()
        throws Exception
    {
        while (openNames.size() > 0)
        {
            String s = (String)openNames.remove(0);
            Integer integer = (Integer)openHandles.get(s);
            getDlInterface().closeMarkupDoc(sessionId, integer.intValue());
            if (verbose)
            {
                broadcastEvent(AppEvent.MARKUP_CLOSE_TOOL, s);
            }
        }
        // The toolbar event goes out only when no named document exists and the session is not in
        // the unnamed state 1.
        if (currentName == null)
        {
            if (state != 1)
            {
                broadcastEvent(AppEvent.MARKUP_TOOLBAR_REMOVE, null);
            }
        }
        batchOpen = 0;
        // Panel cleanup runs only when no edited document remains.
        if (state == 0)
        {
            broadcastEvent(AppEvent.CHANGEMARK_CLOSE_PANEL, null);
            broadcastEvent(AppEvent.MARKUP_CLEANUP, null);
        }
        applyFlags();
    }

    /**
     * Closes at once if neither autoSave nor checkDirty is set or the DLInterface reports no
     * unsaved changes. Otherwise states 2, 1 and 241 move to 4, 5 and 7, and a save prompt is
     * broadcast asynchronously; other states only republish flags. Example: checkDirty true with a
     * dirty document in state 2 gives state 4 and a prompt.
     */
    public synchronized void saveIfDirty()
        throws Exception
    {
        if (state == 0)
        {
            return;
        }
        if ((!autoSave && !checkDirty) || !getDlInterface().isMarkupDirty(docHandle))
        {
            closeDocument();
            applyFlags();
            return;
        }
        if (state == 2)
        {
            state = 4;
            broadcastEventAsync(AppEvent.MARKUP_SHOW_PROMPT_SAVE_DLG, null);
            applyFlags();
            return;
        }
        if (state == 1)
        {
            state = 5;
            broadcastEventAsync(AppEvent.MARKUP_SHOW_PROMPT_SAVE_DLG, null);
            applyFlags();
            return;
        }
        if (state == 241)
        {
            state = 7;
            broadcastEventAsync(AppEvent.MARKUP_SHOW_PROMPT_SAVE_DLG, null);
        }
        applyFlags();
    }

    // Reverses the XOR scrambling of literal strings
    private static String decryptString(String s)
    {
        // Each char is XORed with one of five keys chosen by its index mod 5, so applying the
        // method twice returns the input; empty input gives an empty string.
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
        while (j != i)
        {
            switch (j % 5)
            {
            case 0: // '\0'
                ac[j] = (char)(15 ^ ac[j]);
                break;

            case 1: // '\001'
                ac[j] = (char)(12 ^ ac[j]);
                break;

            case 2: // '\002'
                ac[j] = (char)(26 ^ ac[j]);
                break;

            case 3: // '\003'
                ac[j] = (char)(89 ^ ac[j]);
                break;

            case 4: // '\004'
                ac[j] = (char)(87 ^ ac[j]);
                break;
            }
            j++;
        }

        return new String(ac);
    }

    /**
     * resetState runs before the parameters are read so the collections exist; dlInterface and
     * integration stay null until first use.
     */
    public MarkupSession(ViewerEnvironment viewerenvironment, int i)
    {
        sessionId = i;
        environment = viewerenvironment;
        resetState();
        autoSave = viewerenvironment.isParamTrue("markupautosave");
        checkDirty = viewerenvironment.isParamTrue("markupcheckdirty");
        readOnly = viewerenvironment.isParamTrue("markupconsolidate");
        lockOnOpen = viewerenvironment.isParamTrue("consolidatetonew");
        // verbose is true when the configuration parameter named by decryptString's result has a
        // non-empty value.
        verbose = viewerenvironment.getConfigurationParameter(decryptString
            (StringDecoder.decode(""))).length() > 0;
    }

    /**
     * Opens each name for review and records its handle. A name given twice appears twice in
     * openNames, while its map entry keeps the last handle. If a retrieval or open throws, the
     * names already opened stay recorded, but batchOpen and the flags are not updated.
     */
    public void openMarkups(String s, String as[], String s1)
        throws Exception
    {
        if (as == null)
        {
            return;
        }
        if (as.length == 0)
        {
            return;
        }
        // Reset before opening, so review documents are retrieved without native names.
        useNativeNames = false;
        for (int ii = 0; ii < as.length; ii++)
        {
            String s2 = getIntegration().retrieveMarkupAsFilename(as[ii], true, useNativeNames);
            int i = getDlInterface().openMarkupFile(sessionId, s2, s1, false);
            openHandles.put(as[ii], new Integer(i));
            openNames.add(as[ii]);
            if (verbose)
            {
                broadcastEvent(AppEvent.MARKUP_OPEN_FOR_REVIEW_COMPLETE, as[ii]);
            }
        }
        if (openNames.size() > 0)
        {
            // Without verbose, a single completion event with null replaces the per-name events.
            if (!verbose)
            {
                broadcastEvent(AppEvent.MARKUP_OPEN_FOR_REVIEW_COMPLETE, null);
            }
            batchOpen = 1;
        }
        applyFlags();
    }

    /**
     * State 4 saves under currentName and closes, 2 saves and stays, and 1 asks for a name through
     * state 6. State 241 sends the offline document through openMarkup's 243 save-as path.
     */
    public void saveCurrent()
        throws Exception
    {
        if (state == 4)
        {
            try
            {
                saveToTempFile(currentName);
                closeDocument();
            }
            catch (Exception exception)
            {
                // A failure in saving or closing returns to the named editing state 2.
                state = 2;
                throw exception;
            }
        } else if (state == 2)
        {
            saveToTempFile(currentName);
        } else if (state == 1)
        {
            state = 6;
            broadcastEvent(AppEvent.MARKUP_SHOW_SAVEAS_DLG, null);
        } else if (state != 241)
        {
            throw new RuntimeException("This markup command cannot be carried out now.");
        } else
        {
            // State 243 makes openMarkup take its offline branch with the stored name and
            // pendingFormat; a failure is set to 241 again here.
            state = 243;
            try
            {
                openMarkup(currentName, pendingFormat);
            }
            catch (Exception exception1)
            {
                state = 241;
                throw exception1;
            }
        }
        applyFlags();
    }

    /**
     * Same loop as openMarkups, but the caller picks the native-name flag for retrieval, and
     * useNativeNames is left unchanged.
     */
    private void openMarkupBatch(String as[], String s, boolean flag)
        throws Exception
    {
        for (int i = 0; i < as.length; i++)
        {
            String s1 = getIntegration().retrieveMarkupAsFilename(as[i], true, flag);
            int j = getDlInterface().openMarkupFile(sessionId, s1, s, false);
            openHandles.put(as[i], new Integer(j));
            openNames.add(as[i]);
            if (verbose)
            {
                broadcastEvent(AppEvent.MARKUP_OPEN_FOR_REVIEW_COMPLETE, as[i]);
            }
        }

        if (openNames.size() > 0)
        {
            if (!verbose)
            {
                broadcastEvent(AppEvent.MARKUP_OPEN_FOR_REVIEW_COMPLETE, null);
            }
            batchOpen = 1;
        }
        applyFlags();
    }

    /**
     * Works on the handle passed in i rather than docHandle. The DLInterface writes the temporary
     * .dxf path with option j, and the path is then handed to the integration under the native
     * name built from s1 and s.
     */
    public void exportDXF(int i, String s, String s1, int j)
        throws Exception
    {
        String s2 = getIntegration().getMarkupNativeName(s1, s);
        String s3 = File.createTempFile("markup",
                ".dxf").getAbsolutePath();
        getDlInterface().saveMarkupAsDXF(i, s3, j);
        getIntegration().saveMarkupAsDXF(s2, s3);
    }

    /**
     * Creates an edited document in format s first if none exists, so consolidation has a target;
     * review documents are closed only when the DLInterface returns true.
     */
    public void consolidate(String s, boolean flag)
        throws Exception
    {
        if (state == 0) {
            createDocument(s);
        }
        if (getDlInterface().consolidateMarkups(sessionId, docHandle, s, flag)) {
            closeOpenDocs();
        }
        applyFlags();
    }

    /**
     * Starts new collections rather than clearing the old ones; no DLInterface handle is closed
     * here.
     */
    public void resetState()
    {
        state = 0;
        batchOpen = 0;
        openNames = new ArrayList();
        openHandles = new HashMap();
    }

    public void setDlInterface(DLInterface dlinterface)
    {
        dlInterface = dlinterface;
    }

    /**
     * Backs out of a pending dialog: 4 and 10 return to 2, 6, 5 and 7 return to 1, the list states
     * 3 and 15 return to 0, and 243 returns to 241. Flags are published before the canceled event.
     */
    public void recover()
    {
        if (state == 4 || state == 10)
        {
            state = 2;
            applyFlags();
            broadcastEvent(AppEvent.MARKUP_CANCELED, null);
            return;
        }
        if (state == 6 || state == 5 || state == 7)
        {
            state = 1;
            applyFlags();
            broadcastEvent(AppEvent.MARKUP_CANCELED, null);
            return;
        }
        if (state == 3 || state == 15)
        {
            state = 0;
            applyFlags();
            broadcastEvent(AppEvent.MARKUP_CANCELED, null);
            return;
        }
        if (state == 7)
        {
            state = 241;
            applyFlags();
            broadcastEvent(AppEvent.MARKUP_CANCELED, null);
            return;
        }
        if (state == 243)
        {
            state = 241;
            applyFlags();
            broadcastEvent(AppEvent.MARKUP_CANCELED, null);
            return;
        }
        throw new RuntimeException("This markup command cannot be carried out now.");
    }

    /**
     * The name is copied because currentName is cleared later, and the mouse tool is set to 1
     * before the document closes. Fields are reset only after every DLInterface and integration
     * call has succeeded, and panel cleanup is skipped while a review batch is open.
     */
    public void closeDocument()
        throws Exception
    {
        if (state == 0) {
            return;
        }
        String s = currentName;
        getDlInterface().setMouseTool(sessionId, 1);
        getDlInterface().closeMarkupDoc(sessionId, docHandle);
        getIntegration().closeMarkup(s);
        if (verbose) {
            broadcastEvent(AppEvent.MARKUP_CLOSE_TOOL, s);
        }
        broadcastEvent(AppEvent.MARKUP_TOOLBAR_REMOVE, null);
        currentName = null;
        state = 0;
        docHandle = 0;
        if (batchOpen == 0)
        {
            broadcastEvent(AppEvent.CHANGEMARK_CLOSE_PANEL, null);
            broadcastEvent(AppEvent.MARKUP_CLEANUP, null);
        }
        newDocument = false;
        applyFlags();
    }

    /**
     * Accepted with no document or from the open-list state 3; s1 is the markup name and s2 the
     * format passed to the DLInterface. A missing name throws inside the try, so the state is
     * reset to 0 before the exception leaves.
     */
    public void openForEdit(String s, String s1, String s2)
        throws Exception
    {
        if (state != 0 && state != 3) {
            throw new RuntimeException("This markup command cannot be carried out now.");
        }
        try
        {
            if (s1 == null || s1.length() == 0) {
                throw new Exception("No markup name was given.");
            }
            // A markup already open for review is closed first, so the same name is not held
            // twice.
            if (openNames.size() > 0 && openNames.contains(s1)) {
                removeFromOpen(new String[] { s1 }, s);
            }
            useNativeNames = false;
            String s3 = getIntegration().retrieveMarkupAsFilename(s1, false, useNativeNames);
            // The last argument true differs from the review opens, which pass false.
            docHandle = getDlInterface().openMarkupFile(sessionId, s3, s2, true);
            currentName = s1;
            state = 2;
            broadcastEvent(AppEvent.MARKUP_SHOW_TOOL, null);
            broadcastEvent(AppEvent.MARKUP_OPEN_COMPLETE, s1);
        }
        catch (Exception exception)
        {
            state = 0;
            throw exception;
        }
        applyFlags();
    }

    /**
     * An empty or null list only shows the nothing-to-open dialog and leaves state 0. Otherwise
     * state 3 waits for the open dialog's answer, which openForEdit or recover handle.
     */
    public void loadMarkupList(String s)
        throws Exception
    {
        if (state != 0) {
            throw new RuntimeException("This markup command cannot be carried out now.");
        }
        String as[] = getIntegration().retrieveMarkupList(s, false);
        if (as == null || as.length == 0)
        {
            broadcastEvent(AppEvent.MARKUP_SHOW_NOTHING_TO_OPEN_DLG, null);
            applyFlags();
            return;
        }
        state = 3;
        broadcastEvent(AppEvent.MARKUP_SHOW_OPEN_DLG, as);
        applyFlags();
    }

    /**
     * Created on first use unless setDlInterface supplied one.
     */
    private DLInterface getDlInterface()
    {
        if (dlInterface == null) {
            dlInterface = DLInterface.getInstance(environment);
        }
        return dlInterface;
    }

    /**
     * applyFlags already broadcasts the flags, so listeners receive the same value twice.
     */
    public void refresh()
    {
        applyFlags();
        broadcastEvent(AppEvent.MARKUP_ENABLED_OPS_CHANGED, new Integer(stateFlags));
    }

    /**
     * Null or empty input returns before flags are republished. Each name removes one matching
     * entry, only names actually found close their handle, and unknown names are ignored.
     */
    public void removeFromOpen(String as[], String s)
        throws Exception
    {
        if (as == null) {
            return;
        } else if (as.length == 0) {
            return;
        }
        for (int i = 0; i < as.length; i++)
        {
            Object obj = openNames;
            boolean flag = ((AbstractCollection) (obj)).remove(as[i]);
            if (flag) {
                Integer integer = (Integer)openHandles.get(as[i]);
                getDlInterface().closeMarkupDoc(sessionId, integer.intValue());

                if (verbose) {
                    broadcastEvent(AppEvent.MARKUP_CLOSE_TOOL, as[i]);
                }
            }
        }
        // The toolbar event is sent whenever no named document exists, even if nothing was
        // removed.
        if (currentName == null) {
            broadcastEvent(AppEvent.MARKUP_TOOLBAR_REMOVE, null);
        }
        // batchOpen drops to 0 only once the last review document is gone.
        if (openNames.size() == 0)
        {
            batchOpen = 0;
            if (state == 0)
            {
                broadcastEvent(AppEvent.CHANGEMARK_CLOSE_PANEL, null);
                broadcastEvent(AppEvent.MARKUP_CLEANUP, null);
            }
        }
        applyFlags();
    }

    /**
     * A single entry matching a fixed keyword, ignoring case, opens every markup listed for s. Any
     * other names are replaced in the caller's array by their native names before opening.
     * useNativeNames ends true in both cases, after openMarkups has set it false for the opens.
     */
    public void openMarkupsByPattern(String s, String as[], String s1)
        throws Exception
    {
        if (as == null)
        {
            return;
        }
        if (as.length == 0)
        {
            return;
        }
        String as2[] = as;
        if (as.length == 1 && as[0].equalsIgnoreCase(decryptString(StringDecoder.decode(""))))
        {
            as2 = getIntegration().retrieveMarkupList(s, true);
            openMarkups(s, as2, s1);
            useNativeNames = true;
        } else
        {
            for (int i = 0; i < as2.length; i++)
            {
                as2[i] = getIntegration().getMarkupNativeName(s, as2[i]);
            }

            openMarkups(s, as2, s1);
            useNativeNames = true;
        }
    }

    /**
     * Any exception from the listing is swallowed and reported as false, the same as an empty
     * list.
     */
    public boolean markupExists(String s)
    {
        String as[] = null;
        try
        {
            as = getIntegration().retrieveMarkupList(s, true);
        }
        catch (Exception exception) { }
        if (as == null || as.length <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Opens the file if it has content and otherwise creates a new document, since File.length
     * gives 0 for an empty or missing file. With autoSave, the markup keeps its name and state 2.
     * Without it, no name is stored, and state 1 routes the next save through the save-as dialog.
     */
    public void openLocalMarkup(String s, String s1, String s2)
        throws Exception
    {
        if (state != 0)
        {
            throw new RuntimeException("This markup command cannot be carried out now.");
        }
        try
        {
            useNativeNames = true;
            String s3 = getIntegration().retrieveMarkupAsFilename(s1, false, useNativeNames);
            File file = new File(s3);
            if (file.length() != 0L)
            {
                docHandle = getDlInterface().openMarkupFile(sessionId, s3, s2, true);
            } else
            {
                docHandle = getDlInterface().createMarkupDoc(sessionId, s2);
            }
            if (autoSave)
            {
                currentName = s1;
                state = 2;
            } else
            {
                state = 1;
            }
            broadcastEvent(AppEvent.MARKUP_SHOW_TOOL, null);
            broadcastEvent(AppEvent.MARKUP_OPEN_COMPLETE, s1);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            state = 0;
            throw exception;
        }
        applyFlags();
    }

    /**
     * Created on first use unless setIntegration supplied one.
     */
    protected IntegrationWrapper getIntegration()
    {
        if (integration == null) {
            integration = IntegrationWrapper.getInstance(environment);
        }
        return integration;
    }

    public boolean isDuplicateName(String s, String s1)
        throws Exception
    {
        return getIntegration().isDuplicateMarkupName(s, s1);
    }

    /**
     * Unlike saveToTempFile, this stores through the integration's saveAsMarkup under the native
     * name built from s1 and s, ignores useNativeNames and reports the native name in the
     * completion event. The temporary file is deleted in every case.
     */
    private void saveAsMarkup2(String s, String s1)
        throws Exception
    {
        String s2 = getIntegration().getMarkupNativeName(s1, s);
        File file = File.createTempFile("markup",
                ".mkp");
        try
        {
            String s3 = file.getAbsolutePath();
            getDlInterface().saveMarkup(docHandle, s3);
            getIntegration().saveAsMarkup(s2, s3);
            broadcastEvent(AppEvent.MARKUP_SAVE_COMPLETE, s2);
        }
        finally
        {
            file.delete();
        }
    }

    /**
     * Accepted with no document or from the offline-list state 15. The file comes from the offline
     * markup directory for s. The session enters 241, marks newDocument and keeps s in
     * pendingFormat so that saving can later call openMarkup with it.
     */
    public void openOffline(String s, String s1, String s2)
        throws Exception
    {
        if (state != 0 && state != 15)
        {
            throw new RuntimeException("This markup command cannot be carried out now.");
        }
        try
        {
            if (s1 == null || s1.length() == 0)
            {
                throw new Exception("No markup name was given.");
            }
            if (openNames.size() > 0 && openNames.contains(s1))
            {
                removeFromOpen(new String[] { s1 }, s);
            }
            useNativeNames = false;
            String s3 = BravaBeanFactory.getInterface(environment).getOfflineMarkupDirectory(s);
            String s4 = getIntegration().retrieveLocalMarkupAsFilename(s1, s3, false, useNativeNames);
            docHandle = getDlInterface().openMarkupFile(sessionId, s4, s2, true);
            currentName = s1;
            state = 241;
            newDocument = true;
            pendingFormat = s;
            broadcastEvent(AppEvent.MARKUP_SHOW_TOOL, null);
            broadcastEvent(AppEvent.MARKUP_OPEN_LOCAL_COMPLETE, s1);
        }
        catch (Exception exception)
        {
            state = 0;
            throw exception;
        }
        applyFlags();
    }

    /**
     * Passes true as the dispatcher's last argument; saveIfDirty uses it for its save prompt.
     */
    protected void broadcastEventAsync(int i, Object obj)
    {
        AppEventDispatcher.getInstance(environment).broadcastAppEvent(i, obj, true);
    }

    public boolean isValidName(String s, String s1) throws Exception {
        return getIntegration().isValidMarkupName(s, s1);
    }

    public void createDocument(String format) throws Exception {
        if (state == 0) {
            docHandle = getDlInterface().createMarkupDoc(sessionId, format);
            state = 1;
            broadcastEvent(AppEvent.MARKUP_SHOW_TOOL, null);
            broadcastEvent(AppEvent.MARKUP_CREATED, null);
            applyFlags();
            return;
        }
        throw new RuntimeException("This markup command cannot be carried out now.");
    }

    public boolean isNewDocument() {
        return newDocument;
    }

    /**
     * Answers a second dialog: the invalid-name waits 13, 8 and 14 return to the save-as states 6,
     * 7 and 10. The duplicate waits 9, 12 and 11 save under pendingNativeName, closing for 9 and
     * continuing in state 2 for the others. Any state not handled changes nothing, but flags are
     * still published.
     */
    public void retrySave()
        throws Exception {
        if (state == 13) {
            state = 6;
            broadcastEvent(AppEvent.MARKUP_SHOW_SAVEAS_DLG, null);
        } else if (state == 8) {
            state = 7;
            broadcastEvent(AppEvent.MARKUP_SHOW_SAVEAS_DLG, null);
        } else if (state == 14) {
            state = 10;
            broadcastEvent(AppEvent.MARKUP_SHOW_SAVEAS_DLG, null);
        } else if (state == 4) {
            if (autoSave) {
                try {
                    saveToTempFile(currentName);
                    closeDocument();
                } catch (Exception exception) {
                    state = 2;
                    throw exception;
                }
            } else if (checkDirty) {
                state = 10;
                broadcastEvent(AppEvent.MARKUP_SHOW_SAVEAS_DLG, null);
            }
        } else if (state == 5) {
            if (checkDirty || autoSave) {
                state = 7;
                broadcastEvent(AppEvent.MARKUP_SHOW_SAVEAS_DLG, null);
            } else {
                closeDocument();
            }
        } else if (state == 9) {
            try {
                saveToTempFile(pendingNativeName);
                closeDocument();
            } catch (Exception exception) {
                state = 1;
                throw exception;
            }
        } else if (state == 12) {
            try {
                saveToTempFile(pendingNativeName);
                state = 2;
            } catch (Exception exception) {
                state = 2;
                throw exception;
            }
        } else if (state == 11) {
            try {
                saveToTempFile(pendingNativeName);
                state = 2;
            } catch (Exception exception) {
                state = 1;
                throw exception;
            }
        } else if (state == 7) {
            state = 7;
            try {
                openMarkup(currentName, pendingFormat);
            } catch (Exception exception) {
                state = 1;
                throw exception;
            }
        }
        applyFlags();
    }

    /**
     * Offers only markups that are neither open for review nor the edited one; removing a null
     * currentName leaves the list unchanged. The state does not change.
     */
    public void openOtherMarkups(String s)
        throws Exception
    {
        String as[] = getIntegration().retrieveMarkupList(s, true);
        ArrayList arraylist = new ArrayList();
        if (as != null && as.length > 0)
        {
            for (int i = 0; i < as.length; i++) {
                arraylist.add(as[i]);
            }
        }
        arraylist.removeAll(openNames);
        arraylist.remove(currentName);
        if (arraylist.size() <= 0)
        {
            broadcastEvent(AppEvent.MARKUP_SHOW_NOTHING_TO_OPEN_DLG, null);
            applyFlags();
            return;
        }
        String as1[] = new String[arraylist.size()];
        arraylist.toArray(as1);
        broadcastEvent(AppEvent.MARKUP_SHOW_OPEN_REVIEW_DLG, as1);
        applyFlags();
    }

    /**
     * Asks for a new name: named states go to 10 with currentName as the default, unnamed ones go
     * to 6 with none, and the offline state 241 goes to 243.
     */
    public void cancel() {
        if (state == 2 || state == 10 || state == 14 || state == 12 || state == 4) {
            state = 10;
            broadcastEvent(AppEvent.MARKUP_SHOW_SAVEAS_DLG, currentName);
            applyFlags();
            return;
        }
        if (state == 1 || state == 6
            || state == 13 || state == 11) {
            state = 6;
            broadcastEvent(AppEvent.MARKUP_SHOW_SAVEAS_DLG, null);
            applyFlags();
            return;
        }
        if (state == 241) {
            state = 243;
            broadcastEvent(AppEvent.MARKUP_SHOW_SAVEAS_DLG, null);
            applyFlags();
            return;
        }
        throw new RuntimeException("This markup command cannot be carried out now.");
    }

    /**
     * Like loadMarkupList, but lists the offline directory for s and waits in state 15 for
     * openOffline or recover.
     */
    public void loadOfflineList(String s)
        throws Exception
    {
        if (state != 0)
        {
            throw new RuntimeException("This markup command cannot be carried out now.");
        }
        String s1 = BravaBeanFactory.getInterface(environment).getOfflineMarkupDirectory(s);
        String as[] = getIntegration().retrieveLocalMarkupList(s, s1, false);
        if (as == null || as.length == 0)
        {
            broadcastEvent(AppEvent.MARKUP_SHOW_NOTHING_TO_OPEN_DLG, null);
            applyFlags();
            return;
        }
        state = 15;
        broadcastEvent(AppEvent.MARKUP_SHOW_OPEN_LOCAL_DLG, as);
        applyFlags();
    }
}
