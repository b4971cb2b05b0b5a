/*
 * Shows the title and comment of the environment's current change mark in a modal dialog with a
 * text field, a wrapping text area and two buttons. The constructor builds the layout and
 * registers the dialog for change-mark events. appEventOccurred then loads the current mark into
 * the fields and shows the dialog on either edit event. Per-event state (edit mode, editable flag,
 * link) is kept in fields that static accessors expose to the listener objects built with this
 * dialog.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.ChangeMarkInfo;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import unnamed.StringDecoder;

/**
 * <p>
 * Description: Dialog showing the title and comment of the current change mark
 * </p>
 */
public class ChangeMarkDialog extends JDialog implements AppEventListener {
	private JTextField titleField;
	private JTextArea commentArea;
	private JButton okButton;
	private JButton cancelButton;
	private ViewerEnvironment environment;
	private Font font;
	/**
	 * Set on every change-mark event: true only for CHANGEMARK_EDIT_NEW, false for any other type.
	 */
	private boolean inEditMode = false;
	private String link;
	private boolean commentEditable;
	/**
	 * Set only on the two edit events: true for a new mark, false when editing the current one.
	 * Other event types keep the previous value.
	 */
	private boolean editable;

	public static void main(final String args[]) {
		final ChangeMarkDialog d = new ChangeMarkDialog(null);
		d.setVisible(true);
	}

	/**
	 * The owner is the frame holding the bean's container, and the final true makes the dialog
	 * modal.
	 */
	public ChangeMarkDialog(final ViewerEnvironment environment) {
		super(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(environment).getBeanContainer()),
				Resource.getIGCResourceBundle().getString("Change Mark"),
				true);
		this.environment = environment;

		final String faceName = environment.getConfigurationParameter(unmask(StringDecoder.decode("")));
		final Map<TextAttribute, Object> fontAttributes = new HashMap<TextAttribute, Object>();
		fontAttributes.put(TextAttribute.FAMILY, faceName);
		fontAttributes.put(TextAttribute.SIZE, new Float(14.0F));
		font = new Font(fontAttributes);

		final JPanel mainPanel = new JPanel();
		titleField = new JTextField();
		titleField.setFont(font);
		commentArea = new JTextArea();
		commentArea.setFont(font);
		commentArea.setWrapStyleWord(true);
		commentArea.setLineWrap(true);

		okButton = new JButton(Resource.getIGCResourceBundle().getString("OK"));
		cancelButton = new JButton(Resource.getIGCResourceBundle().getString("Cancel"));

		// layout
		mainPanel.setLayout(new GridBagLayout());
		// One constraints object is reused for every add. GridBagLayout copies it on each add, so
		// only the fields changed between adds differ, and settings such as fill BOTH and weightx
		// 1.0 carry into the button row.
		final GridBagConstraints c0 = new GridBagConstraints();
		c0.insets = new Insets(5, 10, 5, 10);

		c0.gridx = 0;
		c0.gridy = 0;
		c0.gridwidth = 5;
		c0.gridheight = 1;
		c0.fill = GridBagConstraints.HORIZONTAL;
		c0.weightx = 1.0;
		c0.weighty = 0.0;
		mainPanel.add(titleField, c0);
		c0.fill = GridBagConstraints.BOTH;
		c0.gridy = 1;
		c0.weighty = 1.0;
		mainPanel.add(new JScrollPane(commentArea), c0);
		c0.gridx = 0;
		c0.gridy = 2;
		c0.weighty = 0.0;
		c0.gridwidth = 1;
		mainPanel.add(Box.createHorizontalGlue(), c0);
		c0.gridx = 1;
		mainPanel.add(okButton, c0);
		c0.gridx = 2;
		mainPanel.add(Box.createHorizontalGlue(), c0);
		c0.insets = new Insets(5, 5, 5, 0);
		c0.gridx = 2;
		mainPanel.add(cancelButton, c0);
		c0.insets = new Insets(5, 0, 5, 5);
		c0.gridx = 4;
		mainPanel.add(Box.createHorizontalGlue(), c0);

