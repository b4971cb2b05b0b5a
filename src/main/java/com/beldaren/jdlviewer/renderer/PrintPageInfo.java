package com.beldaren.jdlviewer.renderer;

/**
 * The print characteristics of a page, filled in by the renderer: its size, rotation, offset and
 * center in drawing units, the view scale and the size of a drawing unit in inches.
 */
public class PrintPageInfo implements PrintRegion {

    protected float width;
    protected float height;
    protected float rotation;
    protected float offsetX;
    protected float offsetY;
    protected float centerX;
    protected float centerY;
    protected float scale;
    protected float sourceScale;

    public PrintPageInfo() {
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    /**
     * @return the scale of the page.
     */
    public float getScale() {
        return scale;
    }

    /**
     * @return the size of a drawing unit in inches.
     */
    public float getSourceScale() {
        return sourceScale;
    }

    /**
     * @return the corners of the page.
     */
    public float[] getClipBounds() {
        return new float[] {offsetX, offsetY, offsetX + width, offsetY, offsetX + width, offsetY + height, offsetX,
                            offsetY + height};
    }
}
