/*
 * Horizontal scroll bar look for ViewerScrollBar. Its two arrow buttons are built once in the
 * constructor from image icons, and the thumb is painted only while the owner allows scrolling.
 * BasicScrollBarUI asks for the arrow buttons through createIncreaseButton and
 * createDecreaseButton, which hand back those prebuilt buttons.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

class KxScrollBarUI extends BasicScrollBarUI
{

	private final ViewerScrollBar owner;
	private JButton increaseButton;
	private JButton decreaseButton;

	/**
	 * The orientation argument is ignored. Every call returns the same button instance built in
	 * the constructor.
	 */
	protected JButton createIncreaseButton(int i)
	{
		return increaseButton;
	}

	protected void paintThumb(Graphics g, JComponent jcomponent, Rectangle rectangle)
	{
		// When the owner reports scrolling disabled, no thumb is drawn, so only the track shows.
		if (ViewerScrollBar.isScrollEnabled(owner))
		{
			g.setColor(new Color(180, 180, 180));
			// A raised light-grey rectangle inset one pixel on each side. Example: a thumb at (10,
			// 0) sized 40 by 16 is filled at (11, 1) sized 38 by 14.
			g.fill3DRect(rectangle.x + 1, rectangle.y + 1, rectangle.width - 2, rectangle.height - 2, true);
		}
	}

	KxScrollBarUI(ViewerScrollBar viewerscrollbar, Icon icon, Icon icon1, Icon icon2, Icon icon3, Icon icon4, Icon icon5, Icon icon6, Icon icon7)
	{
		owner = viewerscrollbar;
		// The last four icons (normal, rollover, pressed-like states as ImageButtonAction takes
		// them) form the increase button, and the first four form the decrease button.
		increaseButton = (new ImageButtonAction(ViewerScrollBar.getEnvironment(viewerscrollbar), icon4, icon5, icon6, icon7)).getImageButton();
		decreaseButton = (new ImageButtonAction(ViewerScrollBar.getEnvironment(viewerscrollbar), icon, icon1, icon2, icon3)).getImageButton();
		
	}

	protected JButton createDecreaseButton(int i)
	{
		return decreaseButton;
	}
}
