/*
 * Runs the "CSF File..." export: checks that the viewer may save CSF, gathers any security
 * settings and form text the user must supply, writes a CSF file into a fresh temporary folder,
 * optionally burns markup into it, and hands the result to the bean for export. actionPerformed
 * drives the flow and calls prepareDocument, which calls ensureSecurityXml and hasSecurityXml.
 * prepareDocument reports back through the cancelled and fileWritten fields, and export happens
 * only when both are false. One instance is kept per ViewerEnvironment in a map keyed by this
 * class.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.Util;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.util.FileUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class ExportCsfAction extends ImageButtonAction {
    /**
     * Looks up the map for this class, loading the class by name on first use and caching it in
     * mapKeyClass; a new disabled action is stored only when the env has no entry, and the stored
     * one is returned.
     */
    public static ExportCsfAction getInstance(ViewerEnvironment env) {
   		/*
   		* one instance is kept per viewer environment
   		*/
        if (NullableSingletonMap.getMap(mapKeyClass == null
                ? (mapKeyClass = loadClass("com.beldaren.jdlviewer.ui.impl.ExportCsfAction")) : mapKeyClass).get(env) == null) {
            NullableSingletonMap.getMap(mapKeyClass == null
                    ? (mapKeyClass = loadClass("com.beldaren.jdlviewer.ui.impl.ExportCsfAction")) : mapKeyClass).put(env, new ExportCsfAction(env));
        }

        return (ExportCsfAction)NullableSingletonMap.getMap(mapKeyClass == null
                ? (mapKeyClass = loadClass("com.beldaren.jdlviewer.ui.impl.ExportCsfAction")) : mapKeyClass).get(env);
    }

    // reverses the XOR masking applied to the string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with one of five keys picked by its position mod 5, so index
            // 7 uses the case 2 key. XOR undoes itself, so running the loop twice gives back the
            // input.
            switch (i % 5) {
                case 0: key = 112; break;
                case 1: key = 100; break;
                case 2: key = 107; break;
                case 3: key = 34; break;
                default: key = 30; break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars);
    }

    static Class loadClass(String className) {
        try {
            // The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError, so the
            // ternary lookups in getInstance need no try block.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Lets subclasses give their own tooltip; unlike the private constructor, it does not disable
     * the action.
     */
    protected ExportCsfAction(ViewerEnvironment env, String tooltip) {
        super(env, tooltip);
    }

    private ExportCsfAction(ViewerEnvironment env) {
        super(env, Resource.getIGCResourceBundle().getString("CSF File..."));
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        // Saving is allowed when conversion runs on the client or a named viewer parameter is
        // true; otherwise a refusal message is broadcast and nothing is written.
        if((!env.isConvertOnClient()) &&
           (!env.isParamTrue(decode(unnamed.a.a(""))))) {

            AppEventDispatcher.getInstance(env).broadcastAppEvent(184549376, Resource.getIGCResourceBundle().getString("Saving as CSF is not licensed for this viewer."));
        }
        else {
                if(BravaBeanFactory.getInterface(env).hasMarkupToCleanup()) {
                        // This local cancelled shadows the field: it only tracks the form dialog,
                        // while the check after prepareDocument reads this.cancelled.
                        boolean cancelled = false;
                        String formValue = null;

                        // Form text is asked for only when an exposed blockout exists; if the user
                        // cancels this form, no CSF is prepared at all, and formValue stays null
                        // when no form is shown.
                        if(BravaBeanFactory.getInterface(env).hasExposedBlockout()) {
                                FormInputDialog formIn = new FormInputDialog(env);
                                formIn.show();
                                cancelled = !formIn.isConfirmed();
                                
                                if(!cancelled) {
                                        formValue = formIn.getText();
                                }
                        }

                        if(!cancelled) {
                            String fn = prepareDocument();

                            // Unlike the branch without markup, this path does not test fn for
                            // null before using it.
                            if ((!this.cancelled) && (!fileWritten) ) {

                                    //copy the fn file to a tmp loc
                                    File fnCopy = null;
                                    try {
                                            // The generated CSF is copied aside so the burn-in can
                                            // read from the copy and write the result back over
                                            // fn.
                                            fnCopy = File.createTempFile("brava", ".csf");
                                            FileUtil.copyFile(fn, fnCopy.getAbsolutePath());
                                    } catch (IOException ioe) {
                                            AppEventDispatcher.getInstance(env).broadcastAppEvent(184549396, Resource.getIGCResourceBundle().getString("The CSF file could not be copied."));
                                    }

                                    // burn the markup into fn
                                    try
                                    {
                                            BravaBeanFactory.getInterface(env).burninMarkupIntoCSF(fnCopy.getAbsolutePath(), fn, true, formValue);

                                            if(fn!=null){
                                                BravaBeanFactory.getInterface(env).exportCSF(fn);
                                            }
                                    } catch(Exception ex) {
                                    }
                                    finally{
                                            // The temporary copy is deleted whether the burn-in
                                            // and export succeeded or threw.
                                            fnCopy.delete();
                                    }
                            }
                        }
                }
                else {
                        // With no markup to clean up, the generated file is exported as is,
                        // provided both flags stayed false and a path came back.
                        String fn = prepareDocument();
                        if ((!cancelled) && (!fileWritten) && (fn != null)) {
                                BravaBeanFactory.getInterface(env).exportCSF(fn);
                        }
                }
        }
    }

    /**
     * Always returns the target .csf path inside a new temporary folder under the bean's download
     * base directory, even when nothing was written. Callers must check cancelled and fileWritten
     * before using the file.
     */
    protected String prepareDocument() {
        //generate csf

        String nativeDocFn = BravaBeanFactory.getInterface(env).getDocNativeName();
        String downloadBaseDir = FileUtil.createTmpDir(BravaBeanFactory.getInterface(env).getDownloadBaseDir(), decode(unnamed.a.a("")));
        String localSecurityXmlPath = downloadBaseDir + "security.xml";
        String localCsf = downloadBaseDir
                      + Util.encodeIllegalFilesystemCharacters(FileUtil.baseNameWithNoExt(BravaBeanFactory.getInterface(env).getDocDisplayName()))
                      + ".csf";

        cancelled = false;
        // Both flags are reset on every call. If the security XML cannot be found or created,
        // fileWritten becomes true, which stops the caller from exporting.
        fileWritten = !ensureSecurityXml(localSecurityXmlPath);

        if (fileWritten) {
                return localCsf;
        }
        else {
                // When the security file is still absent, the method returns before any CSF is
                // generated, leaving both flags as set above.
                if (!new File(localSecurityXmlPath).exists()) {
                        return localCsf;
                }
        }

        // For xdl documents, the CSF is a copy of the bean's locally completed xdl; if the copy
        // fails, fileWritten is set so no export follows.
        if (env.getExtension().equals("xdl")) {
        //	populate this from local completed localXdlFn to target localCsf
                try {
                        String localCompletedXdl = BravaBeanFactory.getInterface(env).getLocalCompletedXdl();
                        FileUtil.copyFile(localCompletedXdl, localCsf);
                } catch (IOException e) {
                        fileWritten = true;
                        return localCsf;
                }

        }
        else {
                MessageDialog dialog = new MessageDialog(env, JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(env).getBeanContainer()), Resource.getIGCResourceBundle().getString("Writing the CSF file"));

                // The generating thread starts before the dialog is shown, so the work goes on
                // while it is up. Afterwards cancelled takes the dialog's isAccepted result and
                // fileWritten its isDismissed result.
                Thread t = new Thread(new CsfGenerateTask(this, nativeDocFn, localCsf, localSecurityXmlPath));
                t.start();
                dialog.show();
                cancelled = dialog.isAccepted();
                fileWritten = dialog.isDismissed();

        }

        return localCsf;
    }

    /**
     * asks the bean for the security xml at localSecurityXmlPath
     */
    protected boolean hasSecurityXml(String localSecurityXmlPath) throws Exception {
        // Any exception from the bean propagates to ensureSecurityXml, which turns it into a
        // broadcast event and a false result.
        return BravaBeanFactory.getInterface(env).getSecurityXML(localSecurityXmlPath);

    }

    /**
     * ensures security xml exists at localSecurityXmlPath; if missing, collects
     * the user's input on its contents and writes it there on success
     */
    protected boolean ensureSecurityXml(String localSecurityXmlPath) {
        boolean xmlExists = false;

        try{
            // If the bean already supplies the file, the result is true at once; otherwise the
            // user is asked for date stamp and security settings.
            xmlExists = hasSecurityXml(localSecurityXmlPath);

            if (!xmlExists) {
                boolean hasMarkupToCleanup = BravaBeanFactory.getInterface(env).
                                             hasMarkupToCleanup();

                SecurityXmlLoader securityXmlDef = new SecurityXmlLoader(env);
                DateStampOptionsDialog opt = new
                                             DateStampOptionsDialog(env,
                                securityXmlDef, hasMarkupToCleanup);

                opt.show(); //wait for user input
                // If the dialog is not confirmed, or loading the chosen settings into the path
                // throws, the result stays false; a load failure is only logged.
                if (opt.isConfirmed()) {
                    //user confirms
                    SecurityXmlLoader realSecurityXmlDef = opt.getSettings();
                    try {
                        realSecurityXmlDef.load(localSecurityXmlPath);
                        xmlExists = true;
                    } catch (Exception e) {
                        ClientLog.getInstance().error(e.getMessage());
                    }
                }
            }
            else {
                xmlExists = true;
            }

        }
        catch(Exception e){
            // Any exception from the lookup or the dialogs broadcasts this event with no data, and
            // false is returned.
            AppEventDispatcher.getInstance(env).broadcastAppEvent(184549400, null);
        }

        return xmlExists;

    }

    // -----------------------------------------------------------------------
    // fields


    protected boolean cancelled = false;
    static Class mapKeyClass;
    /**
     * fileWritten true means prepareDocument hit a stop condition or the dialog was dismissed, so
     * the export step is skipped.
     */
    protected boolean fileWritten = false;
}
