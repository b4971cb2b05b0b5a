/*
 * Line style that draws a 3-unit-wide dash-dot line made of a 10-unit dash, a 4-unit gap, a 4-unit
 * dot and a 4-unit gap, which repeats every 22 units.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.BasicStroke;
import java.awt.Stroke;

class LongDashDotStroke implements LineStyle {
    private BasicStroke stroke;

    public Stroke createStroke() {
       return(stroke);
    }

    LongDashDotStroke() {
        final float[] dash1 = {
           10.0f, 4.0f, 4.0f, 4.0f
        };
        stroke = new BasicStroke(3.0f, BasicStroke.CAP_BUTT,
                                 BasicStroke.JOIN_ROUND, 1.0f, dash1, 0.0f);
    }

    public int getStyleCode() {
       return(3);
    }
}