		mainPanel.setPreferredSize(new Dimension(300, 200));
		getContentPane().add(mainPanel);
		pack();

		// listeners
		addWindowListener(new ActivationFocusAdapter(this));
		cancelButton.addActionListener(new DeleteChangeMarkListener(this));
		okButton.addActionListener(new AlterChangeMarkListener(this));
		AppEventDispatcher.getInstance(environment).addAppEventListener(AppEvent.CHANGEMARK_EVENT_CATEGORY, this);
	}

	/**
	 * Static package-level accessors let other classes in this package read the dialog's private
	 * state by passing the dialog in.
	 */
	static boolean isInEditMode(final ChangeMarkDialog changeMarkDialog) {
		return changeMarkDialog.inEditMode;
	}

	static boolean isEditable(final ChangeMarkDialog changeMarkDialog) {
		return changeMarkDialog.editable;
	}

	@Override
	public void appEventOccurred(final AppEvent appEvent) {
		final int eventType = appEvent.getEventType(environment);
		inEditMode = eventType == AppEvent.CHANGEMARK_EDIT_NEW;
		// Displaying the current mark only writes a debug line when log level 1 is enabled. It
		// neither loads data nor shows the dialog.
		if (eventType == AppEvent.CHANGEMARK_DISPLAY_CURRENT) {
			if (ClientLog.getInstance().isLogLevel(1)) {
				ClientLog.getInstance().debug(unmask(StringDecoder.decode("")));
			}

		}
		if (eventType == AppEvent.CHANGEMARK_EDIT_CURRENT || eventType == AppEvent.CHANGEMARK_EDIT_NEW) {
			editable = eventType == AppEvent.CHANGEMARK_EDIT_NEW;
			// Reads the current mark's id from the bean and then its info. The title, comment,
			// link and editable flag all come from that one object.
			final int currId = BravaBeanFactory.getInterface(environment).getCurrentChangeMark();
			final ChangeMarkInfo cmi = BravaBeanFactory.getInterface(environment).getChangeMarkInfo(currId);

			titleField.setText(cmi.getTitle());
			commentArea.setText(cmi.getComment());
			link = cmi.getLink();
			commentEditable = cmi.isEditable();

			// Centering happens only while the dialog is hidden, so a second edit event while it
			// is open refreshes the fields without moving it. Because the dialog is modal,
			// setVisible(true) blocks until it is hidden.
			if (!isVisible()) {
				DialogPosition.set(environment, this, DialogPosition.CENTER);
				setVisible(true);
			}
		}

	}

	static JTextField getTitleField(final ChangeMarkDialog changeMarkDialog) {
		return changeMarkDialog.titleField;
	}

	static ViewerEnvironment getEnvironment(final ChangeMarkDialog changeMarkDialog) {
		return changeMarkDialog.environment;
	}

	static String getLink(final ChangeMarkDialog changeMarkDialog) {
		return changeMarkDialog.link;
	}

	// reverses the XOR masking of a resource key; the mask repeats every five characters
	private static String unmask(final String text) {
		// toCharArray gives a separate array, so XOR-ing in place leaves the input string
		// unchanged. XOR-ing twice with the same mask restores the original value.
		final char[] chars = text.toCharArray();
		int i = 0;
		while (i != chars.length) {
			final int mask;
			// The mask follows the index modulo 5: index 7 gives 7 % 5 = 2 and mask 35, and index
			// 10 starts over at 98.
			switch (i % 5) {
			case 0:
				mask = 98;
				break;
			case 1:
				mask = 45;
				break;
			case 2:
				mask = 35;
				break;
			case 3:
				mask = 115;
				break;
			default:
				mask = 49;
				break;
			}
			chars[i] = (char) (mask ^ chars[i]);
			i++;
		}
		return new String(chars);
	}

	static JTextArea getCommentArea(final ChangeMarkDialog changeMarkDialog) {
		return changeMarkDialog.commentArea;
	}
}
