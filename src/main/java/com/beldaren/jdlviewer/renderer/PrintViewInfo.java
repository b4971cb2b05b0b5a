package com.beldaren.jdlviewer.renderer;

/**
 * The region of the current view, or of a print region, given by its four corners
 * {x1, y1, x2, y2, x3, y3, x4, y4} in drawing units.
 */
public class PrintViewInfo extends PrintPageInfo {

    private float[] corners;

    public PrintViewInfo(float[] corners) {

        this.corners = corners;
        float minX = corners[0];
        float maxX = corners[0];
        float minY = corners[1];
        float maxY = corners[1];
        for (int i = 2; i < 8; i += 2) {
            minX = Math.min(minX, corners[i]);
            maxX = Math.max(maxX, corners[i]);
            minY = Math.min(minY, corners[i + 1]);
            maxY = Math.max(maxY, corners[i + 1]);
        }
        width = maxX - minX;
        height = maxY - minY;
        offsetX = minX;
        offsetY = minY;
        centerX = (minX + maxX) / 2;
        centerY = (minY + maxY) / 2;
    }

    public float[] getClipBounds() {
        return corners;
    }
}
