/*
 * Copies the firing toggle button's selected state into the markup-text underline setting of the
 * bean for the controller's environment. If the event source is not a JToggleButton, the cast
 * fails.
 */
package com.beldaren.jdlviewer.ui.impl;

class UnderlineToggleAction implements java.awt.event.ActionListener {

	private final UnderlineToggleButton controller;

	UnderlineToggleAction(UnderlineToggleButton underlinetogglebutton) {
		controller = underlinetogglebutton;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		javax.swing.JToggleButton jtogglebutton = (javax.swing.JToggleButton) actionevent.getSource();
		com.beldaren.jdlviewer.bean.BravaBeanFactory
				.getInterface(UnderlineToggleButton.getEnvironment(controller)).setMarkupTextUnderlined(jtogglebutton
				.isSelected());
	}
}
