/*
 * Runs a find-and-redact using the values in a name/value dialog and reports how many matches were
 * redacted. The name field supplies the search text and the value field supplies the options. If
 * the renderer needs a text index, a renderer dialog is created first, and the action stops when
 * no completed local document results. The wait cursor covers only the redaction call. Afterwards
 * the dialog is cleared, a status animation event is broadcast, a count message is shown, and the
 * dialog is reopened for another search.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.event.AppEvent;

import java.awt.Cursor;

import javax.swing.JOptionPane;

class FindAndRedactAction implements java.awt.event.ActionListener
{
    private final ThumbnailButton owner;
    private com.beldaren.jdlviewer.util.ViewerEnvironment environment;
    private com.beldaren.jdlviewer.ui.impl.NameValueDialog dialog;
    private String searchText;
    private String searchOptions;

    public FindAndRedactAction(ThumbnailButton button, com.beldaren.jdlviewer.util.ViewerEnvironment viewerenvironment, NameValueDialog namevaluedialog)
    {
        owner = button;
        environment = viewerenvironment;
        dialog = namevaluedialog;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent)
    {
        searchText = dialog.getNameField();
        searchOptions = dialog.getValueField();
        if (com.beldaren.jdlviewer.renderer.DLInterface.getInstance(environment).needToGetTextIndex())
        {
            new RendererDialog(environment);
            // Without a completed local document the action gives up: the dialog is hidden and
            // cleared, and no redaction runs.
            if (com.beldaren.jdlviewer.bean.BravaBeanFactory.getInterface(environment).getLocalCompletedXdl() == null)
            {
                dialog.setVisible(false);
                dialog.clear();
                return;
            }
        }
        dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        int redactedCount = com.beldaren.jdlviewer.bean.BravaBeanFactory.getInterface(environment).findAndRedact(searchText, searchOptions, null, false);
        dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        com.beldaren.jdlviewer.bean.BravaBeanFactory.getInterface(environment).resetCursor();
        dialog.setVisible(false);
        dialog.clear();
        com.beldaren.jdlviewer.event.AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, null);
        // Message type 1 is JOptionPane.INFORMATION_MESSAGE; the text is the count, such as 3,
        // followed by the localized suffix.
        JOptionPane.showMessageDialog(com.beldaren.jdlviewer.bean.BravaBeanFactory.getInterface(environment).getBeanContainer(), String.valueOf(redactedCount) + com.beldaren.jdlviewer.util.Resource.getIGCResourceBundle().getString(" occurrences were redacted."), com.beldaren.jdlviewer.util.Resource.getIGCResourceBundle().getString("Find and Redact"), 1);
        dialog.setVisible(true);
    }

    // XOR-decodes an obfuscated string with a five-key cycle.
    private static String decodeString(String s) {
		char ac[] = s.toCharArray();
		int i = 0;
		while (i != ac.length) {
			int k;
			switch (i % 5) {
			case 0:
				k = 61;
				break;
			case 1:
				k = 124;
				break;
			case 2:
				k = 30;
				break;
			case 3:
				k = 114;
				break;
			default:
				k = 108;
				break;
			}
			ac[i] = (char) (k ^ ac[i]);
			i++;
		}
		return new String(ac);
	}

}
