package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

/**
 * Helper of the tool bar: holds the line weights check box and follows the
 * mouse over the buttons added to it.
 */
class ButtonGroupHelper
{

	private ViewerEnvironment environment;
	private JCheckBox lineWeightsBox;
	private int mouseX;
	private int mouseY;

	ButtonGroupHelper(ViewerEnvironment env)
	{
		environment = env;
		lineWeightsBox = new JCheckBox((String) null, true);
		lineWeightsBox.setToolTipText(Resource.getIGCResourceBundle().getString("Show line weights"));
		lineWeightsBox.addActionListener(new LineWeightsListener(this));
	}

	/**
	 * Adds a button whose mouse position the helper follows.
	 */
	void addButton(AbstractButton button)
	{
		button.addMouseMotionListener(new MouseTrackListener(this));
	}

	static JCheckBox getLineWeightsBox(ButtonGroupHelper helper)
	{
		return helper.lineWeightsBox;
	}

	static ViewerEnvironment getBean(ButtonGroupHelper helper)
	{
		return helper.environment;
	}

	static void setMouseX(ButtonGroupHelper helper, int x)
	{
		helper.mouseX = x;
	}

	static void setMouseY(ButtonGroupHelper helper, int y)
	{
		helper.mouseY = y;
	}
}
