/*
 * Collects the integer codes and the operations for creating, opening, editing, reviewing,
 * consolidating, saving and burning in markups on the open document. The constants fall into
 * groups: fill and line styles, change mark navigation, bit flags for style properties, enable
 * flags, mail results, mouse tool states and tool identifiers. Style setters take plain ints,
 * floats, booleans and RGB components, and getMarkupProperties returns a MarkupProperties built
 * from the same kinds of values. Change marks are addressed by int number across the get, alter,
 * execute and delete methods, with count and title queries alongside.
 */
package com.beldaren.jdlviewer.datamodel;

public interface MarkupModel {

	/**
	 * Fill style codes 0 to 3 overlap the RLLT line type codes in value, so passing one where the
	 * other is expected compiles without complaint.
	 */
	public static final int RLFS_HOLLOW = 0;
	public static final int RLFS_SOLID = 1;
	public static final int RLFS_HIGHLIGHT = 2;
	public static final int RLFS_HIDE = 3;
	
	public static final int RLLT_SOLID = 0;
	public static final int RLLT_DOT = 1;
	public static final int RLLT_DASH = 2;
	public static final int RLLT_DASHDOT = 3;
	
	
	// ChangeMarkInfo types
	public static final int IT_FIRST	 =		1;
	public static final int IT_NEXT		 =  	2; 
	public static final int IT_PREVIOUS	 =  	3;
	public static final int IT_LAST		 =  	4;
	
	/**
	 * Each flag except PROP_NONE is a single bit, so flags combine with | and are tested with &,
	 * as MarkupProperties.isPropertyKnown and isPropertyApplicable do; bit 11 is not assigned, and
	 * PROP_COLOR and PROP_OPAQUETEXT sit at bits 2 and 7 out of declaration order.
	 */
	public static final int PROP_NONE         =   0;
	public static final int PROP_LINEWIDTH    =  (1<<0);
	public static final int PROP_LINESTYLE    =  (1<<1);
	public static final int PROP_DRAWSTYLE    =  (1<<3);
	public static final int PROP_FONTSIZE     =  (1<<4);
	public static final int PROP_ITALICTEXT   =  (1<<5);
	public static final int PROP_BOLDTEXT     =  (1<<6);
	public static final int PROP_FONTNAME     =  (1<<8);
	public static final int PROP_OPAQUETEXT   =  (1<<7);
	public static final int PROP_UNDERLINETEXT = (1<<9);
	public static final int PROP_HYPERLINK    =  (1<<10);
	public static final int PROP_COLOR        =  (1<<2); 
	public static final int PROP_SECONDCOLOR  =  (1<<12); 

	// properties  
	public static final int MAPIDLL_NOT_LOADED = 1 ;
	public static final int INVALID_MAPIDLL    = 2;
	/**
	 * Enable flags are powers of two up to 256 so several can be ORed into one int;
	 * CLOSEREVIEW_ENABLED (128) is declared after CONSOLIDATE_ENABLED (256).
	 */
	public static final int OPEN_LOCAL_ENABLED = 1 ;
	public static final int OPEN_ENABLED    =    2 ;
	public static final int SAVE_ENABLED  =      4 ;
	public static final int SAVEAS_ENABLED     = 8 ;
	public static final int SAVEASDXF_ENABLED  = 16;
	public static final int CLOSE_ENABLED  =     32 ; 
	public static final int NEW_ENABLED  =       1 ;
	public static final int OPENREVIEW_ENABLED = 64 ;
	public static final int CONSOLIDATE_ENABLED = 256 ;
	public static final int CLOSEREVIEW_ENABLED = 128 ;

	 // result codes from outgoing email.
	public static final int SENDMAIL_SUCCESS =  0;
	public static final int EMAIL_FAILED =  3;
	  
	// Mouse tool states

