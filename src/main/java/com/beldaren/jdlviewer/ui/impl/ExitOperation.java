/*
 * Ends the Java process with status 0 as one step in a chain of operations, but only when the GUI
 * factory's application check passes; otherwise the step does nothing.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.ChainedOperation;
import com.beldaren.jdlviewer.ui.GUIFactory;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

class ExitOperation extends ChainedOperation
{
	private final CleanupMarkupAction viewer;

	ExitOperation(CleanupMarkupAction viewer, ViewerEnvironment env)
	{
		super(env);
		this.viewer = viewer;
	}

	protected void doIt()
	{
		// System.exit stops the whole JVM, so nothing after this call runs when the check passes.
		if (GUIFactory.getInterface(env).isBravaApplication())
			System.exit(0);
	}
}
