/*
 * Per-page thumbnail support: prepareThumbnail reports a boolean for a page, drawThumbnail paints
 * a page into a rectangle of a canvas, and two index queries give aspect ratio and redline
 * presence.
 */
package com.beldaren.jdlviewer.datamodel;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface IThumbnailRenderer {
	public abstract boolean hasRedlineElements(int index);

	public abstract double getAspectRatio(int i);

	public abstract boolean prepareThumbnail(int page);

	public abstract void drawThumbnail(Canvas can, Rectangle rec,
			Graphics highlight, int page);

}
