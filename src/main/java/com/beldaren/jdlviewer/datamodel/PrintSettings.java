/*
 * Interface through which print options are set before printing: rotation, fit or explicit scale,
 * color, line thickness, clipping region, page range, copies and units, plus a few queries and a
 * per-printer compatibility list.
 */
package com.beldaren.jdlviewer.datamodel;

public interface PrintSettings
{
	void setAutoRotate(boolean p_bAutoRotate);

	void setFitToPage();

	/**
	 * Takes the scale first and the from value second, the reverse of the from, to order in the
	 * PrintScalingInfo constructor.
	 */
	void setScaleToFrom(int p_iScale, int p_iFrom);

	void setColorOption(int p_iColor);

	void setMinLineThickness(float p_fThickness);

	void setRegionClipping(float p_afRegion[]);

	void setStartEndPages(int p_iStart, int p_iEnd);

	void setPrintChangeMarks(boolean p_bSet);

	void setUnitType(int p_iType);

	void setNumberOfCopies(int p_iNumCopies);

	void setStartPageNum(int pageNum);

	void setEndPageNum(int pageNum);

	void setCurrentView(boolean b);

	void setFitToBanners();

	void useDrawingUnits(boolean drawingUnits);


	boolean isPaperSizeLargeAndImageSmaller();

	boolean	isRegionClipped();

	boolean isCurrentView();

    float getMinLineThickness();

	void	newBannerDimensions();

	void addPrinterToPsCompatiblityList();

	boolean	isPrinterInPsCompatiblityList();

	void removePrinterFromPsCompatiblityList();

	/**
	 * These are plain int constants and the setters take any int, so nothing limits a caller to
	 * these values.
	 */
	public static final int UNIT_US_CUSTOMARY = 0;

	public static final int UNIT_METRIC = 1;

	public static final int COLOR_MONOCHROME = 0;

	public static final int	COLOR_GRAYSCALE = 1;

	public static final int COLOR_ORIGINAL = 2;
}
