/*
 * Supports CleanupMarkupChainedOperation by listening on the markup event category of its owner's
 * environment. On a MARKUP_CANCELED event it broadcasts MARKUP_CLEANUP, which releases the owner's
 * next step.
 */
package com.beldaren.jdlviewer.bean;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;

class CleanupMarkupChainedOperation$MarkupCancelListener implements AppEventListener{
		private final CleanupMarkupChainedOperation owner;
		
		CleanupMarkupChainedOperation$MarkupCancelListener(CleanupMarkupChainedOperation owner){
			this.owner = owner;
			AppEventDispatcher.getInstance(owner.env).addAppEventListener(AppEvent.MARKUP_EVENT_CATEGORY, this);
		}

		// a cancelled markup still fires the cleanup trigger event
		public void appEventOccurred(AppEvent e) {
			if (e.getEventType(owner.env)==AppEvent.MARKUP_CANCELED){
				AppEventDispatcher.getInstance(owner.env).broadcastAppEvent(AppEvent.MARKUP_CLEANUP, null);
				// Removes itself after broadcasting, so it acts on only one cancel.
				AppEventDispatcher.getInstance(owner.env).removeAppEventListener(this);
			}	
		}
}
