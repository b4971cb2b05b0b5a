package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.renderer.NativeDocumentDownloader;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import unnamed.StringDecoder;

/**
 * <p>
 * Description: Dialog displayed while the renderer is starting up
 * </p>
 */
public class RendererDialog extends JDialog implements AppEventListener {
	private ViewerEnvironment environment;
	private JButton cancelButton = null;
	private JLabel messageLabel = null;
	private boolean unused = false;

	/**
	 * Creates a new <code>RendererDialog</code> Constructs the renderer dialog, inits the data, and starts the renderer.
	 * 
	 * @param viewerEnvironment
	 *            Environment.
	 */
	public RendererDialog(final ViewerEnvironment viewerEnvironment) {
		super(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(viewerEnvironment).getBeanContainer()),
				Resource.getIGCResourceBundle().getString("Downloading"),
				true);
		environment = viewerEnvironment;

		messageLabel = new JLabel(Resource.getIGCResourceBundle().getString("Downloading the text..."));
		cancelButton = new JButton(Resource.getIGCResourceBundle().getString("Cancel"));

		getContentPane().setLayout(new GridBagLayout());

		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 10, 10);

		getContentPane().add(messageLabel, c);
		c.gridy = 1;
		getContentPane().add(cancelButton, c);

		setSize(200, 180);
		setResizable(false);

		DialogPosition.set(viewerEnvironment, this, DialogPosition.CENTER);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		renderer = new NativeDocumentDownloader(viewerEnvironment);
		renderer.start();

		cancelButton.addActionListener(new CancelAndDisposeListener(this));

		// Listen for renderer events so that this dialog can be disposed of
		AppEventDispatcher.getInstance(viewerEnvironment).addAppEventListener(AppEvent.MISC_EVENT_CATEGORY, this);

		setVisible(true);
	}

	/**
	 * Closes and disposes of the renderer dialog when the renderer event AppEvent.TEXT_INDEX_RETRIEVAL_DONE arrives.
	 * 
	 * @param appEvent
	 *            The application's event.
	 * @see AppEvent
	 */
	@Override
	public void appEventOccurred(final AppEvent appEvent) {
		final int eventType = appEvent.getEventType(environment);
		if (eventType == AppEvent.TEXT_INDEX_RETRIEVAL_DONE) {
			// Close and dispose of the dialog
			dispose();
		}
	}

	// reverses the XOR masking of a resource key; the mask repeats every five characters
	private static String unmask(final String text) {
		final char[] chars = text.toCharArray();
		int i = 0;
		while (i != chars.length) {
			final int mask;
			switch (i % 5) {
			case 0:
				mask = 107;
				break;
			case 1:
				mask = 9;
				break;
			case 2:
				mask = 14;
				break;
			case 3:
				mask = 125;
				break;
			default:
				mask = 121;
				break;
			}
			chars[i] = (char) (mask ^ chars[i]);
			i++;
		}
		return new String(chars);
	}

	private boolean terminateRenderer = false;
	private NativeDocumentDownloader renderer;

	static NativeDocumentDownloader getRenderer(final RendererDialog rendererDialog) {
		return rendererDialog.renderer;
	}
}
