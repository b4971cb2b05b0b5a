/*
 * Modal Swing dialog that asks for a password beside a message and reports whether the user
 * confirmed. A constructor builds the label, password field and buttons, and attaches one
 * DialogKeyListener and one DialogButtonListener to the dialog and its components. showDialog then
 * positions the dialog over the bean container and blocks in show() until the dialog is hidden.
 * The package-level static accessors expose the private buttons, field and flag to other package
 * classes. Here only setConfirmed can make the result true, so showDialog returns false unless it
 * was called with true before the dialog closed.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import unnamed.StringDecoder;

class PasswordDialog extends JDialog
{
	private final DocumentEventHandler	callback;
	private ViewerEnvironment	environment;
	private JLabel		messageLabel;
	private JPasswordField	passwordField;
	private JButton		okButton;
	private JButton		cancelButton;
	/**
	 * Set to false in the constructor and read by isConfirmed once the modal show returns.
	 */
	private boolean		confirmed;

	public  PasswordDialog (DocumentEventHandler callback,
				ViewerEnvironment environment,
				String title, String message)
	{
		// second button with default text, not shown
		this (callback,
				environment,
				title, message, false,
				Resource.getIGCResourceBundle().getString ("Cancel"));
	}

	/**
	 * Delegates with the localized Cancel text, so callers that choose showCancelButton get the
	 * standard label.
	 */
	public  PasswordDialog (DocumentEventHandler callback,
				ViewerEnvironment environment,
				String title, String message, boolean showCancelButton)
	{
		this (callback,
				environment,
				title, message,
				showCancelButton, 
				Resource.getIGCResourceBundle().getString ("Cancel"));
	}

	public  PasswordDialog (DocumentEventHandler callback,
				ViewerEnvironment environment,
				String title,
				String message,
				boolean showCancelButton,
				String cancelButtonLabel)
	{
		// The owner is the frame enclosing this environment's bean container, and the final true
		// makes the dialog modal from construction.
		super (JOptionPane.getFrameForComponent (
				BravaBeanFactory.getInterface (environment).getBeanContainer()),
			title,
			true);

		this.callback			= callback;
		confirmed		= false;

		//
		// setup textfields and buttons
		//
		messageLabel		= new JLabel (message);
		passwordField		= new JPasswordField (StringDecoder.decode (""), 20);
		okButton		= new JButton (
					Resource.getIGCResourceBundle().getString ("OK"));
		// The cancel button is always created and wired below, even when it is not added to the
		// panel, so getCancelButton never returns null.
		cancelButton		= new JButton (cancelButtonLabel);
		this.environment = environment;

		// add listeners
		DialogKeyListener		kl = new DialogKeyListener (this, callback);
		// The same key listener goes on the dialog and on every component, because key events
		// reach only the component that has focus.
		addKeyListener (kl);

		DialogButtonListener	bl = new DialogButtonListener (this, callback);
		// Pressing Enter in the password field fires an action event, so it reaches the button
		// listener the same way an OK click does.
		passwordField.addActionListener (bl);
		passwordField.addKeyListener (kl);
		okButton.addActionListener (bl);
		okButton.addKeyListener (kl);
		cancelButton.addActionListener (bl);
		cancelButton.addKeyListener (kl);

		// compose layout
		JPanel	innerPanel = new JPanel();
		innerPanel.add (messageLabel);
		innerPanel.add (passwordField);

		JPanel	buttonsPanel = new JPanel();
		buttonsPanel.add (okButton);
		if (showCancelButton)
			buttonsPanel.add (cancelButton);

		// A JDialog content pane uses BorderLayout by default, so the message row goes in the
		// centre and the buttons sit below it.
		getContentPane().add (innerPanel,		"Center");
		getContentPane().add (buttonsPanel,		"South");

		setSize (new Dimension (300, 100));
		setModal (true);
	}


	public String getPassword()
	{
		// Copies the field's characters into a new String on each call.
		return new String (passwordField.getPassword());
	}

	public boolean showDialog ()
	{
		// locate dialog
		Component	comp = BravaBeanFactory.getInterface(environment).getBeanContainer();
		// Positioning happens at each showDialog call, against the container's current location.
		setLocationRelativeTo (comp);

		// show modal dialog
		show();

		// On a modal dialog show() returns only after the dialog is hidden, so this reads the flag
		// as it was set while the dialog was open.
		return isConfirmed();
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	static JButton getCancelButton (PasswordDialog dialog)
	{
		return dialog.cancelButton;
	}

	static JButton getOkButton (PasswordDialog dialog)
	{
		return dialog.okButton;
	}

	static JPasswordField getPasswordField (PasswordDialog dialog)
	{
		return dialog.passwordField;
	}

	static boolean setConfirmed (PasswordDialog dialog, boolean confirmed)
	{
		// Returns the stored value so a caller can set the flag and test it in one expression.
		dialog.confirmed = confirmed;
		return confirmed;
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
				case 0:  key = 39; break;
				case 1:  key = 30; break;
				case 2:  key = 76; break;
				case 3:  key = 13; break;
				default: key = 21; break;
			}
			chars[i] ^= key;
		}
		return new String (chars);
	}
}
