package com.beldaren.jdlviewer.bean;

/**
 * A custom action that can be added to the viewer environment.
 */
public interface CustomAction{
	/**
	 * Performs the custom action on the given BravaBean.
	 * @param target
	 * @param viewerEnv
	 */
	public void actionPerformed(BravaBean target, int viewerEnv);	
}
