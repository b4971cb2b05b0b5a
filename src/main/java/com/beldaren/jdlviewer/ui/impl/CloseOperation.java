/*
 * Marks the viewer's bean as closed, as one step in a chain of operations. The bean is looked up
 * through the environment taken from the viewer held at construction. Any exception from that
 * lookup or from the call is caught and logged at debug level, so it never propagates out of doIt.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.bean.ChainedOperation;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

class CloseOperation extends ChainedOperation
{
	private final CleanupMarkupAction viewer;

	CloseOperation(CleanupMarkupAction viewer, ViewerEnvironment env)
	{
		super(env);
		this.viewer = viewer;
	}

	// XOR-decodes an obfuscated string with a repeating cycle of five keys
	private static String decodeString(String s)
	{
		char[] ac = s.toCharArray();
		int l = ac.length;
		int x = 0;
		while (x != l) {
			int k;
			switch (x % 5) {
				case 0: k = 0x02; break;
				case 1: k = 0x3e; break;
				case 2: k = 0x40; break;
				case 3: k = 0x2a; break;
				default: k = 0x18; break;
			}
			ac[x] = (char) (k ^ ac[x]);
			x++;
		}
		return new String(ac);
	}

	protected void doIt()
	{
		try {
			// This uses the viewer's environment from CleanupMarkupAction.environmentOf, not the
			// env handed to the superclass constructor.
			BravaBeanFactory.getInterface(CleanupMarkupAction.environmentOf(viewer)).setClosed();
		} catch (Exception ex) {
			// The failure is only logged; the exception object itself is not passed to the log.
			ClientLog.getInstance().debug(decodeString(unnamed.a.a("")));
		}
	}
}
