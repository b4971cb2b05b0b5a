/*
 * Runs the "PDF File..." export: checks that saving PDF is allowed, decides whether notes go into
 * the PDF, generates the file on a background thread under a progress dialog, and hands the path
 * to the bean's exportPDF. actionPerformed calls prepareExport, and both share the cancelled and
 * fileWritten fields, with export only when both are false. One instance is kept per
 * ViewerEnvironment, keyed by this class.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.Util;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.util.FileUtil;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class ExportPdfAction extends ImageButtonAction  {
    /**
     * On the first call for an env, a disabled action is created and stored; later calls return
     * that same instance.
     */
    public static ExportPdfAction getInstance(ViewerEnvironment env) {
   		/*
   		* one instance is kept per viewer environment
   		*/
        if(NullableSingletonMap.getMap(mapKeyClass == null
                ? (mapKeyClass = loadClass("com.beldaren.jdlviewer.ui.impl.ExportPdfAction")) : mapKeyClass).get(env) == null) {
            NullableSingletonMap.getMap(mapKeyClass == null
                    ? (mapKeyClass = loadClass("com.beldaren.jdlviewer.ui.impl.ExportPdfAction")) : mapKeyClass).put(env, new ExportPdfAction(env));
        }

        return (ExportPdfAction)NullableSingletonMap.getMap(mapKeyClass == null
                ? (mapKeyClass = loadClass("com.beldaren.jdlviewer.ui.impl.ExportPdfAction")) : mapKeyClass).get(env);
    }

    // reverses the XOR masking applied to the string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 38; break;
                case 1: key = 11; break;
                case 2: key = 86; break;
                case 3: key = 111; break;
                default: key = 125; break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars);
    }

    /**
     * Turns the checked lookup failure into NoClassDefFoundError so the getInstance expressions
     * need no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private ExportPdfAction(ViewerEnvironment env) {
        super(env, Resource.getIGCResourceBundle().getString("PDF File..."));
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent ev) {

        BravaBeanFactory.getInterface(env).getDocNativeName();

        // Authorization first comes from client conversion and falls back to a named parameter; if
        // neither holds, a refusal is broadcast and the method returns.
        boolean isClientAuthorized = env.isConvertOnClient();
        boolean exportWithNotes = false;

        if(!isClientAuthorized) {
            isClientAuthorized = env.isParamTrue(decode(unnamed.a.a("")));
        }

        if(!isClientAuthorized) {
            AppEventDispatcher.getInstance(env).broadcastAppEvent(184549376, Resource.getIGCResourceBundle().getString("Saving as PDF is not licensed for this viewer."));
            return;
        }

        cancelled = false;
        fileWritten = false;
        // Notes are considered only when the document has markup to clean up; otherwise
        // exportWithNotes stays false.
        boolean allowSecXml = BravaBeanFactory.getInterface(env).hasMarkupToCleanup();

        if (allowSecXml) {
            //user specified config
            String cfgExportWith = env.getConfigurationParameter("exportpdfnotes");

            // An absent exportpdfnotes setting means with notes, and "ask" opens the options
            // dialog. Any other value means with notes unless it equals "false" in any case, so
            // "FALSE" gives false and "no" gives true.
            if (null == cfgExportWith) {
                exportWithNotes = true;
            } else if (cfgExportWith.equalsIgnoreCase(
                       "ask")) {
                PdfOptionsDialog pdfOpts = new PdfOptionsDialog(env,
                        JOptionPane.getFrameForComponent(
                                BravaBeanFactory.getInterface(env).
                                getBeanContainer()));
                pdfOpts.show();
                cancelled = pdfOpts.isCancelled();
                exportWithNotes = pdfOpts.isWithNotesSelected();
            } else {
                exportWithNotes = !cfgExportWith.equalsIgnoreCase(
                        "false");
            }
        }

        if (cancelled) {
            return;
        }

        String fn = prepareExport(exportWithNotes); // ie pdf,tiffs

        // The bean exports only if neither the options dialog nor the progress dialog set a stop
        // flag and a path exists.
        if ((!cancelled) && (!fileWritten) && (fn != null)) {
            BravaBeanFactory.getInterface(env).exportPDF(fn);
        }
    }

    /**
     * Builds the target path as the display name without its extension, with illegal filesystem
     * characters encoded, plus ".pdf", inside a new temporary folder. It returns that path whether
     * or not generation finished.
     */
    protected String prepareExport(boolean exportWithNotes) {
        BravaBean bravaBean = BravaBeanFactory.getInterface(env);
        String downloadBaseDir = FileUtil.createTmpDir(bravaBean.getDownloadBaseDir(), decode(unnamed.a.a("")));
        String nativeDocFn = bravaBean.getDocNativeName();
        String currentDocFn = bravaBean.getDocDisplayName();
        String fn = new StringBuffer().append(downloadBaseDir)
                .append(Util.encodeIllegalFilesystemCharacters(FileUtil.baseNameWithNoExt(currentDocFn)))
                .append(".pdf").toString();

        if (!fileWritten) {
            MessageDialog dialog = new MessageDialog(env, JOptionPane.getFrameForComponent(bravaBean.getBeanContainer()), Resource.getIGCResourceBundle().getString("Writing the PDF file"));

            // The generating thread starts before the dialog shows, so the work runs while it is
            // up. Afterwards cancelled takes the dialog's isAccepted result and fileWritten its
            // isDismissed result.
            Thread t = new Thread(new PdfGenerateTask(this, nativeDocFn, fn, exportWithNotes));
            t.start();
            dialog.show();
            cancelled = dialog.isAccepted();
            fileWritten = dialog.isDismissed();
        }

        return fn;
    }

    /**
     * Reset at the start of each actionPerformed; a true value in either one stops the export.
     */
    protected boolean cancelled = false;
    static Class mapKeyClass;
    protected boolean fileWritten = false;
}
