package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PopupMenuGroupListener extends MouseAdapter implements
		PopupMenuListener {
	private ButtonPair[] buttons;
	private boolean[] selected;

	/**
	 * If a button was entered check whether any menu is opened and if so and
	 * if the associated menu is not the one in focus switch to the other menu.
	 * 
	 * @param me
	 *            the mouse event
	 */
	@Override
	public void mouseEntered(MouseEvent me) {
		// check whether any of the menus is open
		int selectedIndex = findSelectedIndex();
		if (selectedIndex >= 0) {
			boolean otherButtonPressed = true;
			for (int i = 0; i < buttons.length; i++) {
				Object from = me.getSource();
				if (buttons[i].getDropButton() == from || buttons[i].getDisplayToggle() == from) {
					otherButtonPressed = false;
					if (i != selectedIndex) {
						buttons[selectedIndex].hidePopup();
						buttons[i].showPopup();
						break;
					}
				}
			}

			if (otherButtonPressed) {
				buttons[selectedIndex].hidePopup();
			}
		}
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent pme) {
		Object from = pme.getSource();
		for ( int i = 0; i< buttons.length; i++) {
			if (buttons[i].getPopupMenu() == from ) {
				selected[i] = false;
				return;
			}
		}

	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
		Object from = pme.getSource();
		for ( int i = 0; i< buttons.length; i++) {
			if (buttons[i].getPopupMenu()  == from ) {
				selected[i] = true;
				return;
			}
		}

	}

	public PopupMenuGroupListener(ButtonPair[] buttons) {
		super();

		this.buttons = buttons;
		this.selected = new boolean[buttons.length];

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].addListenerToButtons(this);
			buttons[i].getPopupMenu().addPopupMenuListener(this);
		}
	}

	/**
	 * Method used to register a button with this Listener.
	 * 
	 * @param button
	 *            the button to register
	 */
	public void registerButton(AbstractButton  button) {
		button.addMouseListener(this);
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
		Object from = pme.getSource();
		for ( int i = 0; i< buttons.length; i++) {
			if (buttons[i].getPopupMenu()  == from ) {
				selected[i] = false;
				return;
			}
		}
	}

	private int findSelectedIndex() {
		int selectedIndex = -1;
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				selectedIndex = i;
				break;
			}
		}
		return selectedIndex;
	}

}
