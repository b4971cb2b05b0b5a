/*
 * Action listener that, each time it fires, broadcasts a close-thumbnail-panel event with no
 * payload through the dispatcher for the hint panel's environment.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.event.AppEvent;

class BroadcastEventAction implements java.awt.event.ActionListener {
	private final HintPanel owner;

	BroadcastEventAction(HintPanel hintpanel) {
		owner = hintpanel;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		com.beldaren.jdlviewer.event.AppEventDispatcher.getInstance(HintPanel.getEnvironment(owner))
				.broadcastAppEvent(AppEvent.CLOSE_THUMBNAIL_PANEL, null);
	}
}
