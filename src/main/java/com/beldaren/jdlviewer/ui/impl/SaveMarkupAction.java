/*
 * Each time it fires, asks the bean supplied at construction to save its current markup and does
 * nothing else.
 */
package com.beldaren.jdlviewer.ui.impl;

class SaveMarkupAction implements java.awt.event.ActionListener {
	SaveMarkupAction(ViewerToolBar viewertoolbar, com.beldaren.jdlviewer.bean.BravaBean bravabean) {
		owner = viewertoolbar;
		bean = bravabean;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		bean.saveCurrentMarkup();
	}

	private final ViewerToolBar owner;
	private final com.beldaren.jdlviewer.bean.BravaBean bean;
}
