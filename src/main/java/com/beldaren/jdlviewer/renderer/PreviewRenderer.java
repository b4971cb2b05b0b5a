package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Canvas;
import java.awt.Graphics;

/**
 * The canvas of the print dialog on which the renderer draws the preview of
 * the printed page. The print dialog registers it for the preview; whenever
 * the canvas is painted, the page preview is drawn again.
 */
public class PreviewRenderer extends Canvas {
	private ViewerEnvironment environment;

	public PreviewRenderer(ViewerEnvironment environment) {
		this.environment = environment;
	}

	public void paint(Graphics g) {
		BravaBeanFactory.getInterface(environment).paintPreview();
	}
}
