/*
 * A borderless, icon-only underline toggle button that follows the underline state of the current
 * markup. The constructor wires four icons and an UnderlineToggleAction. accept reports whether
 * underline applies to a MarkupProperties object and copies its state onto the button. The stored
 * ViewerEnvironment reaches package classes through getEnvironment.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.datamodel.MarkupProperties;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

import unnamed.StringDecoder;

public class UnderlineToggleButton extends JToggleButton
implements MarkupFilter
{
	private ViewerEnvironment environment;

	/**
	 * Icon order: plain, rollover, selected, rollover-selected. The plain icon also sets the
	 * preferred size.
	 */
	public UnderlineToggleButton(ViewerEnvironment viewerenvironment, Icon icon, Icon icon0, Icon icon1, Icon icon2)
	{
		
		super(icon);
		// The environment is stored before the listener is attached, so UnderlineToggleAction can
		// already reach it through getEnvironment.
		environment = viewerenvironment;
		setFocusPainted(false);
		setBorderPainted(false);
		setRolloverEnabled(true);
		setRolloverIcon(icon0);
		setSelectedIcon(icon1);
		setRolloverSelectedIcon(icon2);
		// The preferred size is taken from the plain icon alone, and the empty border adds nothing
		// to it.
		setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setBackground(null);
		addActionListener(new UnderlineToggleAction(this));
		setToolTipText(Resource.getIGCResourceBundle().getString("Underline"));
	}

	public boolean accept(MarkupProperties markupproperties)
	{
		boolean flag = false;
		// Property 512 is the underline property. When it does not apply, the button is untouched
		// and false is returned.
		if (markupproperties.isPropertyApplicable(512))
		{
			flag = true;
			// Unlike the italic button, there is no known-state check: whenever the property
			// applies, the button follows isTextUnderlined. Example: applicable, underlined, and
			// an unselected button gives setSelected(true) and a return of true.
			boolean flag1 = markupproperties.isTextUnderlined();
			if (isSelected() != flag1)
			{
				setSelected(flag1);
			}
		}
		return flag;
	}

	// Removes the class-specific XOR layer (five repeating keys) from an encoded key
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
				key = 82;
				break;
			case 1:
				key = 8;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 121;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		}
		return new String(chars);
	}

	static ViewerEnvironment getEnvironment(UnderlineToggleButton underlinetogglebutton)
	{
		return underlinetogglebutton.environment;
	}
}
