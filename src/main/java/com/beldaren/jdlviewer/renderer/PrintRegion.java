package com.beldaren.jdlviewer.renderer;

/**
 * The drawing region that is printed: the page of a <code>PrintPageInfo</code>
 * or the current view of a <code>PrintViewInfo</code>, in drawing units.
 */
public interface PrintRegion {

    public float getWidth();

    public float getHeight();

    /**
     * @return the rotation angle of the drawing, in degrees.
     */
    public float getRotation();

    public float getOffsetX();

    public float getOffsetY();

    public float getCenterX();

    public float getCenterY();

    /**
     * @return the bounds the print is clipped to when region clipping is on.
     */
    public float[] getClipBounds();
}
