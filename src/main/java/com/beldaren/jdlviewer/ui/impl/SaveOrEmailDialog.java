/*
 * A modal dialog that uses two radio buttons to ask whether to save to a file or attach to an
 * e-mail. On OK it records the choice as two configuration parameters in the environment. OK,
 * Cancel and the window-close adapter all end by hiding the dialog. The confirmed flag, set by
 * Cancel or through the static setter, lets the caller read the outcome after the modal setVisible
 * returns.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import unnamed.StringDecoder;

public class SaveOrEmailDialog extends JDialog implements ActionListener {

	private JButton okButton = null;
	private JButton cancelButton = null;
	private JRadioButton saveOption = null;
	private JRadioButton emailOption = null;
	private ViewerEnvironment environment = null;
	private boolean confirmed = false;

	/**
	 * Returns the value it stores, so callers can set and test the flag in one expression.
	 */
	static boolean setConfirmed(final SaveOrEmailDialog dialog, final boolean value) {
		dialog.confirmed = value;
		return value;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public SaveOrEmailDialog(final ViewerEnvironment environment, final Frame owner) {
		super(owner, Resource.getIGCResourceBundle().getString("Save or E-mail"), true);
		this.environment = environment;
		okButton = new JButton(Resource.getIGCResourceBundle().getString("OK"));
		cancelButton = new JButton(Resource.getIGCResourceBundle().getString("Cancel"));
		saveOption = new JRadioButton(Resource.getIGCResourceBundle().getString("Save to a file"));
		emailOption = new JRadioButton(Resource.getIGCResourceBundle().getString("Attach to an e-mail"));

		// Selecting save up front, together with the ButtonGroup below, keeps exactly one option
		// selected in the shown code.
		saveOption.setSelected(true);
		final JPanel choicePanel = new JPanel();

		choicePanel.setLayout(new GridBagLayout());
		final GridBagConstraints c0 = new GridBagConstraints();
		c0.gridx = 0;
		c0.gridy = 0;

		// Fifty-pixel struts in grid columns 0, 2 and 4 space the OK and Cancel buttons across the
		// row.
		choicePanel.add(Box.createHorizontalStrut(50), c0);
		c0.gridx++;
		choicePanel.add(okButton, c0);
		c0.gridx++;
		choicePanel.add(Box.createHorizontalStrut(50), c0);
		c0.gridx++;
		choicePanel.add(cancelButton, c0);

		c0.gridx++;
		choicePanel.add(Box.createHorizontalStrut(50), c0);
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		final GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.gridy = 0;
		c1.anchor = GridBagConstraints.WEST;
		c1.fill = GridBagConstraints.BOTH;
		mainPanel.add(saveOption, c1);
		c1.gridy++;
		mainPanel.add(emailOption, c1);
		// The content pane keeps JDialog's default BorderLayout, so the options fill the centre
		// and the buttons sit at the bottom.
		getContentPane().add(mainPanel, "Center");
		getContentPane().add(choicePanel, "South");
		pack();

		final ButtonGroup navOptionGroup = new ButtonGroup();
		navOptionGroup.add(saveOption);
		navOptionGroup.add(emailOption);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		addWindowListener(new ClosedFlagAdapter(this));
		DialogPosition.set(environment, this, DialogPosition.CENTER);
	}

	// reverses the XOR masking of a resource key; the mask repeats every five characters
	private static String unmask(final String text) {
		final char[] chars = text.toCharArray();
		int i = 0;
		while (i != chars.length) {
			final int mask;
			switch (i % 5) {
			case 0:
				// Index 0 and index 4 of each five-character cycle share mask 79.
				mask = 79;
				break;
			case 1:
				mask = 56;
				break;
			case 2:
				mask = 26;
				break;
			case 3:
				mask = 17;
				break;
			default:
				mask = 79;
				break;
			}
			chars[i] = (char) (mask ^ chars[i]);
			i++;
		}
		return new String(chars);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == okButton) {
			// Each parameter gets one of two values: the first depends on the save option, the
			// second on the e-mail option. OK then returns without touching confirmed.
			environment.setConfigurationParameter(unmask(StringDecoder.decode("")), saveOption.isSelected() ? unmask(StringDecoder.decode("")) : unmask(StringDecoder
					.decode("")));
			environment.setConfigurationParameter(unmask(StringDecoder.decode("")), emailOption.isSelected() ? unmask(StringDecoder.decode(""))
					: unmask(StringDecoder.decode("")));
			setVisible(false);
			return;
		}
		// Cancel sets confirmed to true. Any source other than OK and Cancel only hides the
		// dialog.
		if (e.getSource() == cancelButton) {
			confirmed = true;
		}
		setVisible(false);

	}

}
