package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.bean.ChainedOperation;
import com.beldaren.jdlviewer.datamodel.DocViewController;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import unnamed.StringDecoder;

/**
 * Chained operation that stores the document path in the configuration,
 * reinitializes the integration wrapper and opens the document.
 */
class OpenDocumentOperation extends ChainedOperation {

    private final String documentPath;
    private final DocViewController controller;
    private final int eventToTriggerNextOperation;

    /**
     * Default constructor.
     * @param controller The tool bar layout helper.
     * @param env The viewer.config environment structure.
     * @param documentPath The document requested to be opened.
     * @param eventToTriggerNextOperation Next operation to do.
     */
    OpenDocumentOperation( DocViewController controller, ViewerEnvironment env, String documentPath, int eventToTriggerNextOperation) {
        super(env);
        this.controller = controller;
        this.documentPath = documentPath;
        this.eventToTriggerNextOperation = eventToTriggerNextOperation;
    }

    /**
     * Opens the document; failures are logged and broadcast as an application event.
     */
    protected void doIt() {
        try {
            env.setConfigurationParameter("docsource", documentPath);

            // Reinitialize to pick up the new config parameter before opening the document
            IntegrationWrapper.getInstance(env).reinitialize(env);
            controller.openDoc(documentPath, eventToTriggerNextOperation);
        } catch( Exception ex) {
            ClientLog.getInstance().error(ex);
            AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.INVALID_CONFIG_PARAM_ERROR, ex.getMessage());
        }
    }

    private static String unscramble(String input) {
        char[] work = input.toCharArray();

        int cyclicKey = 0;
        int pos = 0;
        for (; pos != work.length; ++pos) {
            switch (cyclicKey) {
                case 0:
                    work[pos] = (char) (work[pos] ^ 0x73);
                    cyclicKey = 1;
                    break;
                case 1:
                    work[pos] = (char) (work[pos] ^ 0x3e);
                    cyclicKey = 2;
                    break;
                case 2:
                    work[pos] = (char) (work[pos] ^ 0x7f);
                    cyclicKey = 3;
                    break;
                case 3:
                    work[pos] = (char) (work[pos] ^ 0x32);
                    cyclicKey = 4;
                    break;
                case 4:
                    work[pos] = (char) (work[pos] ^ 0x6d);
                    cyclicKey = 0;
                    break;
            }
        }

        return new String(work);
    }
}
