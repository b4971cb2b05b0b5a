/*
 * Shows a modal table of markups that can be sorted and returns the ones the user picks. The
 * constructor wraps the given item names in a MarkupTableModel behind a SortedTableModel and
 * allows one or many selected rows depending on multiSelect. It sizes the window from the table,
 * and the caller then shows it. OK copies the selected rows, mapped from view order back to model
 * order, into selectedItems before disposing. Listener classes reach the table, the model, the OK
 * button and the selection capture through the static accessors.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import unnamed.StringDecoder;

public class RowSelectionDialog extends JDialog implements ActionListener {
	private SortedTableModel tableModel;
	private JTable table;
	private boolean multiSelect;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Set only by captureSelection, called from OK or through triggerCapture; otherwise it stays
	 * null, which is what getSelectedItems returns after Cancel or a window close.
	 */
	private String[] selectedItems;
	private String[] items;
	private ViewerEnvironment environment;

	public RowSelectionDialog(ViewerEnvironment viewerEnvironment,
			String[] items, boolean multiSelect) {
		super(JOptionPane.getFrameForComponent(BravaBeanFactory
				.getInterface(viewerEnvironment).getBeanContainer()));
		this.setTitle(Resource.getIGCResourceBundle().getString(
				multiSelect ? "Review Markups" : "Open Markup"));
		// 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes the dialog without
		// capturing a selection.
		this.setDefaultCloseOperation(2);
		// Modal, so a caller's setVisible(true) blocks until dispose and the result can be read
		// right after.
		this.setModal(true);
		this.items = items;

		table = new JTable();
		MarkupTableModel markupModel = new MarkupTableModel(viewerEnvironment,
				items);
		tableModel = new SortedTableModel(markupModel);
		table.setModel(tableModel);
		table
				.setSelectionMode(multiSelect ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
						: ListSelectionModel.SINGLE_SELECTION);
		// The key that is looked up differs between the multi-select and single-select modes; each
		// one is passed through unscrambleString before the bundle lookup.
		JButton helpButton = new JButton(new DialogAction(viewerEnvironment,
				Resource.getIGCResourceBundle().getString(
						multiSelect ? unscrambleString(StringDecoder.decode("")) : unscrambleString(StringDecoder.decode("")))));
		okButton = new JButton(Resource.getIGCResourceBundle().getString(
				"OK"));
		cancelButton = new JButton(Resource.getIGCResourceBundle().getString(
				"Cancel"));

		// Row of buttons separated by horizontal glue
		JPanel buttonPanel = new JPanel();
		// Glue cells with weight 1.0 sit before, between and after the zero-weight buttons, so
		// extra width is shared equally among four gaps and the buttons stay evenly spaced.
		buttonPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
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

		this.getContentPane().setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(table);
		this.getContentPane().add(scrollPane, "Center");
		buttonPanel.setBorder(new EmptyBorder(5, 0, 5, 0));
		this.getContentPane().add(buttonPanel, "South");

		// Listen for mouse clicks on the column headers and on the table rows.
		table.getTableHeader().addMouseListener(
				new ColumnHeaderClickListener(this));
		table.addMouseListener(new DoubleClickFocusListener(this));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// Table height is capped at 100 pixels
		Dimension d = table.getPreferredSize();
		// Example: a table with a preferred height of 160 is capped to 100, and with a 20-pixel
		// header the result is 100 + 20 + 3 = 123, giving a 300 by 198 dialog. A 40-pixel table
		// stays 40 and gives 63 and 138.
		if (d.getHeight() > 100)
			d.setSize(d.getWidth(), 100);
		int preferredHeight = (int) (d.getHeight()
				+ table.getTableHeader().getPreferredSize().getHeight() + 3);

		this.setSize(new Dimension(300, 75 + preferredHeight));
		// Positioned after setSize so that centring uses the final size.
		DialogPosition.set(viewerEnvironment, this, DialogPosition.CENTER);
		this.addWindowListener(new PanelFocusWindowAdapter(this));
		// Row 0 starts selected, so OK returns the first item when the user picks nothing.
		table.getSelectionModel().setSelectionInterval(0, 0);
		this.environment = viewerEnvironment;
	}

	public String[] getSelectedItems() {
		return selectedItems;
	}

	private void captureSelection() {
		int selectedRows[] = table.getSelectedRows();
		if (selectedRows == null)
			return;
		if (selectedRows.length < 0)
			return;
		selectedItems = new String[selectedRows.length];
		for (int i = 0; i < selectedRows.length; i++) {
			// Header clicks may re-sort the table, so each view row is translated to its model row
			// before items is indexed; this relies on model row i standing for items[i]. Example:
			// if sorting shows model row 2 first, selecting view row 0 yields items[2].
			selectedItems[i] = items[tableModel.toModelRow(selectedRows[i])];
		}
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == okButton) {
			captureSelection();
		}
		// Both buttons close the dialog; only OK records a selection first.
		dispose();
	}

	// accessors used by the listener classes
	static JButton getOkButton(RowSelectionDialog dialog) {
		return dialog.okButton;
	}

	static JTable getTable(RowSelectionDialog dialog) {
		return dialog.table;
	}

	static SortedTableModel getTableModel(RowSelectionDialog dialog) {
		return dialog.tableModel;
	}

	static void triggerCapture(RowSelectionDialog dialog) {
		dialog.captureSelection();
	}

	// XORs the characters with a repeating five-value key
	private static String unscrambleString(String scrambled) {
		char chars[] = scrambled.toCharArray();
		// key_counter runs 0 to 4 against the five cases. When it reaches 5, the default branch
		// resets it to 0 and uses the first value, and the loop's increment then makes it 1, so
		// the key repeats every five characters. The length is unchanged, and applying the method
		// twice returns the input because XOR with the same value cancels out.
		for (int char_counter = 0, key_counter = 0; char_counter != chars.length; char_counter++, key_counter++) {
			switch (key_counter) {
			case 0:
				chars[char_counter] = (char) (chars[char_counter] ^ 117);
				break;
			case 1:
				chars[char_counter] = (char) (chars[char_counter] ^ 21);
				break;
			case 2:
				chars[char_counter] = (char) (chars[char_counter] ^ 21);
				break;
			case 3:
				chars[char_counter] = (char) (chars[char_counter] ^ 121);
				break;
			case 4:
				chars[char_counter] = (char) (chars[char_counter] ^ 119);
				break;
			default:
				key_counter = 0;
				chars[char_counter] = (char) (chars[char_counter] ^ 117);
				break;
			}
		}
		return new String(chars);
	}
}
