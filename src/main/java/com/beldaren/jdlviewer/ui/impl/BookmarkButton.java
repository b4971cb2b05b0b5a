/*
 * Lets the user pick a find-and-redact script, checks it, and runs it against the current
 * document. actionPerformed first selects this button's markup tool and then gets a path from
 * chooseScriptFile. That path comes either from a configuration parameter or from a reusable file
 * chooser. The path must exist and pass validateFindAndRedactScript. If the renderer still needs a
 * text index, a RendererDialog is created, and the run goes ahead only if a completed XDL is then
 * available. Failures are broadcast as AppEvents, and a successful run shows how many occurrences
 * were redacted.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.renderer.DLInterface;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import unnamed.StringTable;

public class BookmarkButton extends ToolButton {
	/**
	 * Created on first use and kept, so later dialogs reuse the same chooser.
	 */
	private JFileChooser fileChooser;
    
	/**
	 * Parent folder of the last chosen file, used as the starting folder when no folder parameter
	 * is set.
	 */
	private String lastDirectory;

    private String chooseScriptFile() {
        String scriptFile = null;
        // When this parameter is set, its value is returned as is, with no dialog, no existence
        // check and no update of lastDirectory; the caller checks that the file exists.
        if (this.env.isParamSet(decode(StringTable.lookup("")))) {
            return this.env.getConfigurationParameter(decode(StringTable.lookup("")));
        }
        if (this.fileChooser == null) {
            this.fileChooser = new JFileChooser();
        }
        // A folder parameter wins over lastDirectory, but it is applied only if it names an
        // existing directory; otherwise the chooser keeps whatever folder it had.
        if (this.env.isParamSet(decode(StringTable.lookup("")))) {
            final String desktopDir = this.env.getConfigurationParameter(decode(StringTable.lookup("")));
            final File ddir = new File(desktopDir);
            if (ddir.isDirectory()) {
                this.fileChooser.setCurrentDirectory(ddir);
            }
        }
        else if (this.lastDirectory != null) {
            this.fileChooser.setCurrentDirectory(new File(this.lastDirectory));
        }
        // Clears the previous selection so the dialog does not open with the old file already
        // picked.
        this.fileChooser.setSelectedFile(null);
        int retval = this.fileChooser.showOpenDialog(BravaBeanFactory.getInterface(this.env).getBeanContainer());
        // 0 is JFileChooser.APPROVE_OPTION, and the dialog is shown again for as long as the user
        // approves a file that does not exist, so the loop ends on an existing file or on cancel.
        // If the user picks a missing file and then cancels, scriptFile still holds the missing
        // path and is returned.
        while (retval == 0) {
            scriptFile = this.fileChooser.getSelectedFile().getAbsolutePath();
            final File sfile = new File(scriptFile);
            if (sfile.exists()) {
                break;
            }
            AppEventDispatcher.getInstance(this.env).broadcastAppEvent(AppEvent.REDACT_FILE_NOT_FOUND, Resource.getIGCResourceBundle().getString("The file does not exist."));
            retval = this.fileChooser.showOpenDialog(BravaBeanFactory.getInterface(this.env).getBeanContainer());
        }
        // lastDirectory is updated even for such a missing path, so the next dialog starts in its
        // folder.
        if (scriptFile != null) {
            this.lastDirectory = new File(scriptFile).getParent();
        }
        return scriptFile;
    }
    
    public BookmarkButton(final ViewerEnvironment env, final String text, final Icon defaultIcon, final Icon rollover, final Icon clicked, final Icon disabledIcon, final int markupTool)
    {
    	super(env, text, defaultIcon, rollover, clicked, disabledIcon, markupTool);
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // The key depends on position mod 5, so index 7 uses the third key, 4. XOR with the
            // same key undoes itself, so decoding twice returns the input.
            switch (i % 5) {
                case 0: key = 121; break;
                case 1: key = 121; break;
                case 2: key = 4; break;
                case 3: key = 77; break;
                default: key = 59; break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        return new String(chars);
    }
    
    public void actionPerformed(final ActionEvent ev) {
        // The tool is set before the dialog, so it is in effect even when the user cancels.
        BravaBeanFactory.getInterface(this.env).setMarkupTool(this.markupTool);
        final String scriptFile = this.chooseScriptFile();
        if (scriptFile == null) {
            return;
        }
        final File sfile = new File(scriptFile);
        // Needed because chooseScriptFile can return a missing path, either from the parameter or
        // after a cancel.
        if (!sfile.exists()) {
            AppEventDispatcher.getInstance(this.env).broadcastAppEvent(AppEvent.REDACT_FILE_NOT_FOUND, Resource.getIGCResourceBundle().getString("The file does not exist."));
            return;
        }
        if (!BravaBeanFactory.getInterface(this.env).validateFindAndRedactScript(scriptFile)) {
            AppEventDispatcher.getInstance(this.env).broadcastAppEvent(AppEvent.REDACT_INVALID_SCRIPT, Resource.getIGCResourceBundle().getString("The file is not a valid find and redact script."));
            return;
        }
        // needToGetTextIndex decides whether a RendererDialog is built first, and a null completed
        // XDL afterwards ends the action with no message.
        if (DLInterface.getInstance(this.env).needToGetTextIndex()) {
            new RendererDialog(this.env);
            if (BravaBeanFactory.getInterface(this.env).getLocalCompletedXdl() == null) {
                return;
            }
        }
        // The wait cursor is shown only around runFindAndRedactScript.
        BravaBeanFactory.getInterface(this.env).setWaitCursor();
        final int num = BravaBeanFactory.getInterface(this.env).runFindAndRedactScript(scriptFile);
        BravaBeanFactory.getInterface(this.env).resetCursor();
        // The count is placed before the bundle's suffix text, so 3 yields "3" followed by that
        // text. Message type 1 is JOptionPane.INFORMATION_MESSAGE.
        JOptionPane.showMessageDialog(BravaBeanFactory.getInterface(this.env).getBeanContainer(), num + Resource.getIGCResourceBundle().getString(" occurrences were redacted."), Resource.getIGCResourceBundle().getString("Find and Redact Script"), 1);
    }
}
