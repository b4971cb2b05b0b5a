/*
 * Loads print settings from the property interface that BravaBeanFactory.getInterface returns for
 * a ViewerEnvironment, keeps them in fields that the setters change in memory, and writes them
 * back through save. Every value is read and written under the same (3, key) pair, and the color
 * option is kept as one int but stored as two booleans. saveAsDefaults marks the settings
 * persistent and saves, saveLast saves only while they are not persistent, and clearDefaults
 * resets every field to built-in values, clears the persistent flag and saves.
 */
package com.beldaren.jdlviewer.datamodel;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

public class PrintDefaults {

	/**
	 * Equals the colorOption the constructor derives when neither stored boolean under keys 4 and
	 * 5 is true, and the value clearDefaults restores.
	 */
	public static final int DEF_COLOR = 2; 

	public static final int RANGE_ALL_PAGES 	= 	0;
	public static final int RANGE_CURRENT_PAGE  = 1;  
	public static final int RANGE_TO_FROM_PAGES = 2;
	public static final int RANGE_CURRENT_VIEW = 3;

	/**
	 * Reset value that clearDefaults gives minLineThickness.
	 */
	public static final float DEF_MIN_LINE_THICKNESS =  0.005906F;
	public static final int  DEF_RANGE_OPTION = RANGE_ALL_PAGES;	
	
	public static final int  SCALE_TO_PAGE = 0;
	public static final int  SCALE_PRESET_RATIO = 1;
	public static final int  SCALE_CUSTOM_RATIO = 2;



	private int unitType ;
	private int lineThicknessUnitIndex;
	private float	minLineThickness;
	/**
	 * The initializer runs first and the constructor overwrites it with the stored value, so it
	 * never survives construction.
	 */
	private int rangeOption = RANGE_CURRENT_PAGE;
	private int colorOption;
	private boolean autoRotate ;
	private boolean printChangeMarks;
      
	private boolean persistentSettings ;

	/**
	 * Kept so save writes to the property interface of the same environment the values were read
	 * from.
	 */
	private ViewerEnvironment env;
	
	
	public void setAutoRotate(boolean autoRotate) {
		this.autoRotate = autoRotate;
	}
	public void saveAsDefaults() {
		// Set before save so the stored persistent flag becomes true and later saveLast calls stop
		// writing.
		persistentSettings = true;
		save();
	}
	public void setMinLineThickness(float minLineThickness) {
		this.minLineThickness = minLineThickness;
	}
	public void saveLast() {
		// Skips writing once persistentSettings is true, whether set by saveAsDefaults or read as
		// true at construction, so later setter changes stay in memory only.
		if(!persistentSettings) save();
	}
	public boolean getPrintChangeMarks() {
		return printChangeMarks;
	}
	public int getColorOption() {
		return colorOption;
	}
	public void setColorOption(int colorOption) {
		this.colorOption = colorOption;
	}
	public int getLineThicknessUnit() {
		return lineThicknessUnitIndex;
	}
	public void setLineThicknessUnit(int lineThicknessUnit) {
		this.lineThicknessUnitIndex = lineThicknessUnit;
	}
	public int getUnitType() {
		return unitType;
	}
	public float getMinLineThickness() {
		return minLineThickness;
	}
	public PrintDefaults(ViewerEnvironment env) {
		boolean tempTog = MarkupProperties.toggleState;
		this.env = env;
		// Each field comes from its own getInterface(env) call with first argument 3 and a key;
		// save must use the same keys for values to round-trip.
		rangeOption = BravaBeanFactory.getInterface(env).getPropertyInt(3, 12);
	    minLineThickness = BravaBeanFactory.getInterface(env).getPropertyReal(3, 6 );
	    lineThicknessUnitIndex = BravaBeanFactory.getInterface(env).getPropertyInt(3, 15 );
	    boolean blkWhiteSt = BravaBeanFactory.getInterface(env).getPropertyBoolean(3,  4 );
	    boolean forceBwSt = BravaBeanFactory.getInterface(env).getPropertyBoolean(3,  5 );
	    // Black and white wins: key 4 true gives 1, otherwise key 5 true gives 0, and both false
	    // give 2.
	    colorOption = blkWhiteSt?1:(forceBwSt?0:2);
	    autoRotate = BravaBeanFactory.getInterface(env).getPropertyBoolean(3,  10 );
	    printChangeMarks = BravaBeanFactory.getInterface(env).getPropertyBoolean(3,  24 );
	    unitType = BravaBeanFactory.getInterface(env).getPropertyInt(3, 13 );
	    persistentSettings =BravaBeanFactory.getInterface(env).getPropertyBoolean(3,  14 );

	    if(BravaBeanFactory.creationToggle)  MarkupProperties.toggleState = !tempTog;
	}
	/**
	 * Called by saveAsDefaults, saveLast and clearDefaults; the setters never call it.
	 */
	protected void save() {
		
		boolean tempTog = MarkupProperties.toggleState;
		BravaBeanFactory.getInterface(env).setPropertyInt(3, 12, rangeOption);
	    BravaBeanFactory.getInterface(env).setPropertyReal(3, 6, minLineThickness );
	    BravaBeanFactory.getInterface(env).setPropertyInt(3, 15, lineThicknessUnitIndex );
	    // Inverse of the constructor mapping: option 1 writes key 4 true and key 5 false, 0 writes
	    // false and true, and 2 writes both false; any other value also writes both false and
	    // reloads as 2.
	    BravaBeanFactory.getInterface(env).setPropertyBoolean(3, 4, colorOption==1 );
	    BravaBeanFactory.getInterface(env).setPropertyBoolean(3, 5 , colorOption==0 );
	    BravaBeanFactory.getInterface(env).setPropertyBoolean(3, 10 , autoRotate );
	    BravaBeanFactory.getInterface(env).setPropertyBoolean(3, 24, printChangeMarks );
	    BravaBeanFactory.getInterface(env).setPropertyInt(3, 13, unitType );
	    BravaBeanFactory.getInterface(env).setPropertyBoolean(3, 14, persistentSettings );
	    if(tempTog) BravaBeanFactory.creationToggle = !BravaBeanFactory.creationToggle;
  }

	public void setRangeOption(int rangeOption) {
		this.rangeOption = rangeOption;
		// setRangeOption(2) stores RANGE_CURRENT_PAGE (1); the constructor does no such mapping,
		// so a stored 2 is read back as is.
		if (this.rangeOption == RANGE_TO_FROM_PAGES)
			this.rangeOption = RANGE_CURRENT_PAGE; 
	}

	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}

	public boolean getAutoRotate() {
		return autoRotate;
	}

	/**
	 * Uses RANGE_ALL_PAGES, the same value as DEF_RANGE_OPTION, and saves with persistentSettings
	 * false, so saveLast writes again afterwards.
	 */
	public void clearDefaults() {
	    rangeOption =  RANGE_ALL_PAGES;
	    minLineThickness =  DEF_MIN_LINE_THICKNESS;
	    lineThicknessUnitIndex = 0;
	    colorOption = 	  DEF_COLOR;
	    autoRotate = true;
	    printChangeMarks = false;
	    unitType = 0;
	    persistentSettings =false;
	    save();
	}
	public boolean getPersistentSettings() {
		return persistentSettings;
	}
	public void setPrintChangeMarks(boolean printChangeMarks) {
		this.printChangeMarks = printChangeMarks;
	}
	public int getRangeOption() {
		return rangeOption;
	}

}
