/*
 * Interface to read a ScrollData snapshot and to set either scroll position.
 */
package com.beldaren.jdlviewer.datamodel;

public interface ScrollModel
{
	ScrollData getScrollData();

	void setVPos(int p_iScrollPos);

	void setHPos(int p_iScrollPos);
}
