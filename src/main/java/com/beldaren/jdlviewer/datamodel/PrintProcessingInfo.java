package com.beldaren.jdlviewer.datamodel;

public class PrintProcessingInfo {

	private String 	name;
	private int 	numOfCopies ;
	private int		startPage;
	private int		endPage;
	/**
	 * @return Returns the endPage.
	 */
	public int getEndPage() {
		return endPage;
	}
	/**
	 * @return Returns the startPage.
	 */
	public int getStartPage() {
		return startPage;
	}
	
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return Returns the numOfCopies.
	 */
	public int getNumOfCopies() {
		return numOfCopies;
	}

	
	public PrintProcessingInfo (String name, int numOfCopies , int start, int end)
	{
	     this.name = name ;
		 this.numOfCopies = numOfCopies ;
		 this.startPage = start;
		 this.endPage = end;
	}
}
