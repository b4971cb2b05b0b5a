/*
 * Builds a modal, fixed-size dialog that lists document permissions as two-column rows, each name
 * beside a Yes/No or text value. The constructor asks the viewer interface about one permission
 * bit per row, then passes each result to addRow or addTextRow. Those helpers share one
 * GridBagConstraints and advance its gridy, so rows stack in call order. A glue row and a Close
 * button finish the layout before the dialog is centred.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import unnamed.StringDecoder;

public class LicenseInfoDialog extends JDialog {

	private JPanel contentPanel;
	private JButton closeButton;
	/**
	 * Localised once per dialog and reused by every addRow call for the value column.
	 */
	private String yesText = Resource.getIGCResourceBundle().getString(
			"Yes");
	private String noText = Resource.getIGCResourceBundle().getString(
			"No");

	public LicenseInfoDialog(final ViewerEnvironment viewerEnv) {
		super(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(viewerEnv).getBeanContainer()),
				Resource.getIGCResourceBundle().getString("Document Rights"));
		// When this flag is set, the burn-in row shows a localised "Unknown" value and no expiry
		// row is added.
		boolean b = ImageButtonAction.guardFlag;
		
		boolean mayI;
		boolean mayI2;
		boolean mayI4;
		boolean mayI3;
		boolean mayI5;
		boolean mayI6;
		
		
		contentPanel = new JPanel();
		contentPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// Each query passes a single-bit mask, and the answer decides one Yes/No row below.
		mayI = BravaBeanFactory.getInterface(viewerEnv).mayI(1);

		mayI2 = BravaBeanFactory.getInterface(viewerEnv).mayI(2);

		mayI4 = BravaBeanFactory.getInterface(viewerEnv).mayI(4);

		mayI3 = BravaBeanFactory.getInterface(viewerEnv).mayI(8);

		mayI5 = BravaBeanFactory.getInterface(viewerEnv).mayI(16);

		boolean layerControl = BravaBeanFactory.getInterface(viewerEnv).mayI(8192);

		mayI6 = BravaBeanFactory.getInterface(viewerEnv).mayI(128);

		boolean showSecureField = BravaBeanFactory.getInterface(viewerEnv).mayI(1024);

		boolean multiTiff = BravaBeanFactory.getInterface(viewerEnv).mayI(2048);
		
		boolean measure = BravaBeanFactory.getInterface(viewerEnv).mayI(4096);

		// The header spans both columns at row 0. The rows that follow start at row 1 because each
		// helper increments gridy before placing its labels.
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		JLabel jlRG = new JLabel(Resource.getIGCResourceBundle().getString(
				"Permissions and security:"), SwingConstants.LEFT);
		jlRG.setBorder(new EmptyBorder(5, 2, 5, 0));
		contentPanel.add(jlRG, gbc);

		// Each row gives one column to each label, so the name sits in column 0 and its value in
		// column 1.
		gbc.gridwidth = 1;
		addRow(gbc, "Print", mayI);
		addRow(gbc, "Copy text", mayI3);
		addRow(gbc, "Measure", mayI4);
		addRow(gbc, "Layers", mayI5);
		addRow(gbc, "Save as", layerControl);
		addRow(gbc, "View markups", mayI2);
		addRow(gbc, "Edit markups", mayI6);

		String rowKey = "Burn in markups";
		if (!b) {
			addRow(gbc, rowKey, measure);
			if (showSecureField) {
				// The cast to long happens before the multiply, so seconds become milliseconds
				// without int overflow. For example, 3,000,000 seconds gives 3,000,000,000 ms,
				// which is above the int maximum of 2,147,483,647.
				long duration = 1000 * (long) BravaBeanFactory.getInterface(viewerEnv).getCSFExpireDate();
				String format = viewerEnv.getConfigurationParameter("dateformat");
				String tz = viewerEnv.getConfigurationParameter("timezone");
				DateFormat dateFormat = new SimpleDateFormat(format);
				if (!b) {
					// An empty timezone parameter leaves the formatter on the JVM default zone.
					if (tz.length() > 0)
						dateFormat.setTimeZone(TimeZone.getTimeZone(tz));
					addTextRow(gbc, "Expires", dateFormat.format(new Date(
							duration)));
				}
			} else
				addTextRow(
						gbc,
						"Expires",
						Resource.getIGCResourceBundle().getString("Never"));
		} else
			addTextRow(
					gbc,
					rowKey,
					Resource.getIGCResourceBundle().getString("Unknown"));

		addRow(gbc, "Password protected", multiTiff);

		gbc.gridwidth = 2;
		gbc.gridy++;
		// The glue takes all extra vertical weight, which keeps the rows packed at the top of the
		// scroll pane.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		contentPanel.add(Box.createGlue(), gbc);

		closeButton = new JButton(Resource.getIGCResourceBundle().getString("Close"));
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.add(closeButton);

		getContentPane().add(new JScrollPane(contentPanel), "Center");
		getContentPane().add(buttonsPanel, "South");

		closeButton.addActionListener(new CloseDialogAction(this));
		setSize(240, 280);
		// Because the dialog is modal, showing it blocks input to its owner frame until it is
		// closed.
		setModal(true);
		setResizable(false);
		DialogPosition.set(viewerEnv, this, DialogPosition.CENTER);
	}

	/**
	 * Adds one row below the last by bumping the shared gridy. The name label stretches with
	 * weightx 1 while the right-aligned value label gets none, so extra width goes to the name
	 * column. The name is a resource bundle key, and ResourceBundle.getString throws if the key is
	 * missing.
	 */
	private void addRow(GridBagConstraints gbc, String name, boolean value) {
		gbc.gridy++;

		// name of key
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		JLabel l = new JLabel(Resource.getIGCResourceBundle().getString(name));
		l.setBorder(new EmptyBorder(1, 10, 1, 0));
		contentPanel.add(l, gbc);

		// yes or no
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.gridx = gbc.gridx + 1;
		l = new JLabel(value ? yesText : noText, SwingConstants.RIGHT);
		l.setBorder(new EmptyBorder(1, 0, 1, 10));
		contentPanel.add(l, gbc);
	}

	/**
	 * Same layout as addRow, but the value is shown as given rather than mapped to Yes/No, and
	 * only the name goes through the resource bundle.
	 */
	private void addTextRow(GridBagConstraints gbc, String name, String value) {
		gbc.gridy++;

		// name of key
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		JLabel l = new JLabel(Resource.getIGCResourceBundle().getString(name));
		l.setBorder(new EmptyBorder(1, 10, 1, 0));
		contentPanel.add(l, gbc);

		// value text
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.gridx = gbc.gridx + 1;
		l = new JLabel(value, SwingConstants.RIGHT);
		l.setBorder(new EmptyBorder(1, 0, 1, 10));
		contentPanel.add(l, gbc);
	}

	// XORs each character with a value cycling through five constants
	private static String decryptString(String str) {
		// XOR is its own inverse, so running the result through again restores the input. An empty
		// string comes back empty because the loop never runs.
		char[] array = (str).toCharArray();
		int i = 0;
		while (i != array.length) {
			int sc;
			// i % 5 cycles the key, so index 5 reuses the constant of index 0.
			switch (i % 5) {
			case 0:
				sc = 125;
				break;
			case 1:
				sc = 14;
				break;
			case 2:
				sc = 11;
				break;
			case 3:
				sc = 106;
				break;
			default:
				sc = 93;
				break;
			}
			array[i] = (char) (sc ^ array[i]);
			i++;
		}

		return new String(array);
	}
}
