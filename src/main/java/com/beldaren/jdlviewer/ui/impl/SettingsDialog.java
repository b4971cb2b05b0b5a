/*
 * Lets the user choose how measurements are shown: feet and inches, decimal or metric, plus a
 * unit, a fraction step and a number of decimal places. Starting values are read from the
 * MeasurementFormatter for this environment. Values are written back only when OK is pressed, and
 * Cancel or closing the window leaves the formatter unchanged. Any mode change must rerun
 * updateValueOptions and rebuildOptionsPanel together, which swaps the unit list and the visible
 * option controls.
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

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.StringDecoder;

public class SettingsDialog extends JDialog implements ActionListener {
	private JButton okButton;
	private JButton cancelButton;
	private JButton helpButton;
	private ViewerEnvironment environment;
	private JLabel titleLabel;
	private JLabel valueLabel;
	private JLabel sizeLabel;
	private JLabel depthLabel;
	private JLabel modeLabel;
	private JComboBox modeCombo;
	private JComboBox sizeCombo;
	private JComboBox depthCombo;
	private JComboBox valueCombo;
	private JPanel optionsPanel;
	private int modeIndex;
	private int depthIndex;
	/**
	 * Holds a denominator such as 8, not a combo index; log2 converts it.
	 */
	private int sizeIndex;
	private DefaultComboBoxModel valueModel;
	private String selectedValue;

	public SettingsDialog(ViewerEnvironment viewerEnvironment) {
		super(JOptionPane.getFrameForComponent(BravaBeanFactory
				.getInterface(viewerEnvironment).getBeanContainer()), Resource
				.getIGCResourceBundle().getString("Measurement Units"));
		environment = viewerEnvironment;
		MeasurementFormatter formatter = MeasurementFormatter
				.getInstance(viewerEnvironment);
		modeIndex = formatter.getUnitMode();
		selectedValue = formatter.getUnitSuffix();
		depthIndex = formatter.getDecimalPlaces();
		sizeIndex = formatter.getFractionDenominator();

		// Index order matters: rebuildOptionsPanel tests for 0 and updateValueOptions tests for 2.
		modeCombo = new JComboBox(new Object[] {
				Resource.getIGCResourceBundle().getString( "Feet and inches"),
				Resource.getIGCResourceBundle().getString( "Decimal"),
				Resource.getIGCResourceBundle().getString( "Metric") });
		valueCombo = new JComboBox();
		// Each entry's index is the exponent of its denominator, so index 3 is 1/8.
		sizeCombo = new JComboBox(new Object[] { "1", "1/2", "1/4",
				"1/8", "1/16" });
		// Each entry's index equals its number of decimal places, so the index is stored directly.
		depthCombo = new JComboBox(new Object[] { "0",
		"0.0", "0.00",
		"0.000", "0.0000", "0.00000" });
		okButton = new JButton(Resource.getIGCResourceBundle().getString("OK"));
		cancelButton = new JButton(Resource.getIGCResourceBundle().getString("Cancel"));
		helpButton = new JButton(
				new DialogAction(viewerEnvironment, Resource
						.getIGCResourceBundle().getString(unscrambleString(StringDecoder.decode(""))	)));

		titleLabel = new JLabel(Resource.getIGCResourceBundle().getString("Show measurements in:"));
		valueLabel = new JLabel(Resource.getIGCResourceBundle().getString("Unit:"));
		sizeLabel = new JLabel(Resource.getIGCResourceBundle().getString("Fraction:"));
		modeLabel = new JLabel(Resource.getIGCResourceBundle().getString("Decimal places:"));
		depthLabel = new JLabel(Resource.getIGCResourceBundle().getString( "Decimal places:" ));

		// Both helpers read modeCombo, which still shows its first item here. The first build is
		// therefore the feet-and-inches layout until the saved mode is selected below.
		updateValueOptions();
		optionsPanel = new JPanel();
		rebuildOptionsPanel();
		layoutComponents();

		this.setSize(280, 150);
		this.setResizable(false);
		this.setModal(true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		modeCombo.addActionListener(this);
		valueCombo.addActionListener(this);
		depthCombo.addActionListener(this);
		sizeCombo.addActionListener(this);
		// Listeners are attached first because selecting the saved mode fires actionPerformed.
		// That swaps in the unit list for the mode before setSelectedItem runs, and a unit such as
		// cm exists only in the metric list.
		modeCombo.setSelectedIndex(modeIndex);
		valueCombo.setSelectedItem(selectedValue);
		depthCombo.setSelectedIndex(depthIndex);
		// For example, a stored 16 gives log2 = 4, which is the 1/16 entry.
		sizeCombo.setSelectedIndex(log2(sizeIndex));
	}

	private void rebuildOptionsPanel() {
		// removeAll lets repeated calls replace the controls instead of stacking them. Mode 0 puts
		// the fraction and decimal selectors side by side; every other mode shows only the decimal
		// selector.
		optionsPanel.removeAll();

		optionsPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(2, 5, 2, 5);
		if (modeCombo.getSelectedIndex() == 0) {
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.weightx = 1.0;
			optionsPanel.add(sizeLabel, gridBagConstraints);
			gridBagConstraints.gridx = 1;
			optionsPanel.add(depthLabel, gridBagConstraints);
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridx = 0;
			optionsPanel.add(sizeCombo, gridBagConstraints);
			gridBagConstraints.gridx = 1;
			optionsPanel.add(depthCombo, gridBagConstraints);
		} else {
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.weightx = 1.0;
			optionsPanel.add(modeLabel, gridBagConstraints);
			gridBagConstraints.gridy = 1;
			optionsPanel.add(depthCombo, gridBagConstraints);
		}
	}

	private void updateValueOptions() {
		// A fresh model replaces the old one and selects its first entry, so the earlier unit
		// choice is dropped.
		if (modeCombo.getSelectedIndex() == 2) {
			valueModel = new DefaultComboBoxModel(new Object[] { "m", "cm",
						"mm" });
			valueCombo.setModel(valueModel);
		} else {
			valueModel = new DefaultComboBoxModel(new Object[] { "ft", "in" });
			valueCombo.setModel(valueModel);
		}
	}

	private void layoutComponents() {
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 5, 2, 5);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// The title and mode selector span three columns. The options panel then sits in column 1
		// beside the unit label and combo, spanning rows 2 and 3.
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.weightx = 1.0;
		controlPanel.add(titleLabel, gridBagConstraints);

		gridBagConstraints.insets = new Insets(2, 5, 2, 5);
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		controlPanel.add(modeCombo, gridBagConstraints);

		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0;
		controlPanel.add(valueLabel, gridBagConstraints);

		gridBagConstraints.gridy = 3;
		controlPanel.add(valueCombo, gridBagConstraints);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		controlPanel.add(optionsPanel, gridBagConstraints);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		// Glue cells with weight 1.0 between buttons of weight 0 share the extra width evenly, so
		// the three buttons are spaced and centred.
		buttonPanel.add(Box.createHorizontalGlue(), gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 0.0;
		buttonPanel.add(okButton, gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 1.0;
		buttonPanel.add(Box.createHorizontalGlue(), gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 0.0;
		buttonPanel.add(cancelButton, gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 1.0;
		buttonPanel.add(Box.createHorizontalGlue(), gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 0.0;
		buttonPanel.add(helpButton, gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 1.0;
		buttonPanel.add(Box.createHorizontalGlue(), gridBagConstraints);

		this.getContentPane().add(controlPanel, "Center");
		this.getContentPane().add(buttonPanel, "South");
	}

	public void actionPerformed(ActionEvent event) {
		// Events from the unit, decimal and fraction combos match no branch, so edits stay in the
		// dialog until OK.
		if (event.getSource() == modeCombo) {
			updateValueOptions();
			rebuildOptionsPanel();
		}
		if (event.getSource() == okButton) {
			// Values are copied into the formatter after dispose: mode, unit, decimal places, then
			// the denominator. For example, fraction index 2 gives powerOfTwo(2) = 4 for 1/4.
			this.dispose();
			MeasurementFormatter.getInstance(environment).setUnitMode(
					modeCombo.getSelectedIndex());
			MeasurementFormatter.getInstance(environment).setUnitSuffix(
					(String) valueCombo.getSelectedItem());
			MeasurementFormatter.getInstance(environment).setDecimalPlaces(
					depthCombo.getSelectedIndex());
			MeasurementFormatter.getInstance(environment)
					.setFractionDenominator(
							powerOfTwo(sizeCombo.getSelectedIndex()));
		} else if (event.getSource() == cancelButton) {
			this.dispose();
		}
	}

	/**
	 * Doubles power times, so 0 gives 1 and 4 gives 16; this is the inverse of log2 for the
	 * fraction combo.
	 */
	private int powerOfTwo(int power) {
		int value = 1;
		for (int loop = 0; loop < power; loop++) {
			value = value * 2;
		}
		return value;
	}

	/**
	 * Counts halvings until the value reaches 1, so 8 goes to 4, 2, 1 and gives 3. The input must
	 * be at least 1, and a value that is not a power of two rounds down, so 6 gives 2.
	 */
	private int log2(int param) {
		int count = 0;
		while (param != 1) {
			count++;
			param /= 2;
		}
		return count;
	}

	// XORs the characters with a repeating five-value key
	private static String unscrambleString(String scrambled) {
		char chars[] = scrambled.toCharArray();
		// This uses the same five-step key cycle as the counter reset in the default branch, with
		// its own key values; applying it twice restores the input.
		for (int char_counter = 0, key_counter = 0; char_counter != chars.length; char_counter++, key_counter++) {
			switch (key_counter) {
			case 0:
				chars[char_counter] = (char) (chars[char_counter] ^ 39);
				break;
			case 1:
				chars[char_counter] = (char) (chars[char_counter] ^ 34);
				break;
			case 2:
				chars[char_counter] = (char) (chars[char_counter] ^ 7);
				break;
			case 3:
				chars[char_counter] = (char) (chars[char_counter] ^ 55);
				break;
			case 4:
				chars[char_counter] = (char) (chars[char_counter] ^ 23);
				break;
			default:
				key_counter = 0;
				chars[char_counter] = (char) (chars[char_counter] ^ 39);
				break;
			}
		}
		return new String(chars);
	}
}
