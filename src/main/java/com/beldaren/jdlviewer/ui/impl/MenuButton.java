package com.beldaren.jdlviewer.ui.impl;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button owning a popup menu, which it shows below itself.
 */
class MenuButton extends JButton
{

	private JPopupMenu popupMenu;

	MenuButton(Icon icon, JPopupMenu popupMenu)
	{
		super(icon);
		this.popupMenu = popupMenu;
		setFocusPainted(false);
		setMargin(new Insets(4, 4, 4, 4));
	}

	static JPopupMenu getPopupMenu(MenuButton menubutton)
	{
		return menubutton.popupMenu;
	}

	/**
	 * Shows the popup menu below the button.
	 */
	void handleAction()
	{
		popupMenu.show(this, 0, getHeight());
	}
}