	 public static final int STATE_REDLINEEDIT_TOOL =    7;
	public static final int STATE_REDLINE_SKETCH_TOOL = 10;
	public static final int STATE_REDLINE_POLYGON_TOOL = 11;
	public static final int STATE_REDLINE_ELLIPSE_TOOL = 12;
	public static final int STATE_REDLINE_ARC_TOOL = 13;
	public static final int STATE_REDLINE_TEXT_TOOL = 14;
	public static final int STATE_REDLINE_RECTANGLE_TOOL = 15;
	public static final int STATE_REDLINE_EDITING = 20;
	public static final int STATE_REDLINE_POLYLINE_TOOL = 21;
	public static final int STATE_REDLINE_LINE_TOOL = 22;
	public static final int STATE_REDLINE_ARROW_TOOL = 23;
	public static final int STATE_REDLINE_SKETCHPOLYGON_TOOL = 24;
	public static final int STATE_REDLINE_XOUT_TOOL = 25;
	public static final int STATE_REDLINE_XOUT_TEXT_TOOL = 27;
	public static final int STATE_REDLINE_UNDERLINE_TEXT_TOOL = 28;
	public static final int STATE_REDLINE_HIGHLIGHT_TEXT_TOOL = 29;
	public static final int STATE_REDLINE_CHANGEMARK_TOOL = 30;
	public static final int STATE_REDLINE_POLYCLOUD_TOOL = 32;
	public static final int STATE_REDLINE_RECTCLOUD_TOOL = 33;
	public static final int STATE_REDLINE_RASTER_TOOL = 39;
	public static final int STATE_REDLINE_SQUIGLERECT_TOOL = 41;
	public static final int STATE_REDLINE_BLOCKOUT_TOOL = 44;
	public static final int STATE_MAKE_REDACTION = 45;
	
	// REDLINE TOOLS	
	public static final int MT_REDLINE_SKETCH =   11;
	public static final int MT_REDLINE_EDIT = 	  10;
	public static final int MT_REDLINE_POLYGON =  12;
	public static final int MT_REDLINE_ELLIPSE =  14;
	public static final int MT_REDLINE_TEXT =     13;
	public static final int MT_REDLINE_ARC =      15;
	public static final int MT_REDLINE_RECTANGLE = 16;
	public static final int MT_REDLINE_POLYLINE = 17;
	public static final int MT_REDLINE_LINE      = 18;
	public static final int MT_REDLINE_ARROW     = 19;
	public static final int MT_REDLINE_SKETCHPOLYGON = 20;
	public static final int MT_REDLINE_XOUT       =21;
	public static final int MT_REDLINE_XOUT_TEXT =22;
	public static final int MT_REDLINE_UNDERLINE_TEXT =23;
	public static final int MT_REDLINE_HIGHLIGHT_TEXT =24;
	public static final int MT_REDLINE_CHANGEMARK	=	 25;

	public static final int MT_REDLINE_POLYCLOUD = 26;
	public static final int MT_REDLINE_RECTCLOUD = 27;

	public static final int MT_REDLINE_RASTER =    28;
    public static final int MT_REDLINE_SQUIGLE_RECT =31;
    public static final int MT_REDLINE_BLOCKOUT   = 33;


	    public abstract void deleteChangeMark(int number);

	    public abstract boolean hasExposedBlockout();

	    /**
	     * Takes no markup or layer name, unlike the openMarkup(String, String) overload.
	     */
	    public abstract void openMarkup();

	    public abstract void setMarkupItalic(boolean italic);

	    public abstract int getCurrentChangeMark();

	    /**
	     * Returns an int, while validateFindAndRedactScript takes the same kind of script file
	     * name and returns only a boolean.
	     */
	    public abstract int runFindAndRedactScript(String scriptFname);

	   

	    public abstract String getMarkupDisplayName(String name);

	    public abstract void closeAllMarkupsForReview();

	    public abstract boolean isOfflineMarkup();

	    public abstract void setMarkupTextBoxTransparent();

	    /**
	     * MarkupProperties has no setters, so the returned object only reports style; the
	     * setMarkup methods here are the style setters.
	     */
	    public abstract MarkupProperties getMarkupProperties();

