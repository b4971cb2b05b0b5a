package com.beldaren.jdlviewer.datamodel;

public interface PageModel {
	/**
	 * Sets the current page.
	 */
	public abstract void setCurrentPage(int i);

	/**
	 * Retrieve the current page index.
	 * 
	 * @return The index of the current page.
	 * 
	 */
	public abstract int getCurrentPage();

	public abstract void lastPage();

	public abstract void previousPage();

	public abstract void firstPage();

	public abstract void nextPage();

	public abstract PageData getPageData();

	/**
	 * Retrieve the number of pages in the document
	 * 
	 * @return The number of pages in the document
	 */
	public abstract int getPageCount();

}
