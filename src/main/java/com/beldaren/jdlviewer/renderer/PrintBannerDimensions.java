package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.util.ViewerEnvironment;

/**
 * The printable area left inside the print banners, in inches. The renderer fills it in for the
 * printable page size; it is asked again once the page size or the banners have changed.
 */
public class PrintBannerDimensions {

    private float pageWidth;
    private float pageHeight;
    private float width;
    private float height;
    private boolean changed = true;

    public PrintBannerDimensions(float pageWidth, float pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public void setPrintableWidth(float pageWidth) {
        this.pageWidth = pageWidth;
        changed = true;
    }

    public void setPrintableHeight(float pageHeight) {
        this.pageHeight = pageHeight;
        changed = true;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * @return the width inside the banners.
     */
    public float getWidth(ViewerEnvironment environment) {
        update(environment);
        return width;
    }

    /**
     * @return the height inside the banners.
     */
    public float getHeight(ViewerEnvironment environment) {
        update(environment);
        return height;
    }

    private void update(ViewerEnvironment environment) {
        if (changed) {
            width = pageWidth;
            height = pageHeight;
            DLInterface.getInstance(environment).retrieveBannerDimensions(this);
            changed = false;
        }
    }
}
