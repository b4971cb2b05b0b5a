package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class MouseToolButtonAction extends ImageButtonAction {

	private int tool;


	/**
	 *  Constructor for the Action object.
	 * 
	 * @param text     text to be used to labeling the button
	 * @param disabled image icon to be used when the button is disabled.
	 * @param f        image icon to be used when the button is enabled.
	 * @param rf       image icon to be used when the cursor is over the button.
	 * @param pf       image icon to be used when the button is pressed.
	 * @param tool     mouse tool to be set.
	 */
	MouseToolButtonAction(ViewerEnvironment env, String text, Icon disabled, Icon f, Icon rf, Icon pf, int tool) {
		super(env, text, disabled, f, rf, pf);
		this.tool = tool;
	}
	
	/**
	 *  Sets the mouse tool when the button is activated.
	 * 
	 * @param e action event
	 */
	public void actionPerformed(ActionEvent e) {    
		BravaBeanFactory.getInterface(env).setMouseTool(tool);
	}
	
}
