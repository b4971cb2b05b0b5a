package com.beldaren.jdlviewer.datamodel;

import java.awt.Canvas;

public interface PrintModel {
	
	public static final int MT_PRINT_REGION    =  29;
	/**
	 *<C> Sets up the document printer.</C>
	 *<JDK> void printerSetup(Canvas c)</JDK>
	 *<p>
	 *Allows the user to set up default print settings for future print jobs.
	 *
	 *@param c The canvas on which the raster stamps will be drawn on
	 *                     the licensing information dialog.
	 *</p>
	 **/
	public abstract void printerSetup(Canvas c);

	/**
	 *<C> Returns a PrinterInfo object that holds information about
	 *    the currently selected printer.</C>
	 *<JDK> PrinterInfo getPrinterInfo()</JDK>
	 *<p>
	 *
	 *@return PrinterInfo object holding all the information about the currently
	 *        selected printer.
	 *</p>
	 **/
	public abstract PrinterInfo getPrinterInfo();

	/**
	 *<C> Prints the document.</C>
	 *<JDK> void print()</JDK>
	 *<p>
	 *Use this method to print the document.
	 *</p>
	 **/
	public abstract void print();

	public abstract void paintPreview();

	/**
	 *<C>Registers a PrintPreviewRegistration object to this DocViewer's print
	 *   preview generator.</C>
	 *<JDK>void registerForPreview(PrintPreviewRegistration reg)</JDK>
	 *<p>
	 *When the user requests a print preview, the preview page is drawn on the
	 *canvas returned by "getCanvas" and the callback method 
	 *"notifyWithPrintScalingInfo" receives a PrintScalingInfo object which
	 *holds information about measurements.
	 *</p>
	 *
	 *
	 *@param reg The PrintPreviewRegistration to be registered for this DocViewer.
	 **/
	public abstract void registerForPreview(PrintPreviewRegistration reg);

	/**
	 *<C> Generates the next preview page.</C>
	 *<JDK> void printPreviewPage()</JDK>
	 *<p>
	 *This generates the next preview page. When this method is called, it will
	 *render the next page of the preview into the canvas specified in the 
	 *previous call to registerForPreview().
	 *</p>
	 **/
	public abstract void printPreviewPage();

	/**
	 *<C> Clears the preview image.</C>
	 *<JDK> void clearPreviewImage()</JDK>
	 ***/
	public abstract void clearPreviewImage();

	/**
	 * Unregister the current preview. 
	 */
	public abstract void unregisterPreview();

	/**
	 *<C> During a print job, allows the user to abort the print job.</C>
	 *<JDK> void abortPrint()</JDK>
	 *<p>
	 *This method is used to stop a print job.
	 *</p>
	 **/

	public abstract void abortPrint();

	public abstract PrintSettings getPrintSettingsInstance();

}
