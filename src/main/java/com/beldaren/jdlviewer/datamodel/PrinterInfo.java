/*
 * Holds one printer's name, paper size, printable size and monochrome flag, all set together by
 * the full constructor.
 */
package com.beldaren.jdlviewer.datamodel;

public class PrinterInfo
{
	public float getPaperWidth()
	{
		return paperWidth;
	}

	public float getPrintableWidth()
	{
		// Reports the stored printable width less a fixed 0.0034 margin, e.g. a stored 8.0 gives
		// 7.9966; paper width is returned unreduced.
		return printableWidth - PRINTABLE_REDUCTION;
	}

	public boolean isMonochrome()
	{
		return monochrome;
	}

	public String getPrinterName()
	{
		return printerName;
	}

	public PrinterInfo(String printerName, float paperWidth, float paperHeight, float printableWidth,
					   float printableHeight, boolean monochrome)
	{
		this.printerName = printerName;
		this.paperWidth = paperWidth;
		this.paperHeight = paperHeight;
		this.printableWidth = printableWidth;
		this.printableHeight = printableHeight;
		this.monochrome = monochrome;
	}

	/**
	 * Leaves the name null and all sizes zero, so the printable getters then return -0.0034.
	 */
	public PrinterInfo()
	{
	}

	public float getPaperHeight()
	{
		return paperHeight;
	}

	public float getPrintableHeight()
	{
		return printableHeight - PRINTABLE_REDUCTION;
	}

	private String printerName;
	private float paperWidth;
	private float paperHeight;
	private float printableWidth;
	private float printableHeight;
	private boolean monochrome;

	private static final float PRINTABLE_REDUCTION = 0.0034f;
}
