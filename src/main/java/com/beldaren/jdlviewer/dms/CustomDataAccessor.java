/*
 * A data accessor that keeps the viewer environment passed to init. On first request, it creates
 * one markup-dialogs object from that environment and then reuses it.
 */
package com.beldaren.jdlviewer.dms;

import com.beldaren.jdlviewer.ui.impl.AsiteMarkupDialogs;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.jmyriad.dms.IMarkupDialogs;
import com.beldaren.jmyriad.dms.filesystem.GenericDataAccessor;

public class CustomDataAccessor extends GenericDataAccessor {

	protected IMarkupDialogs markupDialogs; 
	
	protected ViewerEnvironment env;
	
	public CustomDataAccessor(){
		super();
	}

	public void init(ViewerEnvironment env){
		super.init(env);		
		this.env = env;
	}
	
	
	/**
	 * The environment is set only by init, so init must run before the first call.
	 */
	public IMarkupDialogs getMarkupDialogs() {
		if ( markupDialogs == null ){
			markupDialogs = new AsiteMarkupDialogs(env);
		}
		return markupDialogs;
	}
	
	
}
