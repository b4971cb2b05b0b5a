package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class CommandButtonAction extends ImageButtonAction {

	private int command;


	/**
	 *  Constructor for the Action object.
	 * 
	 * @param text    text to be used to labeling the button
	 * @param command command to be executed.
	 */
	CommandButtonAction(ViewerEnvironment env, String text, int command) {
		this(env, text, null, null, null, null, command);
	}


	/**
	 *  Constructor for the Action object.
	 * 
	 * @param text     text to be used to labeling the button
	 * @param disabled image icon to be used when the button is disabled.
	 * @param f        image icon to be used when the button is enabled.
	 * @param rf       image icon to be used when the cursor is over the button.
	 * @param pf       image icon to be used when the button is pressed.
	 * @param command  command to be executed.
	 */
	CommandButtonAction(ViewerEnvironment env, String text, Icon disabled, Icon f, Icon rf, Icon pf, int command) {
		super(env, text, disabled, f, rf, pf);
		this.command = command;
	}
	

	/**
	 *  Executes the command when the button is activated.
	 * 
	 * @param e action event
	 */	
	public void actionPerformed(ActionEvent e) {    
		BravaBeanFactory.getInterface(env).executeCommand(command);
	}
	
}
