/*
 * Shows a modal dialog with a label, a text field and OK and Cancel buttons, and keeps the answer
 * for the caller. Showing it blocks the caller until actionPerformed hides it. The caller then
 * reads isCancelled or getEntry; the entry stays null unless the text was confirmed at least once.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.StringDecoder;

/**
 * Modal dialog asking for the text to stamp on the exported document. The
 * user confirms the text with OK; cancel or closing the window leaves the
 * dialog cancelled.
 */
public class ConfirmDialog extends JDialog implements ActionListener {
	private JTextField entryField;
	private JButton okButton;
	private JButton cancelButton;
	private boolean closed;
	private String entry;

	public ConfirmDialog(ViewerEnvironment environment, JDialog owner) {
		// Passing true makes the dialog modal, so setVisible(true) returns only once the dialog is
		// hidden again.
		super(owner, Resource.getIGCResourceBundle().getString("Stamp Text"), true);

		entryField = new JTextField(30);
		okButton = new JButton(Resource.getIGCResourceBundle().getString("OK"));
		cancelButton = new JButton(Resource.getIGCResourceBundle().getString("Cancel"));

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// One constraints object lays out a single column: gridy is bumped for each row, and fill
		// and anchor are changed just before the row that needs them.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 10, 5, 10);
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(Resource.getIGCResourceBundle().getString("Text to stamp on the document:")), c);
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(entryField, c);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalStrut(6));
		buttonPanel.add(cancelButton);
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		panel.add(buttonPanel, c);
		getContentPane().add(panel);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Enter in the field also reaches actionPerformed, which treats any source other than
		// Cancel as OK.
		entryField.addActionListener(this);
		addWindowListener(new HideOnCloseAdapter(this));
		getRootPane().setDefaultButton(okButton);

		// pack runs before positioning, so the dialog has its size when it is centered.
		pack();
		setResizable(false);
		DialogPosition.set(environment, this, DialogPosition.CENTER);
	}

	/**
	 * Cancel only sets closed and leaves entry as it was, while OK and Enter copy the field's
	 * text.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == cancelButton) {
			closed = true;
		} else {
			entry = entryField.getText();
		}
		setVisible(false);
	}

	// true when the user cancelled or closed the dialog
	public boolean isCancelled() {
		return closed;
	}

	// read like isCancelled by its callers: true when the user did not confirm
	public boolean isAccepted() {
		return closed;
	}

	public String getEntry() {
		return entry;
	}

	public String getStampText() {
		return entry;
	}

	static boolean setClosed(ConfirmDialog dialog, boolean value) {
		dialog.closed = value;
		return value;
	}
}
