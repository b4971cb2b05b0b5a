/*
 * Shows read-only text in a non-modal dialog that holds a word-wrapping, scrolling text area and
 * one close button. The constructor builds the layout once and parents the dialog on the frame
 * above the viewer's bean container. Callers then pass text through showMessage. Closing only
 * hides the window, so the same instance can be shown again with new text.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import unnamed.StringDecoder;

class MetadataDialog extends JDialog implements ActionListener {
	private JScrollPane scrollPane;
	private JButton closeButton;
	private JTextArea textArea;
	private final AppEventDialogHandler owner;

	public MetadataDialog(AppEventDialogHandler owner,
			ViewerEnvironment viewerEnvironment) {
		// Passing false makes the dialog non-modal, so the viewer stays usable while it is open.
		super(JOptionPane.getFrameForComponent(BravaBeanFactory
				.getInterface(viewerEnvironment).getBeanContainer()), Resource
				.getIGCResourceBundle().getString(
						"Metadata"), false);
		this.owner = owner;
		textArea = new JTextArea();
		// Lines wrap at word boundaries to the dialog width instead of widening the view.
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);

		closeButton = new JButton(Resource.getIGCResourceBundle().getString(
				"Close"));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// NONE with zero weights keeps the button at its preferred size, centred in the south
		// strip.
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		buttonPanel.add(closeButton, gridBagConstraints);

		scrollPane = new JScrollPane(textArea);
		this.getContentPane().add(scrollPane, "Center");
		this.getContentPane().add(buttonPanel, "South");

		this.setSize(150, 150);

		closeButton.addActionListener(this);
	}

	public void showMessage(String caption) {
		textArea.setText(caption);
		// Moving the caret to 0 scrolls the view back to the top of the new text.
		textArea.setCaretPosition(0);
	}

	// XORs the characters with a repeating five-value key
	private static String unscrambleString(String scrambled) {
		char chars[] = scrambled.toCharArray();
		// key_counter runs 0 to 4. At index 5 the default branch applies the first key and resets
		// the counter to 0, and the loop increment makes it 1 for index 6, so the keys repeat
		// every five characters.
		for (int char_counter = 0, key_counter = 0; char_counter != chars.length; char_counter++, key_counter++) {
			switch (key_counter) {
			case 0:
				chars[char_counter] = (char) (chars[char_counter] ^ 49);
				break;
			case 1:
				chars[char_counter] = (char) (chars[char_counter] ^ 72);
				break;
			case 2:
				chars[char_counter] = (char) (chars[char_counter] ^ 89);
				break;
			case 3:
				chars[char_counter] = (char) (chars[char_counter] ^ 54);
				break;
			case 4:
				chars[char_counter] = (char) (chars[char_counter] ^ 103);
				break;
			default:
				key_counter = 0;
				chars[char_counter] = (char) (chars[char_counter] ^ 49);
				break;
			}
		}
		return new String(chars);
	}

	public void actionPerformed(ActionEvent e) {
		// Hiding rather than disposing keeps the dialog ready for the next showMessage call.
		this.setVisible(false);
	}

}
