/*
 * Prepares one page's thumbnail when client conversion is on or the bean's getXDL for that page is
 * non-null, then reports the result to the cell.
 */
package com.beldaren.jdlviewer.ui.impl;

class ThumbnailTask implements Runnable {

	private final ThumbnailPane loader;

	ThumbnailTask(ThumbnailPane thumbnailpane, ThumbnailCell thumbnailcell, int i) {
		loader = thumbnailpane;
		callback = thumbnailcell;
		page = i;
	}

	public void run() {
		boolean flag = false;
		com.beldaren.jdlviewer.bean.BravaBean bravabean = com.beldaren.jdlviewer.bean.BravaBeanFactory
				.getInterface(ThumbnailPane.getEnvironment(loader));
		try {
			if (ThumbnailPane.isConvertOnClient(loader) || bravabean.getXDL(page) != null)
				flag = bravabean.prepareThumbnail(page);
		} finally {
			// This runs in finally, so the cell is told false even when preparation throws.
			callback.setSelected(page, flag);
		}
	}

	ThumbnailCell callback;
	int page;
}
