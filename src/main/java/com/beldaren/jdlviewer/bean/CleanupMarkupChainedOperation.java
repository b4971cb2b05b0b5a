package com.beldaren.jdlviewer.bean;

import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

public class CleanupMarkupChainedOperation extends ChainedOperation {

	public CleanupMarkupChainedOperation(ViewerEnvironment env){
		super(env, 100663317);
		new CleanupMarkupChainedOperation$MarkupCancelListener(this);
	}
		
	//<--------------------------------------------------------------  doIt  -->
		protected void doIt(){
			int count = operationCount;
			if (count == 0){
				if (BravaBeanFactory.getInterface(env).hasMarkupToCleanup()){
					BravaBeanFactory.getInterface(env).cleanupMarkup();
					if (count == 0)
						return;
				}
			}
			// nothing to clean up: fire the trigger event so the next operation runs
			AppEventDispatcher.getInstance(env).broadcastAppEvent(100663317, null);
		}
		//<--------------------------------------------------------------  doIt end  -->
}
