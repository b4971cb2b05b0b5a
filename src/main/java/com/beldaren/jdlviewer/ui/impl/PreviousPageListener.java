/*
 * Moves the viewer bean for the helper's environment back one page each time the action fires,
 * mirroring NextPageListener.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousPageListener implements ActionListener {

private final ButtonGroupHelper owner;
	
	PreviousPageListener(ButtonGroupHelper owner){
	    this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		
		BravaBeanFactory.getInterface(ButtonGroupHelper.getBean(owner)).previousPage();

	}

}
