/*
 * Builds a modal, non-resizable dialog with two labelled 30-column text fields above a row of
 * three buttons, taking its title and texts from the resource bundle. The owner frame is the one
 * holding the bean container that BravaBeanFactory returns for the environment. Callers read the
 * two texts through getNameField and getValueField and reset them through clear. The confirm
 * button runs FindAndRedactAction and the cancel button runs HideActionListener, each given the
 * controller and this dialog. The third button runs a DialogAction whose last text is looked up
 * under a key produced by decodeString.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.StringDecoder;

/**
 * Modal dialog with a name field and a value field.
 * <br/>Uses <code>ThumbnailButton</code>
 *
 */
class NameValueDialog extends JDialog {

	/**
	 * Sets both fields back, so one dialog instance can be shown again with fresh input.
	 */
	public void clear() {
		nameField.setText(StringDecoder.decode(""));
		valueField.setText(StringDecoder.decode(""));
	}

	public String getValueField() {
		return valueField.getText();
	}

	private JTextField nameField;

	private JButton actionButton;

	private JButton confirmButton;

	private JTextField valueField;

	private final ThumbnailButton controller;

	private ViewerEnvironment environment;

	private JButton cancelButton;

	NameValueDialog(ThumbnailButton controller,
			ViewerEnvironment environment) {
		// The owner is the frame containing the bean container, so this modal dialog blocks that
		// frame; the final argument already makes it modal, and setModal below repeats that.
		super(
				JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(
						environment).getBeanContainer()),
				Resource
						.getIGCResourceBundle().getString(
								"Find and Redact"), true);
		this.controller = controller;
		this.environment = environment;
		setModal(true);
		setResizable(false);
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		JLabel nameLabel = new JLabel(Resource.getIGCResourceBundle()
				.getString("Find:"));
		// Each component gets fresh constraints with 5-pixel vertical and 10-pixel horizontal
		// insets; column 0 holds the labels and column 1 the fields, which stretch horizontally.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 10, 5, 10);
		gbc.gridy = 0;
		gbc.gridx = 0;
		panel.add(nameLabel, gbc);

		nameField = new JTextField();
		nameField.setColumns(30);
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 10, 5, 10);
		gbc.gridy = 0;
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(nameField, gbc);

		JLabel value = new JLabel(Resource.getIGCResourceBundle().getString(
				"Replace with:"));
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 10, 5, 10);
		gbc.gridy = 1;
		gbc.gridx = 0;
		panel.add(value, gbc);

		valueField = new JTextField();
		valueField.setColumns(30);
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 10, 5, 10);
		gbc.gridy = 1;
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(valueField, gbc);

		JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new GridBagLayout());

		confirmButton = new JButton(Resource.getIGCResourceBundle().getString(
				"Redact"));
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 10, 5, 10);
		// Since row 2 is the only row used in actionPanel, the empty rows before it take no
		// height, and the three buttons sit on one line at columns 0, 1 and 2.
		gbc.gridy = 2;
		gbc.gridx = 0;
		actionPanel.add(confirmButton, gbc);

		cancelButton = new JButton(Resource.getIGCResourceBundle().getString(
				"Cancel"));
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 10, 5, 10);
		gbc.gridy = 2;
		gbc.gridx = 1;
		actionPanel.add(cancelButton, gbc);

		// The third text is read from the bundle under the key that decodeString returns, not
		// under a literal key.
		Action switchAction = new DialogAction(
				environment, Resource.getIGCResourceBundle().getString(
						"Help"), Resource
						.getIGCResourceBundle().getString(
								decodeString(StringDecoder.decode(""))));

		actionButton = new JButton(switchAction);
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 10, 5, 10);
		gbc.gridy = 2;
		gbc.gridx = 2;
		actionPanel.add(actionButton, gbc);

		// p3 stacks the field panel above the button panel, each filling the width of the wider
		// one.
		JPanel p3 = new JPanel();
		p3.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 0;
		p3.add(panel, gbc);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 1;
		p3.add(actionPanel, gbc);
		getContentPane().add(p3);
		// Pressing Enter in the dialog activates the confirm button.
		getRootPane().setDefaultButton(confirmButton);
		// pack sizes the dialog to the layout's preferred size, and the earlier
		// setResizable(false) keeps that size fixed.
		pack();

		confirmButton.addActionListener(new FindAndRedactAction(controller,
				environment, this));
		cancelButton.addActionListener(new HideActionListener(controller, this));
	}

	// XORs the characters with a repeating five-character key
	private static String decodeString(String abc) {
		// Each character is XORed with key position letterIndex % 5; because XOR is its own
		// inverse, applying the method twice returns the input. For example, a seven-character
		// string uses key positions 0, 1, 2, 3, 4, 0, 1.
		final char[] sChar = abc.toCharArray();
		final int length = sChar.length;
		char mask = 'K';
		int letterIndex = 0;
		while (letterIndex != length) {
			switch (letterIndex % 5) {
			case 0: {
				sChar[letterIndex] = (char) (sChar[letterIndex] ^ (mask = 'K'));
				break;
			}
			case 1: {
				sChar[letterIndex] = (char) (sChar[letterIndex] ^ (mask = 'l'));
				break;
			}
			case 2: {
				sChar[letterIndex] = (char) (sChar[letterIndex] ^ (mask = 'X'));
				break;
			}
			case 3: {
				sChar[letterIndex] = (char) (sChar[letterIndex] ^ (mask = 'V'));
				break;
			}
			case 4: {
				sChar[letterIndex] = (char) (sChar[letterIndex] ^ (mask = 'z'));
				break;
			}
			}
			letterIndex++;
			// Returns as soon as the last character has been transformed.
			if (letterIndex == length) {
				return new String(sChar);
			}
		}
		return new String(sChar);
	}

	/**
	 * Returns the field text exactly as typed, with no trimming and no check for an empty value.
	 */
	public String getNameField() {
		return nameField.getText();
	}
}
