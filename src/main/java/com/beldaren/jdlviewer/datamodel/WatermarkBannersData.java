/*
 * Holds the text for page banners by region, a screen banner, a screen watermark, a watermark and
 * the banner font, all read from viewer configuration parameters. A flag array records which
 * values came from parameters, and clear() keeps those while resetting the rest. Regions use flag
 * indices 0 to n-1, where n is the region count, and the three single values use n, n+1 and n+2.
 * For example, with four regions the indices are 4, 5 and 6, and the array has 7 slots.
 */
package com.beldaren.jdlviewer.datamodel;

import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Font;

import unnamed.StringDecoder;

public class WatermarkBannersData implements Cloneable, FontModel{
	
	public static int WATERMARK_INDEX;
	public static int SCREEN_BANNER_INDEX;
	public static int SCREEN_WATERMARK_INDEX;
	/**
	 * Flag array length: the region count plus the three single values.
	 */
	private static int paramSetIndexCount;
	
	static{
		WATERMARK_INDEX = WatermarkBannersModel.REGION_NAMES.length + 2;
		SCREEN_BANNER_INDEX = WatermarkBannersModel.REGION_NAMES.length + 1;
		SCREEN_WATERMARK_INDEX = WatermarkBannersModel.REGION_NAMES.length + 0;		
		paramSetIndexCount = WatermarkBannersModel.REGION_NAMES.length + 3;		
	}
	
	private static int numRegions = WatermarkBannersModel.REGION_NAMES.length;
	/**
	 * This is sized from a static value set in the static block, which has already run before any
	 * instance exists.
	 */
	private boolean[] setAsParam = new boolean [paramSetIndexCount];	
	private String[][] banners = new String[numRegions][];
	private String watermark;
	private String screenBanner;
	private String screenWatermark;	
	private Font font;
	
	private WatermarkBannersData(){
		for(int i = 0; i < numRegions; i++){
			// Each region holds exactly ten lines, and the rest of the class assumes indices 0 to
			// 9.
			banners[i] = new String[10];
		}			
	}
	
	
	
	/**
	 * Reads ten parameters named by the region name followed by 1 through 10 into slots 0 to 9.
	 * The region is flagged if any of them differs from the decoded sentinel.
	 */
	private void initRegion(int region, ViewerEnvironment env){
		for(int i = 1; i <= 10; i++){			
			this.banners[region][i-1] = env.getConfigurationParameter(WatermarkBannersModel.REGION_NAMES[region] + i);
			if(!StringDecoder.decode("").equals(this.banners[region][i-1]) ){
				setAsParam[region] = true;
			}						
		}		
	}
	
	public WatermarkBannersData(ViewerEnvironment env){		
		this();
		
		this.screenWatermark = env.getConfigurationParameter("screenwatermark");
		if(!StringDecoder.decode("").equals(this.screenWatermark) ){
			setAsParam[SCREEN_WATERMARK_INDEX] = true;
		}												
		
		this.screenBanner = env.getConfigurationParameter("screenbanner");
		if(!StringDecoder.decode("").equals(this.screenBanner) ){
			setAsParam[SCREEN_BANNER_INDEX] = true;
		}																		
		
		this.watermark = env.getConfigurationParameter("watermark");
		if(!StringDecoder.decode("").equals(this.watermark) ){
			setAsParam[WATERMARK_INDEX] = true;
		}																		
		
		for(int i = 0; i < numRegions; i+=1){
			initRegion(i, env);
		}		
		
		String name = env.getConfigurationParameter("bannerfontname");
		// Falls back to Arial when the parameter equals the decoded sentinel.
		if(StringDecoder.decode("").equals(name)){		
			name = "Arial";
		}		
		
		int style;
		try{
			style = Integer.parseInt(env.getConfigurationParameter("bannerfontstyle"));
		}
		catch(Exception e){
			style = 0;
		}
		
		// This keeps the style within the 0 to 3 range of plain, bold, italic and bold italic, so
		// an unparsable or out-of-range value becomes plain.
		if(style < 0 || style > 3){
			style = 0;
		}
		
		int size;
		try{
			size = Integer.parseInt(env.getConfigurationParameter("bannerfontsize"));
		}
		catch(Exception e){
			size = 12;
		}
		
		// Clamps the size to between 8 and 144, so "200" gives 144, "5" gives 8 and an unparsable
		// value gives 12.
		if(size < 8){
			size = 8;
		}
		
		if(size > 144){
			size = 144;
		}						
		
		this.font = new Font(name, style, size);
	}
	
