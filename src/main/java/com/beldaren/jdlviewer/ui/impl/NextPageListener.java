/*
 * Moves the viewer bean for the helper's environment to the next page each time the action fires.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextPageListener implements ActionListener {

	private final ButtonGroupHelper owner;

	NextPageListener(ButtonGroupHelper owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		BravaBeanFactory.getInterface(ButtonGroupHelper.getBean(owner)).nextPage();

	}

}
