/*
 * Interface to the document view: commands by id, rotation and mirroring, zooming and scale, text
 * search, mouse tools, measurement counts, color display and snapshots. The int constants below
 * are grouped by prefix, and numbers repeat across groups, e.g. EXEC_ZOOMEXTENTS,
 * STATE_ZOOMEXTENTS and MT_SOURCEDOC_SELECT are all 1, so an int alone does not show which group
 * it came from.
 */
package com.beldaren.jdlviewer.datamodel;

import java.awt.Color;

public interface ViewModel
{
	void termHit(String text);

	void executeCommand(int id);

	boolean isCommandActive(int id);

	boolean isCommandEnabled(int id);

	void rotate(double newValue);

	double getRotation();

	void rotate90();

	void mirror();

	boolean supportMirror();

	void attachFileToEmail(String tempName, String body, String fromField);

	void setSearchText(String txt);

	void setSearchMatchCase(boolean b);

	void setSearchForward(boolean b);

	boolean hasTextSearchDocument();

	boolean isNonTextDocument();

	void abortFindText();

	void setViewZoomIn();

	void setViewZoomOut();

	void setViewZoomWidth();

	void setViewZoomExtent();

	/**
	 * Overload of the no-argument zoom in that takes two int offsets.
	 */
	void setViewZoomIn(int dx, int dy);

	boolean okForZoom(int egID);

	void setScaleToDevice(double p_dblScale);

	double getScaleToDevice();

	void setSnapOn(boolean b);

	boolean isSnapOnByDefault();

	double getCurrentCalibrationScale();

	void setCurrentCalibrationScale(double p_dblScale);

	void setMouseTool(int mode);

	int getMouseTool();

	boolean isPageMonochrome(int pageno);

	boolean isRaster(int pageno);

	void setWaitForTextIndexAborted(boolean b);

	void setShowLineWeights(boolean b);

	void setMonochromeMode(boolean b);

	void setBackgroundColor(String c);

	void nextColorScheme();

	Color getBackgroundColor();

	boolean getShowLineWeights();

	void finishLoadingXDL(String fName);

	void search(int inWhere, boolean c);

	void getViewSnapShot(String fName, int quality);

	void beginScrollTracking();

	void endScrollTracking();

	void clearMeasureCount();

	void undoMeasureCount();

	int getMeasureCount();

	public final static int EXEC_ZOOMEXTENTS = 1;
	public final static int EXEC_ZOOMWIDTH = 2;
	public final static int EXEC_UNDO = 3;
	public final static int EXEC_REDO = 4;
	public final static int EXEC_COPY = 5;
	public final static int EXEC_PASTE = 6;
	public final static int EXEC_COPY_PAGETEXT = 7;
	public final static int EXEC_DELETE = 8;

	/**
	 * STATE_ values are not contiguous, with gaps such as 7 and 10 to 15, and STATE_ZOOMWIDTH 31
	 * is declared apart from the rest.
	 */
	public final static int STATE_ZOOMEXTENTS = 1;
	public final static int STATE_PANTOOL = 2;
	public final static int STATE_ZOOMTOOL = 3;
	public final static int STATE_ROTATETOOL = 4;
	public final static int STATE_MAGNIFIERTOOL = 5;
	public final static int STATE_ALLOWQUICKREDRAW = 6;
	public final static int STATE_UNDO = 8;
	public final static int STATE_REDO = 9;
	public final static int STATE_SOURCEDOC_SELECT_TOOL = 26;
	/**
	 * The four rotation states run 16 to 19 in quarter-turn order 0, 90, 180, 270.
	 */
	public final static int STATE_ROTATE_0 = 16;
	public final static int STATE_ROTATE_90 = 17;
	public final static int STATE_ROTATE_180 = 18;
	public final static int STATE_ROTATE_270 = 19;
	public final static int STATE_CALIBRATE_TOOL = 34;
	public final static int STATE_MEASURE_LINE_TOOL = 35;
	public final static int STATE_MEASURE_POLYGON_TOOL = 36;
	public final static int STATE_MEASURE_RECT_TOOL = 37;
	public final static int STATE_DELETE = 38;

	public final static int STATE_ZOOMWIDTH = 31;

	/**
	 * MT_ values run 1 to 9, then jump to 30, 32 and 35; MT_MEASURE_POLYLINE shares 35 with
	 * STATE_MEASURE_LINE_TOOL.
	 */
	public final static int MT_SOURCEDOC_SELECT = 1;
	public final static int MT_PAN = 2;
	public final static int MT_ZOOM = 3;
	public final static int MT_ROTATE = 4;
	public final static int MT_MAGNIFIER = 5;
	public final static int MT_CALIBRATE = 6;
	public final static int MT_MEASURE_LINE = 7;
	public final static int MT_MEASURE_POLYGON = 8;
	public final static int MT_MEASURE_RECT = 9;
	public final static int MT_DYNAMIC_ZOOM = 30;

	public final static int MT_MEASURE_COUNT = 32;

	public final static int MT_MEASURE_POLYLINE = 35;

	/**
	 * The SPT_ and SRT_ groups each start at 1, so 0 belongs to neither.
	 */
	public final static int SPT_FROMBEGINING = 1;
	public final static int SPT_FROM_CURRENT = 2;
	public final static int SPT_FROMEND = 3;

	/**
	 * SRT_ values order full failure, partial failure, success and suspended as 1 to 4.
	 */
	public final static int SRT_FULLFAIL = 1;
	public final static int SRT_PARTFAIL = 2;
	public final static int SRT_SUCCESS = 3;
	public final static int SRT_SUSPENDED = 4;
}
