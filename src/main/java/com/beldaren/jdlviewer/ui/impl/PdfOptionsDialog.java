/*
 * Modal dialog that asks whether a PDF export should include markup notes, offering two grouped
 * radio buttons with OK and Cancel. The constructor builds, lays out and positions the dialog but
 * does not show it. The caller shows it and, once it is hidden, reads isCancelled and
 * isWithNotesSelected. actionPerformed is the one listener for both buttons: OK copies the radio
 * state into withNotesSelected, Cancel sets cancelled, and every path hides the dialog. The static
 * setCancelled lets other classes in the package set the cancelled flag directly.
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

/**
 * A Dialog which presents a choice consisting of two choices.
 */
public class PdfOptionsDialog extends JDialog implements ActionListener
{
	private JRadioButton	withNotesRadio;
	private JRadioButton	withoutNotesRadio;
	private JButton		okButton;
	/**
	 * Defaults to true to match the preselected radio button, and changes only on OK, so after
	 * Cancel it still holds its earlier value.
	 */
	private boolean		withNotesSelected	= true;
	/**
	 * actionPerformed only ever sets this to true, so a dialog cancelled once reports cancelled on
	 * every later showing unless setCancelled resets it.
	 */
	private boolean		cancelled;
	private JButton		cancelButton;
	private ViewerEnvironment environment;

	// ////////////////////////////////////////////////////////////////
	public boolean isWithNotesSelected()
	// ////////////////////////////////////////////////////////////////
	{
		return this.withNotesSelected;
	}

	// ////////////////////////////////////////////////////////////////
	public boolean isCancelled()
	// ////////////////////////////////////////////////////////////////
	{
		return this.cancelled;
	}

	// ////////////////////////////////////////////////////////////////
	public void actionPerformed (ActionEvent ae)
	// ////////////////////////////////////////////////////////////////
	{
		// if OK
		if (ae.getSource() == okButton)
		{
			// The radio state is read only here, so a choice that is changed and then cancelled is
			// never recorded.
			this.withNotesSelected	= withNotesRadio.isSelected();
			this.setVisible (false);
		}

		// if cancelled
		else if (ae.getSource() == cancelButton)
		{
			this.cancelled		= true;
			this.setVisible (false);
		}

		// any other source
		else
		{
			// Hides without touching either flag, so the result reads as not cancelled, with the
			// last confirmed notes choice.
			this.setVisible (false);
		}
	}

	// XOR-decodes an encoded string with a repeating five-value key
	private static String decrypt (String text)
	{
		char[]	chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int	key;
			switch (i % 5)
			{
				case 0:  key = 49; break;
				case 1:  key = 71; break;
				case 2:  key = 7; break;
				case 3:  key = 71; break;
				default: key = 39; break;
			}
			chars[i] ^= key;
		}
		return new String (chars);
	}

	// ////////////////////////////////////////////////////////////////
	public PdfOptionsDialog (ViewerEnvironment environment, Frame owner)
	// ////////////////////////////////////////////////////////////////
	{	
		// True makes the dialog modal, so showing it blocks the caller until the dialog is hidden.
		super (	owner,
			Resource.getIGCResourceBundle().getString ("Save as PDF"),
			true);

		this.environment = environment;

		this.okButton = new JButton (
				Resource.getIGCResourceBundle().getString ("OK"));
		this.cancelButton = new JButton (
				Resource.getIGCResourceBundle().getString ("Cancel"));
		this.withNotesRadio		= new JRadioButton (
				Resource.getIGCResourceBundle().getString ("With the markup notes"));
		this.withoutNotesRadio	= new JRadioButton (
				Resource.getIGCResourceBundle().getString ("Without the markup notes"));
		// Preselecting this radio keeps the screen consistent with withNotesSelected starting as
		// true.
		this.withNotesRadio.setSelected (true);

		JPanel	buttonPanel	= new JPanel();
		buttonPanel.setLayout (new GridBagLayout());
		GridBagConstraints	constraints = new GridBagConstraints();
		constraints.gridx	= 0;
		constraints.gridy	= 0;
		// The row has five columns: 50-pixel struts in columns 0, 2 and 4 keep OK (column 1) and
		// Cancel (column 3) apart from each other and from the edges.
		buttonPanel.add (Box.createHorizontalStrut (50), constraints); constraints.gridx++;
		buttonPanel.add (this.okButton, constraints); constraints.gridx++;
		buttonPanel.add (Box.createHorizontalStrut (50), constraints); constraints.gridx++;
		buttonPanel.add (this.cancelButton, constraints); constraints.gridx++;
		buttonPanel.add (Box.createHorizontalStrut (50), constraints);

		JPanel	panel	= new JPanel();
		panel.setLayout (new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.gridx	= 0;
		constraints.gridy	= 0;
		// Both radios sit in column 0, rows 0 and 1, anchored left and filling their cells so that
		// they line up.
		constraints.anchor	= GridBagConstraints.WEST;
		constraints.fill	= GridBagConstraints.BOTH;
		panel.add (this.withNotesRadio, constraints); constraints.gridy++;
		panel.add (this.withoutNotesRadio, constraints);

		getContentPane().add (panel,		"Center");
		getContentPane().add (buttonPanel,	"South");

		// pack sizes the dialog to the preferred sizes of the two panels rather than to a fixed
		// size.
		pack();

		// group radiobuttons
		ButtonGroup	choiceGroup = new ButtonGroup();
		// Putting both radios in one ButtonGroup means that selecting one clears the other.
		choiceGroup.add (this.withNotesRadio);
		choiceGroup.add (this.withoutNotesRadio);

		// handle actions
		this.okButton.addActionListener (this);
		this.cancelButton.addActionListener (this);
		this.addWindowListener (new ViewClosedAdapter (this));
		DialogPosition.set (environment, this, DialogPosition.CENTER);
	}

	static boolean setCancelled (PdfOptionsDialog dialog, boolean cancelled)
	{
		// Returns the stored value so the call can be used inside an expression.
		dialog.cancelled = cancelled;
		return cancelled;
	}
}
