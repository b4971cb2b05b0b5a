/*
 * Popup that offers sixteen preset colour swatches in a 4x4 grid, plus a button that opens a modal
 * colour chooser dialog. Clicking a swatch stores that swatch's colour as the selected colour and
 * hides the popup. The "More Colors..." path reuses one lazily created JColorChooser, seeded with
 * the current selection, and passes this menu to the dialog's OK and cancel listeners. The static
 * accessors expose the listener, the chooser and hiding to other classes in the package.
 * parseColor turns a colour name or "#rrggbb" text into a Color, falling back to red.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuListener;

import unnamed.StringDecoder;

public class ColorPopupMenu extends JPopupMenu implements ActionListener {

	private JButton moreButton;
	private JColorChooser colorChooser;
	/**
	 * Index-aligned with colorNames: palette[i] is the colour named colorNames[i], which
	 * parseColor relies on, so both arrays must be changed together.
	 */
	static Color[] palette = {
		new Color(255,255,255),
			new Color(255,255,0), 
			new Color(255,0,255),
			new Color(255,0,0),
			new Color(0,255,255),
			new Color(0,255,0),
			new Color(0,0,255),
			new Color(128,128,128), 
			new Color(192,192,192),
			new Color(128,128,0),
			new Color(128,0,128),
			new Color(128,0,0),
			new Color(0,128,128),
			new Color(0,128,0),
			new Color(0,0,128),
			new Color(0,0,0) };
	static String[] colorNames = {
		"white", "yellow",
			"fuchsia", "red",
			"aqua", "lime",
			"blue", "gray",
			"silver", "olive",
			"purple", "maroon",
			"teal", "green",
			"navy", "black" };
	/**
	 * Starts as red, so the chooser opens on red until a colour has been picked.
	 */
	private Color selectedColor = Color.red;
	private ViewerEnvironment environment;
	private PopupMenuListener popupListener;

	static PopupMenuListener getPopupListener(ColorPopupMenu menu) {
		return menu.popupListener;
	}

	static JColorChooser getColorChooser(ColorPopupMenu menu) {
		return menu.colorChooser;
	}

	static void hideMenu(ColorPopupMenu menu) {
		menu.hidePopup();
	}

	/**
	 * @param listener
	 */
	ColorPopupMenu(ViewerEnvironment env, PopupMenuListener listener) {
		// The listener is both registered here and kept in popupListener, so getPopupListener can
		// hand the same instance to other classes.
		super();
		environment = env;
		popupListener = listener;
		addPopupMenuListener(listener);
		JPanel panel = new JPanel();
		// Four rows of four cells hold exactly the sixteen palette entries.
		panel.setLayout(new GridLayout(4, 4));
		for (int i = 0; i < palette.length; ++i) {
			ColorSwatchIcon icon = new ColorSwatchIcon(palette[i]);
			JButton button = new JButton(icon);
			button.setRolloverEnabled(true);
			// Hovering swaps in a bordered icon of the same colour to highlight the swatch under
			// the mouse.
			button.setRolloverIcon(new BorderedColorIcon(palette[i]));
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setBorderPainted(false);
			button.addActionListener(this);
			panel.add(button);
		}
		setLayout(new BorderLayout());
		add(panel, "Center");
		// The button label and the dialog title both come from the resource bundle, looked up by
		// key.
		moreButton = new JButton(Resource.getIGCResourceBundle().getString("More Colors..."));
		moreButton.setFont(new java.awt.Font("Dialog",
				0, 10));
		add(moreButton, "South");
		moreButton.addActionListener(this);
	}

	public static void main(String[] args) {

	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		JButton button;
		if (e.getSource() == moreButton) {
			// The chooser is built once and then reused; each later opening only resets it to the
			// current selection.
			if (colorChooser == null) {
				colorChooser = new JColorChooser(selectedColor);
			} else {
				colorChooser.setColor(selectedColor);
			}
			// The dialog is modal, so setVisible(true) below blocks until it is closed.
			JDialog dialog = JColorChooser.createDialog(moreButton, Resource.getIGCResourceBundle().getString("Choose Color")
			, true, colorChooser, new ColorPickListener(this),
					new PopupRefreshListener(this));

			DialogPosition.set(environment, dialog, DialogPosition.CENTER);
			
			dialog.setVisible(true);
			return;

		}
		// Every source other than moreButton is taken to be a swatch button, whose icon must be a
		// ColorSwatchIcon for the cast on the next lines to work.
		button = (JButton) e.getSource();
		// Clears the hover state so the bordered rollover icon is not still showing the next time
		// the popup opens.
		button.getModel().setRollover(false);
		setSelectedColor(((ColorSwatchIcon) button.getIcon()).getColor());
		setVisible(false);
	}

	/**
	 * Undoes the position-dependent XOR applied to the string constants.
	 */
	private static String decodeString(String s) {
		char ac[] = s.toCharArray();
		int i = ac.length;
		int j = 0;
		while (j != i) {
			switch (j % 5) {
				case 1: // '\001'
					ac[j] = (char) (ac[j] ^ 0x42);
					break;

				case 2: // '\002'
					ac[j] = (char) (ac[j] ^ 6);
					break;

				case 3: // '\003'
					ac[j] = (char) (ac[j] ^ 0x27);
					break;

				case 4: // '\004'
					ac[j] = (char) (ac[j] ^ 0x58);
					break;

				default:
					ac[j] = (char) (ac[j] ^ 0x20);
					break;
			}
			j++;
		}
		return new String(ac);
	}

	/**
	 * Returns the selectedColor.
	 * @return Color
	 */
	public Color getSelectedColor() {
		return selectedColor;
	}

	/**
	 * Name lookup is case-insensitive, so "Navy" yields palette[14]. Otherwise "#00ff80" splits
	 * into "00", "ff" and "80", giving Color(0, 255, 128). Unknown names, wrong lengths and bad
	 * hex all return red, and a null argument throws NullPointerException at startsWith.
	 */
	public static Color parseColor(String nm) {
		Color color = null;
		for (int i = 0; i < colorNames.length; ++i) {
			if (colorNames[i].equalsIgnoreCase(nm)) {
				color = (palette[i]);
				break;
			}

		}
		if (color == null
				&& nm.startsWith("#") && nm.length() == 7) {
			String red = nm.substring(1, 3);
			String green = nm.substring(3, 5);
			String blue = nm.substring(5);
			try {
				int r = Integer.parseInt(red, 16);
				int g = Integer.parseInt(green, 16);
				int b = Integer.parseInt(blue, 16);
				color = new Color(r, g, b);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (color == null) {
			color = Color.red;
		}
		return color;

	}

	/**
	 * Hides the popup.
	 */
	private void hidePopup() {
		setVisible(false);
	}

	/**
	 * Method setSelectedColor.
	 * @param c
	 */
	public void setSelectedColor(Color c) {
		this.selectedColor = c;
	}

}
