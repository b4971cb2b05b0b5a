/*
 * Swing action, labelled from the resource bundle, that opens a help dialog for its environment.
 * It creates the dialog on first use and reuses that same instance afterwards.
 */
package com.beldaren.jdlviewer.ui.impl;

import javax.swing.AbstractAction;

public class OpenDialogAction extends AbstractAction {
	private HelpDialog dialog;

	public OpenDialogAction(com.beldaren.jdlviewer.util.ViewerEnvironment viewerenvironment) {
		super(com.beldaren.jdlviewer.util.Resource.getIGCResourceBundle()
				.getString("About..."));
		environment = viewerenvironment;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		// The dialog is built only once, so later actions reuse it along with whatever state it
		// already holds.
		if (dialog == null)
			dialog = new HelpDialog(environment);
		// The dialog is re-centred each time it is shown.
		DialogPosition.set(environment, dialog, DialogPosition.CENTER);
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
				k = 114;
				break;
			case 1:
				k = 40;
				break;
			case 2:
				k = 39;
				break;
			case 3:
				k = 51;
				break;
			default:
				k = 111;
				break;
			}
			ac[i] = (char) (k ^ ac[i]);
			i++;
		}
		return new String(ac);
	}

	private com.beldaren.jdlviewer.util.ViewerEnvironment environment;
}
