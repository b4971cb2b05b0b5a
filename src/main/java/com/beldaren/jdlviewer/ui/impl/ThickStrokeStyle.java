/*
 * Line style that always returns one shared BasicStroke, 3 units wide, and reports style code 0.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.BasicStroke;
import java.awt.Stroke;

class ThickStrokeStyle implements com.beldaren.jdlviewer.ui.impl.LineStyle {
	private java.awt.BasicStroke stroke = new BasicStroke(3F);

	public Stroke createStroke() {
		return stroke;
	}

	public int getStyleCode() {
		return 0;
	}
}
