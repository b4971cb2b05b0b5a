package com.beldaren.jdlviewer.ui.impl;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A panel owning a popup menu, which it shows where the mouse is released
 * over it.
 */
class PopupPanel extends JPanel
{

	private JPopupMenu popupMenu;

	PopupPanel(JPopupMenu popupMenu)
	{
		super(new BorderLayout());
		this.popupMenu = popupMenu;
		setBackground(null);
		addMouseListener(new PopupMenuReleaseListener(this));
	}

	static JPopupMenu getPopupMenu(PopupPanel popuppanel)
	{
		return popuppanel.popupMenu;
	}
}
