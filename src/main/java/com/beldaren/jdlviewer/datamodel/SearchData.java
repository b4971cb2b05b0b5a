/*
 * Holds a page position and a flag that, when true, reverses search direction; getDirection
 * returns that flag.
 */
package com.beldaren.jdlviewer.datamodel;

public class SearchData
{
	public SearchData(int p_iPage, boolean p_bInvertDirect)
	{
		position = p_iPage;
		invertDirection = p_bInvertDirect;
	}

	public boolean getDirection()
	{
		return invertDirection;
	}

	public int getPosition()
	{
		return position;
	}


	private int		position;
	private boolean	invertDirection;

}
