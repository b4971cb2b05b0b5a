/*
 * A chain step that cleans up pending markup on its environment's viewer bean and releases the
 * next step on a MARKUP_CLEANUP event. It also creates a MarkupCancelListener, so a cancelled
 * markup broadcasts that same event.
 */
package com.beldaren.jdlviewer.bean;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

public class CleanupMarkupChainedOperation extends ChainedOperation {

	public CleanupMarkupChainedOperation(ViewerEnvironment env){
		super(env, AppEvent.MARKUP_CLEANUP);
		new CleanupMarkupChainedOperation$MarkupCancelListener(this);
	}
		
	//<--------------------------------------------------------------  doIt  -->
		protected void doIt(){
			int count = operationCount;
			if (count == 0){
				// When markup is pending, this step returns after cleanupMarkup without
				// broadcasting, and the next step waits for a MARKUP_CLEANUP event from elsewhere.
				if (BravaBeanFactory.getInterface(env).hasMarkupToCleanup()){
					BravaBeanFactory.getInterface(env).cleanupMarkup();
					if (count == 0)
						return;
				}
			}
			// nothing to clean up: fire the trigger event so the next operation runs
			AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.MARKUP_CLEANUP, null);
		}
		//<--------------------------------------------------------------  doIt end  -->
}
