/*
 * Lets an image button switch between working and inert without being removed. setActive(false)
 * stores the rollover and selected icons and every action and mouse listener, shows the plain icon
 * for all states and detaches those listeners. setActive(true) puts back what was stored. The
 * cursor listener added by the constructor stays attached throughout, and isReady reports the
 * current state for the Condition interface.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.EventListener;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * An image button that only works while the user has the rights for it.
 * An inactive button shows only its plain icon and has its listeners
 * detached, except the cursor handler installed by the constructor.
 * The push-button counterpart of <code>RightsToggleButton</code>.
 */
public class RightsButton extends JButton
implements Condition
{

	private boolean active = true;
	private Icon rolloverIcon;
	private Icon selectedIcon;
	private Icon rolloverSelectedIcon;
	/**
	 * Listeners detached by the last deactivation, kept so they can be added again; null until the
	 * first setActive(false).
	 */
	private EventListener actionListeners[];
	private EventListener mouseListeners[];
	/**
	 * Created with the field, before the constructor body runs, so the constructor can register
	 * it.
	 */
	private MouseListener mouseHandler = new ButtonCursorListener(this);

	static boolean getActive(RightsButton rightsbutton)
	{
		return rightsbutton.active;
	}

	public RightsButton(Icon icon)
	{
		super(icon);
		addMouseListener(mouseHandler);
	}

	public boolean isReady()
	{
		return active;
	}

	public void setActive(boolean flag)
	{
		// Repeating the current state returns early; otherwise a second deactivation would store
		// the plain icons and the already emptied listener lists over the saved ones.
		if (active == flag)
		{
			return;
		}
		if (!flag)
		{
			active = false;
			rolloverIcon = getRolloverIcon();
			selectedIcon = getSelectedIcon();
			rolloverSelectedIcon = getRolloverSelectedIcon();
			setRolloverIcon(getIcon());
			setSelectedIcon(getIcon());
			setRolloverSelectedIcon(getIcon());

			actionListeners = getListeners(ActionListener.class);
			for (int i = 0; i < actionListeners.length; i++)
			{
				removeActionListener((ActionListener)actionListeners[i]);
			}
			mouseListeners = getListeners(MouseListener.class);
			for (int i = 0; i < mouseListeners.length; i++)
			{
				// The cursor handler stays attached; it remains in the stored array but is skipped
				// again when restoring, so it is not added twice.
				if (mouseListeners[i] != mouseHandler)
				{
					removeMouseListener((MouseListener)mouseListeners[i]);
				}
			}
			return;
		}

		active = true;
		if (rolloverIcon != null)
		{
			setRolloverIcon(rolloverIcon);
		}
		if (selectedIcon != null)
		{
			setSelectedIcon(selectedIcon);
		}
		if (rolloverSelectedIcon != null)
		{
			setRolloverSelectedIcon(rolloverSelectedIcon);
		}
		if (actionListeners != null)
		{
			for (int i = 0; i < actionListeners.length; i++)
			{
				addActionListener((ActionListener)actionListeners[i]);
			}
		}
		if (mouseListeners != null)
		{
			for (int i = 0; i < mouseListeners.length; i++)
			{
				if (mouseListeners[i] != mouseHandler)
				{
					addMouseListener((MouseListener)mouseListeners[i]);
				}
			}
		}
	}
}