	// XORs each character with a repeating five-value key
	private static String decodeString(String query){
		char[] ar = query.toCharArray();
		int i = 0;
		while(i < ar.length){
			int key;
			switch(i % 5){
				case 0:{
					key = 64;
					break;
				}
				
				case 1:{
					key = 51;
					break;					
				}
				
				case 2:{
					key = 87;
					break;					
				}				
				
				case 3:{
					key = 88;
					break;					
				}								
				
				default:{
					key = 117;
					break;					
				}								
			}
			ar[i] = (char)(ar[i]^key);
			i++;				
		}
		
		return new String(ar);		
	}
	
	public String getScreenBanner(){
		return this.screenBanner;
	}	
	
	public String getScreenWatermark(){
		return this.screenWatermark;
	}	
	
	/**
	 * Returns the internal array itself, so writes by the caller change this object.
	 */
	public String[] getBanners(int region){
		return this.banners[region];
	}
	
	public void setScreenBanner(String banner, boolean asParam){
		this.screenBanner = banner;
		if(asParam && !StringDecoder.decode("").equals(banner)){
			setAsParam[SCREEN_BANNER_INDEX] = true;
		}		
	}
	
	/**
	 * The index must be from 0 to 9. A flag is only ever set here, never cleared.
	 */
	public void setBanner(String banner, int region, int index, boolean asParam){
		this.banners[region][index] = banner;
		if(asParam && !StringDecoder.decode("").equals(banner)){
			setAsParam[region] = true;
		}
	}
					
	public void setWatermark(String watermark, boolean asParam){
		this.watermark = watermark;
		if(asParam && !StringDecoder.decode("").equals(watermark)){
			setAsParam[WATERMARK_INDEX] = true;
		}		
	}
		
	public void setScreenWatermark(String watermark, boolean asParam){
		this.screenWatermark = watermark;
		if(asParam && !StringDecoder.decode("").equals(watermark)){
			setAsParam[SCREEN_WATERMARK_INDEX] = true;
		}		
	}	
	
	/**
	 * Joins the ten lines with newlines, writing null or empty lines as blank lines, then cuts the
	 * text after the last non-empty line. For example, "A", null, "B" and seven nulls give
	 * "A\n\nB", and ten empty lines give a zero-length string.
	 */
	public String getBannersInOneString(int region){
		StringBuffer result = new StringBuffer();
		int lastCorrectLen = 0;
		for(int i = 0; i < 10; i++){			
			String tmp = banners[region][i];			
			if( tmp == null ){				
				result.append('\n');
				continue;
			}
			
			int tmpLen = tmp.length();			
			if( tmpLen <= 0){				
				result.append('\n');
				continue;
			}

			result.append(tmp);
			lastCorrectLen = result.length();
			result.append('\n');
		}
		result.setLength(lastCorrectLen);
		return new String(result);
	}		
	
	public String getWatermark(){
		return this.watermark;
	}
	
	public void setFont(Font font){
		this.font = font;
	}
	
	public Font getFont(){
		return this.font;
	}
	
	/**
	 * Resets only the values whose flag is unset, so values supplied as parameters survive.
	 */
	public void clear(){		
		for(int i = 0; i < numRegions; i++){
			if(!setAsParam[i]){
				banners[i] = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
										  StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")					
				};
			}
		}
		
		if(!setAsParam[SCREEN_WATERMARK_INDEX]){
			screenWatermark = StringDecoder.decode("");							
		}
		
		if(!setAsParam[SCREEN_BANNER_INDEX]){
			screenBanner = StringDecoder.decode("");
		}
				
		if(!setAsParam[WATERMARK_INDEX]){
			watermark = StringDecoder.decode("");
		}
	}
	
	/**
	 * Uses the private constructor so only fresh arrays are allocated, with no configuration read.
	 * The strings are shared, since they are immutable.
	 */
	public Object clone(){
		WatermarkBannersData result = new WatermarkBannersData();
		
		result.screenWatermark = this.screenWatermark;
		result.screenBanner = this.screenBanner;
		result.watermark = this.watermark;
		
		for(int i = 0; i < numRegions; i++){
			for(int j = 0; j < 10; j++){
				result.banners[i][j] = this.banners[i][j];
			}
		}
		
		for(int i = 0; i < paramSetIndexCount; i++){
			result.setAsParam[i] = this.setAsParam[i];
		}
		
		// Rebuilds the font from its name, style and size only.
		result.font = new Font(this.font.getName(), this.font.getStyle(), this.font.getSize());
		
		return result;
	}
	
	public boolean isSetAsParam(int ind){
		return this.setAsParam[ind];
	}

}
