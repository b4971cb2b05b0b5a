package com.beldaren.jdlviewer.datamodel;

public class PageData {
	
	private int 	pageCnt;
	private String[]	pageNames;
	private int     currentIndex;
	
	/**
	 * @return Returns the pageNames.
	 */
	public String[] getPageNames() {
		return pageNames;
	}
	
	public PageData (int page_cnt, String []  names, int current_index)
	{
		pageCnt = page_cnt ;
		pageNames = names;
		currentIndex = current_index ;	    
	}
	/**
	 * @return Returns the currentIndex.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	
	/**
	 * @return Returns the pageCnt.
	 */
	public int getPageCount() {
		return pageCnt;
	}
}
