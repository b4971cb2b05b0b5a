/*
 * Links operations into a singly linked chain in which each runs its doIt step and then hands
 * control to the next. With a trigger event of 0, execute calls the next operation directly;
 * otherwise the operation listens on the environment's AppEventDispatcher, runs the next one when
 * an event of that type arrives, and then stops listening. An Exception from doIt is printed and
 * does not stop the chain. The static operationCount is shared with BravaBeanFactory and
 * CleanupMarkupChainedOperation.
 */
package com.beldaren.jdlviewer.bean;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

public abstract class ChainedOperation implements AppEventListener{
	static int operationCount; // incremented by the constructor while BravaBeanFactory.creationToggle is set
	protected ViewerEnvironment env;
	/**
	 * Event type that releases the next operation; 0 means it runs straight after doIt.
	 */
	protected int eventToTriggerNextOperation;
	private ChainedOperation next;
	/**
	 * Set once the trigger has fired, so event delivery runs the next operation at most once.
	 */
	private boolean nextOperationDone;
	
	//<--------------------------------------------------------------  ctor  -->
		public ChainedOperation(ViewerEnvironment env){
			// This constructor registers no listener and leaves the trigger at 0, so execute runs
			// the next operation right away.
			this.env = env;
		}
	//<--------------------------------------------------------------  ctor end -->
	
	//<--------------------------------------------------------------  ctor  -->
	public ChainedOperation(ViewerEnvironment env, int eventToTriggerNextOperation){
		this.eventToTriggerNextOperation = eventToTriggerNextOperation;
		this.env = env;
		// Registered before the chain is linked; an event that arrives before add sets next is
		// ignored and the listener stays in place.
		AppEventDispatcher.getInstance(env).addAppEventListener(eventToTriggerNextOperation, this);
		if (BravaBeanFactory.creationToggle)
			operationCount++;
	}
	//<--------------------------------------------------------------  ctor end -->
	
	//<--------------------------------------------------------------  execute  -->
	public final void execute(){
		try{
			doIt();
		}catch (Exception e) {
			// Only the stack trace is kept; control goes on to the next-operation check below.
			e.printStackTrace();
		}
		// A nonzero trigger leaves the next step to appEventOccurred instead.
		if (next != null && eventToTriggerNextOperation == 0)
			next.execute();
	}
	//<--------------------------------------------------------------  execute end  -->

	//<--------------------------------------------------------------  add  -->
	public void add(ChainedOperation next){
		int count = operationCount;
		ChainedOperation tmp = this;
		ChainedOperation parent;
		
		// walk to the last operation of the chain and append there
		while (true){
			// Example with operationCount at 0: for A→B, A.add(C) moves tmp from A to B, finds
			// B.next null, and sets B.next to C.
			if (tmp != null){
				parent = tmp.next;
				if (count != 0)
					break;
				if (parent != null){
					tmp = tmp.next;
					continue;
				}
			}
			parent = tmp;
			break;
		}
		parent.next = next;
				
	}
	//<--------------------------------------------------------------  add end  -->

	//<--------------------------------------------------------------  doIt  -->
	protected abstract void doIt();
	//<--------------------------------------------------------------  doIt end  -->

	public void appEventOccurred(AppEvent e) {
		if (nextOperationDone)
			return;
		if (next == null)
			return;
		if (e.getEventType(env) == eventToTriggerNextOperation){
			// Runs the next operation once; the flag and the listener removal then stop a later
			// event from running it again.
			next.execute();
			nextOperationDone = true;
			AppEventDispatcher.getInstance(env).removeAppEventListener(ChainedOperation.this);
		}
		
	}
}