	    public abstract void saveAsCurrentMarkup();

	    /**
	     * No-argument form; the reviewMarkup(String[], String) overload names the layers and the
	     * markup.
	     */
	    public abstract void reviewMarkup();

	    public abstract void markupConfirm();

	    public abstract void setMarkupTool(int tool);

	    public abstract void consolidateMarkups(String markupName);

	    public abstract void markupNegtiveConfirm();

	    public abstract void setMarkupFontName(String fontname);

	    public abstract String getMarkupAuthor(String name);

	    public abstract boolean markupExists(String name);

	    /**
	     * Overloaded with a form taking layer names; closeAllMarkupsForReview is a separate
	     * method.
	     */
	    public abstract void closeMarkupsForReview();

	    public abstract void executeChangeMark(int number);

	    public abstract void reviewMarkup(String[] layerNames, String markupName);

	    public abstract void setMarkupTextBoxMatchDocumentBackground();
 
	    public abstract boolean hasMarkupToCleanup();

	    public abstract void closeMarkup();

	    public abstract void saveMarkupAsDXF(String filename);

	    /**
	     * The page number is passed as a String rather than an int, as is the page range in
	     * findAndRedact.
	     */
	    public abstract void burnInMarkupToFile(String filename, String layerName,
	            boolean isOverwrite, String pageNumber);

	    public abstract void closeMarkupsForReview(String[] layerNames);

	    /**
	     * Components are passed separately, matching how MarkupProperties stores red, green and
	     * blue ints before building a Color.
	     */
	    public abstract void setMarkupColor(int r, int g, int b);

	    public abstract boolean isDuplicateName(String newMarkupName);

	    public abstract void setMarkupFillStyle(int fillstyle);

	    public abstract void setMarkupTextBoxColorBackground(int r, int g, int b);

	    public abstract void createMarkup(String markupName);

	    public abstract void saveCurrentMarkup();

	    public abstract ChangeMarkInfo getChangeMarkInfo(int number);

	    public abstract void synchMarkupUI();

	    public abstract void enableMarkupChangeOwner();

	    public abstract void closeMarkupNoPrompt();

	    public abstract void cleanupMarkup();

	    public abstract void setMarkupFontSize(float fontsize);

	    /**
	     * Argument order is layer then markup, the reverse of openMarkup(String markupName, String
	     * layerName), and swapped arguments still compile since both are Strings.
	     */
	    public abstract void preloadMarkup(String layerName, String markupName);

	    public abstract void setMarkupBold(boolean bold);

	    /**
	     * Returns the date as a long, like DocModel.getCSFExpireDate.
	     */
	    public abstract long getMarkupDate(String name);

	    public abstract void setMarkupLineStyle(int linestyle);

	    public abstract void saveMarkup(String markupName);

	    public abstract boolean validateFindAndRedactScript(String scriptFname);

	    public abstract void openLocalMarkup();

	    public abstract void initializeMarkups();

	    public abstract void markupCancel();

	    public abstract boolean isValidName(String markupName);

	    public abstract int getMarkupPage(int page);

	    public abstract void openLocalMarkup(String filename, String directoryName);

	    public abstract void setMarkupFontAutoSize(boolean autosize);

	    public abstract boolean setNewRasterFilename(String rasterfname);

	    public abstract String[] getChangeMarkTitles();

	    public abstract void alterChangeMark(int number, String newTitle, String newAuthor,
	            String newReference);

	    public abstract void openMarkup(String markupName, String layerName);

	    public abstract int getChangeMarkCount();

	    public abstract void setMarkupHyperlink(String hyperlink);

	    public abstract void preloadReviewMarkup(String[] layerNames, String markupName);

	    public abstract int findAndRedact(String findText, String replaceText,
	            String pageRange, boolean matchCase);

	    public abstract void setMarkupLineWidth(float lineWidth);

	    public abstract void setMarkupTextUnderlined(boolean underlined);


}
