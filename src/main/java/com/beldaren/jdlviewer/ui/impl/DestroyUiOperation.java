/*
 * Tears down the user interface as one step in a chain of operations, by asking the GUI factory
 * for the inherited environment to destroy it.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.ChainedOperation;
import com.beldaren.jdlviewer.ui.GUIFactory;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

class DestroyUiOperation extends ChainedOperation
{
	private final CleanupMarkupAction viewer;

	DestroyUiOperation(CleanupMarkupAction viewer, ViewerEnvironment env)
	{
		super(env);
		this.viewer = viewer;
	}

	protected void doIt()
	{
		GUIFactory.getInterface(env).destroyUI();
	}
}
