/*
 * Vertical scroll bar look for ViewerVerticalScrollBar, matching the horizontal one. Two image
 * buttons are built up front from eight icons, BasicScrollBarUI receives them through the create
 * methods, and the thumb is drawn only while the owner has scrolling enabled.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

class KyScrollBarUI extends BasicScrollBarUI
{
	private final ViewerVerticalScrollBar owner;
	private JButton increaseButton;
	private JButton decreaseButton;

	/**
	 * The orientation argument is ignored. The same decrease button built in the constructor is
	 * returned on every call.
	 */
	protected JButton createDecreaseButton(int i)
	{
		return decreaseButton;
	}

	KyScrollBarUI(ViewerVerticalScrollBar imagescrollbar, Icon icon, Icon icon1, Icon icon2, Icon icon3, Icon icon4, Icon icon5, Icon icon6, Icon icon7)
	{
		owner = imagescrollbar;
		// icon4 to icon7 build the increase arrow, and icon to icon3 build the decrease arrow.
		// Both use the owner's environment.
		increaseButton = (new ImageButtonAction(ViewerVerticalScrollBar.getEnvironment(imagescrollbar), icon4, icon5, icon6, icon7)).getImageButton();
		decreaseButton = (new ImageButtonAction(ViewerVerticalScrollBar.getEnvironment(imagescrollbar), icon, icon1, icon2, icon3)).getImageButton();
	}

	protected void paintThumb(Graphics g, JComponent jcomponent, Rectangle rectangle)
	{
		// With scrolling disabled, painting is skipped entirely, so no thumb appears.
		if (ViewerVerticalScrollBar.isScrollEnabled(owner))
		{
			g.setColor(new Color(180, 180, 180));
			// The thumb is drawn as a raised 3D rectangle shrunk by one pixel per side, in the
			// same grey as the horizontal bar.
			g.fill3DRect(rectangle.x + 1, rectangle.y + 1, rectangle.width - 2, rectangle.height - 2, true);
		}
	}

	protected JButton createIncreaseButton(int i)
	{
		return increaseButton;
	}
}
