/*
 * Non-modal dialog showing a download-for-offline-use message, a progress bar and a Close button.
 * The constructor builds the layout and creates a Swing Timer that calls a PlaybackToggleListener
 * every TIMER_DELAY milliseconds. It then sends itself a "start" action, which shows the dialog,
 * disables the button and starts the timer. The static accessors hand the timer, bar, label,
 * button and the finished and cancelled flags to other classes in the package.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import unnamed.StringDecoder;

////////////////////////////////////////////////////////////////////////////
// class ProgressDialog
//
// Displays the progress of the current task. A Timer fires every
// second so that the progress bar on the screen can be updated.
////////////////////////////////////////////////////////////////////////////
public class ProgressDialog extends JDialog implements ActionListener
{

	private boolean	cancelled;
	private JProgressBar	progressBar;
	private JLabel        	messageLabel;
	private boolean         finished;
	private Timer		timer;
	/**
	 * Interval between timer ticks in milliseconds, so the listener runs once a second.
	 */
	public final static	int TIMER_DELAY = 1000;
	/**
	 * Its action command is set to "cancel" in the constructor, not taken from its "Close" label,
	 * and actionPerformed matches on the command.
	 */
	private JButton         cancelButton =
		new JButton("Close");
	
	

	private static JFrame	owner;

	public void actionPerformed (ActionEvent e)
	{
	    // Commands are compared ignoring case, and any command other than start or cancel does
	    // nothing.
	    if (e.getActionCommand().equalsIgnoreCase("start"))
	    {
	    	this.show();
	    	// The button starts out disabled, so it can only reach the cancel branch after it is
	    	// enabled again, for example through getCancelButton.
	    	this.cancelButton.setEnabled(false);
	    	this.timer.start();
	    }
	    else if (e.getActionCommand().equalsIgnoreCase("cancel"))
	    {
	    	// Only hides the dialog; the timer keeps running and neither flag changes.
	    	this.setVisible(false);    	
	    }
	}

	// XOR-decodes an encoded string with a repeating five-value key
	private static String decrypt(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:  key = 85; break;
				case 1:  key = 38; break;
				case 2:  key = 122; break;
				case 3:  key = 3; break;
				default: key = 120; break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}

	static boolean isFinished(ProgressDialog dialog)
	{
		return dialog.finished;
	}

	public void setCancelled (boolean cancelled)
	{
		// Only records the flag, and the dialog stays visible.
		this.cancelled=cancelled;
	}

	static Timer getTimer(ProgressDialog dialog)
	{
		return dialog.timer;
	}

	static JProgressBar getProgressBar(ProgressDialog dialog)
	{
		return dialog.progressBar;
	}

    public void close()
    {
    	// Hides the dialog without disposing it, so it can be shown again.
    	setVisible(false);
    }

	static JLabel getMessageLabel(ProgressDialog dialog)
	{
		return dialog.messageLabel;
	}

//////////////////////////////////////////////////////////////////
// create the non-modal dialog and start the progress timer.
//////////////////////////////////////////////////////////////////
    public ProgressDialog(ViewerEnvironment environment)
    {
	// The false argument makes the dialog non-modal, so showing it from the constructor does not
	// block.
	super(JOptionPane.getFrameForComponent(
                                               BravaBeanFactory.getInterface(environment).getBeanContainer()),
              Resource.getIGCResourceBundle().getString("Download for Offline Use"), false);
	
	cancelButton.setActionCommand("cancel");
	cancelButton.addActionListener(this);

	progressBar = new JProgressBar();
	progressBar.setValue(0);
	// With string painting on, the bar draws the text given to setString.
	progressBar.setStringPainted(true);
	progressBar.setString(StringDecoder.decode(""));

	messageLabel = new JLabel(Resource.getIGCResourceBundle().getString("Downloading the document for offline use..."));
	JPanel progressPanel = new JPanel();
	progressPanel.add(progressBar);
	JPanel butnPanel=new JPanel();
	butnPanel.setSize(20, 10);
	butnPanel.add(cancelButton);
	getContentPane().add(messageLabel, "North");
	getContentPane().add(progressPanel, "Center");

	getContentPane().add(butnPanel, "South");
	setSize(475, 100);

	setLocationRelativeTo(BravaBeanFactory.getInterface(environment).getBeanContainer());

	// The timer must exist before the start action below, because that action calls timer.start();
	// a javax.swing.Timer repeats by default, so ticks continue until it is stopped.
	timer = new Timer(TIMER_DELAY, new PlaybackToggleListener(this));
	this.actionPerformed (new ActionEvent(this, 1, "start"));
    }

	static JButton getCancelButton(ProgressDialog dialog)
	{
		return dialog.cancelButton;
	}

	static boolean setFinished(ProgressDialog dialog, boolean finished)
	{
		// Returns the stored value so the call can be used inside an expression.
		dialog.finished = finished;
		return finished;
	}

	static boolean isCancelled(ProgressDialog dialog)
	{
		return dialog.cancelled;
	}
	
}
