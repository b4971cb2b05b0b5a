package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.datamodel.MarkupProperties;

/**
 * A filter over markups.
 */
public interface MarkupFilter {

	/**
	 * Filter Markup.
	 * @param m The markup being considered.
	 * @return True if the markup passes the filter.
	 */
	public boolean accept(MarkupProperties m);
	

};
