/*
 * Contract for a selectable markup line style: a numeric code for the viewer bean and a Stroke to
 * draw it, with shared dash and gap lengths.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Stroke;

interface LineStyle {
	
    public static final float SHORT_DASH_LENGTH = 4.0f;
    public static final float LONG_DASH_LENGTH = 10.0f;
    public static final float GAP_LENGTH = 4.0f;
    
    int getStyleCode();
    
    Stroke createStroke();
}
