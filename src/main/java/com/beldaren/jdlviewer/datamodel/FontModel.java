package com.beldaren.jdlviewer.datamodel;

import java.awt.Font;

public interface FontModel {
	/**
	 * Set the font for the document viewer.
	 * 
	 * @param f
	 *            The new font.
	 * @see java.awt.Font
	 */
	public abstract void setFont(Font f);

	/**
	 * Get the font currently used in the document viewer.
	 * 
	 * @return The font in use in the DocViewer.
	 * @see java.awt.Font
	 */
	public abstract Font getFont();
}
