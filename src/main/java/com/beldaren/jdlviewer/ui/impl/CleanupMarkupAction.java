/*
 * Swing action, labelled from the resource bundle, that builds a chained operation starting with
 * markup cleanup, adds close, UI teardown and exit steps, and then runs the chain. The environment
 * given at construction is passed to each step, and same-package code can read it through
 * environmentOf.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.CleanupMarkupChainedOperation;

import javax.swing.AbstractAction;

public class CleanupMarkupAction extends AbstractAction {
	public CleanupMarkupAction(com.beldaren.jdlviewer.util.ViewerEnvironment viewerenvironment) {
		// The "Name" key is the standard Action.NAME, so buttons and menu items built from this
		// action show this localized text.
		putValue("Name",
				com.beldaren.jdlviewer.util.Resource.getIGCResourceBundle()
						.getString("Exit"));
		environment = viewerenvironment;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		com.beldaren.jdlviewer.bean.ChainedOperation chainedoperation = new CleanupMarkupChainedOperation(
				environment);
		chainedoperation.add(new CloseOperation(this, environment));
		chainedoperation.add(new DestroyUiOperation(this, environment));
		chainedoperation.add(new ExitOperation(this, environment));
		chainedoperation.execute();
	}

	// XOR-decodes an obfuscated string with a five-key cycle.
	private static String decodeString(String s) {
		char ac[] = s.toCharArray();
		int i = 0;
		while (i != ac.length) {
			int k;
			switch (i % 5) {
			case 0:
				k = 20;
				break;
			case 1:
				k = 40;
				break;
			case 2:
				k = 117;
				break;
			case 3:
				k = 101;
				break;
			default:
				k = 126;
				break;
			}
			ac[i] = (char) (k ^ ac[i]);
			i++;
		}
		return new String(ac);
	}

	static com.beldaren.jdlviewer.util.ViewerEnvironment environmentOf(CleanupMarkupAction action) {
		return action.environment;
	}

	private com.beldaren.jdlviewer.util.ViewerEnvironment environment;
}
