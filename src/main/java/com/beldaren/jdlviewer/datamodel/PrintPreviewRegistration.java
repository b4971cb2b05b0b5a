package com.beldaren.jdlviewer.datamodel;

import java.awt.Canvas;
import java.awt.Color;

public interface PrintPreviewRegistration {

	/**
	 *<C> Callback for a preview page request.</C>
	 *<JDK> void notifyWithPrintScalingInfo(PrintScalingInfo info)</JDK>
	 *<p>
	 *Before this method is called, a page has already been generated for the 
	 *canvas returned by getCanvas().
	 *
   	 *@param info The PrintScalingInfo object which holds measurement information.
		*/
	public abstract void notifyWithPrintScalingInfo(PrintScalingInfo info);

	public abstract Canvas getCanvas();

	/**
	 * Get the background color for the preview page.
	 * @return Returns the background color for the preview page or null if no background.
	 */
	public abstract Color getBackground();

}
