package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.ToolTipManager;

/**
 * The text field editing the page selector of a <code>BannerControlPanel</code>.
 * It covers the combo box, so it shows the page selector's tool tip (the name
 * of the current page) itself.
 */
class ComboEditorTextField extends JTextField
{

	private final BannerControlPanel owner;

	ComboEditorTextField(BannerControlPanel bannercontrolpanel)
	{
		super(9);
		owner = bannercontrolpanel;
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public String getToolTipText(MouseEvent mouseevent)
	{
		return BannerControlPanel.getPageSelector(owner).getToolTipText();
	}
}
