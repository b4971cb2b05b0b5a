/*
 * Immutable record of how a page was fitted onto paper for printing: source size in units,
 * rotation and fit flags, a from/to scale pair, the scaled output size, paper and printable sizes,
 * unit type and whether the page was cropped. The constructor takes every value at once and each
 * getter returns one field unchanged, so nothing can change after construction.
 */
package com.beldaren.jdlviewer.datamodel;

public class PrintScalingInfo
{
	/**
	 * Stores all fifteen arguments as given, with no checks or conversions; eight of them are
	 * floats, so two swapped size arguments still compile and silently land in the wrong fields.
	 */
	public PrintScalingInfo(float p_fWidthUnits, float p_fHeightUnits, boolean p_bRotated,
							boolean p_bFitToPage, boolean p_bFitToBanners, int p_iScaleFrom, int p_iScaleTo,
							float p_fScaledOutputWidth, float p_fScaledOutputHeight, float p_fPaperWidth,
							float p_fPaperHeight, float p_fPrintableWidth, float p_fPrintableHeight, int p_iUnitType,
							boolean p_bPageCropped)
	{
		widthUnits = p_fWidthUnits;
		heightUnits = p_fHeightUnits;
		rotated = p_bRotated;
		fitToPage = p_bFitToPage;
		fitToBanners = p_bFitToBanners;
		scaleFrom = p_iScaleFrom;
		scaleTo = p_iScaleTo;
		scaledOutputWidth = p_fScaledOutputWidth;
		scaledOutputHeight = p_fScaledOutputHeight;
		paperWidth = p_fPaperWidth;
		paperHeight = p_fPaperHeight;
		printableWidth = p_fPrintableWidth;
		printableHeight = p_fPrintableHeight;
		unitType = p_iUnitType;
		pageCropped = p_bPageCropped;
	}

	public boolean isPageCropped()
	{
		return pageCropped;
	}

	public float getWidthUnits()
	{
		return widthUnits;
	}

	public int getUnitType()
	{
		return unitType;
	}

	public boolean isFitToBanners()
	{
		return fitToBanners;
	}

	public int getScaleFrom()
	{
		return scaleFrom;
	}

	public float getPrintableHeight()
	{
		return printableHeight;
	}

	public int getScaleTo()
	{
		return scaleTo;
	}

	public float getPaperWidth()
	{
		return paperWidth;
	}

	public float getPrintableWidth()
	{
		return printableWidth;
	}

	public boolean isFitToPage()
	{
		return fitToPage;
	}

	public float getScaledOutputWidth()
	{
		return scaledOutputWidth;
	}

	public float getPaperHeight()
	{
		return paperHeight;
	}

	public boolean isRotated()
	{
		return rotated;
	}

	public float getHeightUnits()
	{
		return heightUnits;
	}

	public float getScaledOutputHeight()
	{
		return scaledOutputHeight;
	}

	/**
	 * No setters exist, so these are fixed once the constructor returns.
	 */
	private float widthUnits, heightUnits;
	private boolean rotated, fitToPage, fitToBanners;
	private int scaleFrom, scaleTo;
	private float scaledOutputWidth, scaledOutputHeight;
	private float paperWidth, paperHeight, printableWidth, printableHeight;
	private int unitType;
	private boolean pageCropped;
}
