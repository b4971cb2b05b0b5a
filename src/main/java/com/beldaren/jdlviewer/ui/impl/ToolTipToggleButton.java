/*
 * A toggle button whose tooltip always appears at a fixed point above and right of the button's
 * top-left corner, wherever the mouse is. It also keeps the ViewerButtonAction it belongs to.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JToggleButton;

class ToolTipToggleButton extends JToggleButton
{

	private final ViewerButtonAction owner;

	ToolTipToggleButton(ViewerButtonAction viewerbuttonaction, Icon icon)
	{
		super(icon);
		owner = viewerbuttonaction;
	}

	public Point getToolTipLocation(MouseEvent mouseevent)
	{
		// Swing reads this point in the button's own coordinates, so the tip shows 10 pixels right
		// and 30 pixels above the button's top edge.
		return new Point(10, -30);
	}
}
