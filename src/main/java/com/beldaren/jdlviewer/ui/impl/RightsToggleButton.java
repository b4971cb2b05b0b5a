/*
 * A toggle button that can be switched between active and inactive. Deactivating saves its
 * rollover and selected icons, shows the plain icon for every state, and detaches its action
 * listeners and every mouse listener except the cursor listener installed by the constructor.
 * Reactivating puts back the saved icons and listeners. isReady, from Condition, and readActive
 * both report the current flag.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.EventListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import unnamed.StringDecoder;

public class RightsToggleButton extends JToggleButton
implements Condition
{

	/**
	 * Saved when the button is deactivated and restored on reactivation. They stay null until the
	 * first deactivation.
	 */
	private Icon rolloverSelectedIcon;
	/**
	 * Buttons start active, so the first setActive(true) returns at once.
	 */
	private boolean active = true;
	private Icon selectedIcon;
	/**
	 * Snapshots taken during deactivation. The mouse snapshot also holds mouseHandler, which both
	 * loops skip.
	 */
	private EventListener actionListeners[];
	private EventListener mouseListeners[];
	/**
	 * Stays attached in both states, so the cursor behaviour keeps working while the button is
	 * inactive.
	 */
	private MouseListener mouseHandler = new ComponentCursorListener(this);
	private KeyStroke keyStrokes[];
	private ActionListener savedActionListeners[];
	private Icon rolloverIcon;

	static boolean readActive(RightsToggleButton rightstogglebutton)
	{
		return rightstogglebutton.active;
	}

	// An inactive button shows only its plain icon and has its listeners detached,
	// except the mouse handler installed by the constructor.
	public void setActive(boolean flag)
	{
		// When ImageButtonAction.guardFlag is clear, a call that asks for the current state
		// returns at once. This stops a second deactivation from overwriting the saved icons with
		// the plain one.
		boolean flag1 = ImageButtonAction.guardFlag;
		boolean flag2 = active;
		if (!flag1)
		{
			if (flag2 == flag)
			{
				return;
			}
			flag2 = flag;
		}
		if (!flag2)
		{
			active = false;
			// The icons must be saved before the setters below replace them, or reactivation could
			// not restore them.
			rolloverIcon = getRolloverIcon();
			selectedIcon = getSelectedIcon();
			rolloverSelectedIcon = getRolloverSelectedIcon();
			// Using the plain icon for rollover and selection makes the inactive button look
			// unchanged on hover or toggle.
			setRolloverIcon(getIcon());
			setSelectedIcon(getIcon());
			setRolloverSelectedIcon(getIcon());
			// The Class object is loaded once and cached in the static field for later calls.
			Class class1 = actionListenerClass;
			if (!flag1)
			{
				if (class1 == null)
				{
					class1 = actionListenerClass = loadClass("java.awt.event.ActionListener");
				} else
				{
					class1 = actionListenerClass;
				}
			}
			// The snapshot is taken before removal so the same listeners can be re-added later.
			actionListeners = getListeners(class1);
			int i = 0;
			while (true)
			{
				if (i < actionListeners.length)
				{
					removeActionListener((ActionListener)actionListeners[i]);
					i++;
					if (!flag1)
					{
						continue;
					}
				} else
				{
					Class class2 = mouseListenerClass;
					if (!flag1)
					{
						if (class2 == null)
						{
							class2 = mouseListenerClass = loadClass("java.awt.event.MouseListener");
						} else
						{
							class2 = mouseListenerClass;
						}
					}
					// The mouse snapshot is taken after the action listeners are gone. It includes
					// mouseHandler.
					mouseListeners = getListeners(class2);
				}
				break;
			}
			int j = 0;
			do
			{
				if (j >= mouseListeners.length)
				{
					// Deactivation ends here and never reaches the reactivation code below.
					return;
				}
				if (!flag1)
				{
					// Example: with mouse listeners [mouseHandler, M], only M is removed.
					if (mouseListeners[j] != mouseHandler)
					{
						removeMouseListener((MouseListener)mouseListeners[j]);
					}
				} else
				{
					removeMouseListener((MouseListener)mouseListeners[j]);
				}
				j++;
			} while (!flag1);
		}
		// Reactivation path.
		active = true;
		Icon icon = rolloverIcon;
		if (!flag1)
		{
			// Only non-null saved icons are put back, so a button that was never deactivated keeps
			// its current icons.
			if (icon != null)
			{
				setRolloverIcon(rolloverIcon);
			}
			icon = selectedIcon;
		}
		if (!flag1)
		{
			if (icon != null)
			{
				setSelectedIcon(selectedIcon);
			}
			icon = rolloverSelectedIcon;
		}
		if (icon != null)
		{
			setRolloverSelectedIcon(rolloverSelectedIcon);
		}
		Class class3 = actionListenerClass;
		if (!flag1)
		{
			if (class3 == null)
			{
				class3 = actionListenerClass = loadClass("java.awt.event.ActionListener");
			} else
			{
				class3 = actionListenerClass;
			}
		}
		EventListener aeventlistener[] = getListeners(class3);
		if (!flag1)
		{
			// The action snapshot is re-added only when no action listener is registered now. If
			// one was added while the button was inactive, the snapshot is not restored.
			if (aeventlistener.length == 0 && actionListeners != null)
			{
				for (int k = 0; k < actionListeners.length; k++)
				{
					addActionListener((ActionListener)actionListeners[k]);
				}
			}
			aeventlistener = mouseListeners;
		}
		// mouseListeners is null if the button was never deactivated, and then there is nothing to
		// re-add.
		if (aeventlistener != null)
		{
			int k = 0;
			do
			{
				if (k >= mouseListeners.length)
				{
					return;
				}
				if (!flag1)
				{
					// mouseHandler was never removed, so adding it again would register it twice.
					if (mouseListeners[k] != mouseHandler)
					{
						addMouseListener((MouseListener)mouseListeners[k]);
					}
				} else
				{
					addMouseListener((MouseListener)mouseListeners[k]);
				}
				k++;
			} while (!flag1);
		}
	}

	public RightsToggleButton(Icon icon)
	{
		super(icon);
		// The cursor listener is attached first and is the one listener setActive never detaches.
		addMouseListener(mouseHandler);
	}

	/**
	 * Ready exactly when active.
	 */
	public boolean isReady()
	{
		return active;
	}

	// Removes the class-specific XOR layer (five repeating keys) from an encoded class name
	private static String unmask(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		int i = 0;
		while (i != length)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 121;
				break;
			case 1:
				key = 22;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 12;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		}
		return new String(chars);
	}

	/**
	 * A missing class becomes an unchecked NoClassDefFoundError carrying the original message, so
	 * callers need no throws clause.
	 */
	static Class loadClass(String s)
	{
		Class class1;
		try
		{
			class1 = Class.forName(s);
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return class1;
	}

	/**
	 * Lazily filled by setActive through loadClass and shared by all instances.
	 */
	static Class actionListenerClass;
	static Class mouseListenerClass;
}
