/*
 * A modal status dialog that shows messages from status events and hides itself on DONE_STATUS or
 * on events matching a bit pattern. It listens to the status and error categories. accept and
 * dismiss both unregister the listener and hide the dialog, each setting one of two flags. Once
 * the modal setVisible returns, the caller can tell from isAccepted and isDismissed how the dialog
 * ended.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.StringDecoder;

public class MessageDialog extends JDialog implements AppEventListener {
	private JButton cancelButton = null;
	private JLabel messageLabel = null;
	private boolean accepted;
	/**
	 * Neither flag is set when DONE_STATUS hides the dialog, and the listener then stays
	 * registered.
	 */
	private boolean dismissed;
	private ViewerEnvironment viewerEnvironment;

	private void setMessage(final String message) {
		messageLabel.setText(message);
	}

	// reverses the XOR masking of a resource key; the mask repeats every five characters
	private static String unmask(final String text) {
		final char[] chars = text.toCharArray();
		int i = 0;
		while (i != chars.length) {
			final int mask;
			switch (i % 5) {
			case 0:
				mask = 116;
				break;
			case 1:
				mask = 67;
				break;
			case 2:
				mask = 39;
				break;
			case 3:
				mask = 111;
				break;
			default:
				mask = 19;
				break;
			}
			chars[i] = (char) (mask ^ chars[i]);
			i++;
		}
		return new String(chars);
	}

	/**
	 * Dismisses the dialog, updates the message or hides the dialog, depending on the event type.
	 */
	@Override
	public void appEventOccurred(final AppEvent appEvent) {
		// Checked before the switch: if every bit of 0x0B000000 is set in the event type, the
		// dialog is dismissed whatever the other bits are. For example, 0x0B000001 dismisses and
		// 0x0A000000 does not.
		if ((appEvent.getEventType(viewerEnvironment) & 0x0B000000) == 0x0B000000) {
			dismiss();
			return;
		}
		switch (appEvent.getEventType(viewerEnvironment)) {
		case AppEvent.START_STATUS:
		case AppEvent.PROGRESS_STATUS:
			// For start and progress events the event data must be a String, or the cast throws
			// ClassCastException.
			final String message = (String) appEvent.getData();
			setMessage(message);
			break;
		case AppEvent.DONE_STATUS:
			setVisible(false);
			break;
		default:
		}
	}

	public boolean isAccepted() {
		return accepted;
	}

	public boolean isDismissed() {
		return dismissed;
	}

	private void dismiss() {
		dismissed = true;
		AppEventDispatcher.getInstance(viewerEnvironment).removeAppEventListener(this);
		setVisible(false);
	}

	/**
	 * Creates the message dialog.
	 * 
	 * @param viewerEnvironment
	 *            environment handle
	 * @param owner
	 *            owning frame
	 * @param sTitle
	 *            dialog title
	 */
	public MessageDialog(final ViewerEnvironment viewerEnvironment, final Frame owner, final String sTitle) {
		super(owner, sTitle, true);
		this.viewerEnvironment = viewerEnvironment;

		// gui
		cancelButton = new JButton(Resource.getIGCResourceBundle().getString("Cancel"));

		messageLabel = new JLabel(StringDecoder.decode(""));
		getContentPane().setLayout(new GridBagLayout());
		final JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// The cancel button sits alone in an inner panel, which forms the second row under the
		// message label in the content pane's grid.
		final GridBagConstraints c0 = new GridBagConstraints();
		c0.gridx = 0;
		c0.gridy = 0;
		c0.insets = new Insets(5, 5, 5, 5);
		c0.fill = GridBagConstraints.NONE;
		c0.anchor = GridBagConstraints.CENTER;
		panel.add(cancelButton, c0);
		final GridBagConstraints c1 = new GridBagConstraints();
		c1.insets = new Insets(5, 5, 5, 5);
		c1.fill = GridBagConstraints.NONE;
		c1.anchor = GridBagConstraints.CENTER;
		c1.gridx = 0;
		c1.gridy = 0;
		getContentPane().add(messageLabel, c1);
		c1.gridx = 0;
		c1.gridy = 1;
		getContentPane().add(panel, c1);

		// listeners
		cancelButton.addActionListener(new DelegatingActionListener(this));
		addWindowListener(new ClosingHandlerAdapter(this));
		// Registered for two categories. Both accept and dismiss remove this listener, so the
		// dialog stops reacting to events once they have run.
		AppEventDispatcher.getInstance(viewerEnvironment).addAppEventListener(AppEvent.STATUS_EVENT_CATEGORY, this);
		AppEventDispatcher.getInstance(viewerEnvironment).addAppEventListener(AppEvent.ERROR_EVENT_CATEGORY, this);
		setSize(300, 120);
		setResizable(false);

		DialogPosition.set(viewerEnvironment, this, DialogPosition.CENTER);
	}

	/**
	 * Static package-level hook that lets other classes in this package trigger the private
	 * accept.
	 */
	static void acceptFor(final MessageDialog dialog) {
		dialog.accept();
	}

	private void accept() {
		accepted = true;
		AppEventDispatcher.getInstance(viewerEnvironment).removeAppEventListener(this);
		setVisible(false);
	}
}
