/*
 * A toggle button for bold that follows the selected markup. accept sets its state from the
 * markup's bold flag and says whether bold applies, and a click goes to BoldToggleListener.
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

/**
 * The bold toggle of the markup properties bar, beside the italic and
 * underline toggles.
 */
public class MarkupToggleButton extends JToggleButton
implements MarkupFilter
{

	private ViewerEnvironment environment;

	/**
	 * icon is the normal image, icon0 the rollover, icon1 the selected and icon2 the
	 * rollover-while-selected image. The preferred size is taken from icon.
	 */
	public MarkupToggleButton(ViewerEnvironment viewerenvironment, Icon icon, Icon icon0, Icon icon1, Icon icon2)
	{
		super(icon);
		setFocusPainted(false);
		setBorderPainted(false);
		setRolloverEnabled(true);
		setRolloverIcon(icon0);
		setSelectedIcon(icon1);
		setRolloverSelectedIcon(icon2);
		setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setBackground(null);
		addActionListener(new BoldToggleListener(this));
		setToolTipText(Resource.getIGCResourceBundle().getString("Bold"));
		environment = viewerenvironment;
	}

	static ViewerEnvironment getEnvironment(MarkupToggleButton markuptogglebutton)
	{
		return markuptogglebutton.environment;
	}

	public boolean accept(MarkupProperties markupproperties)
	{
		boolean flag = false;
		if (markupproperties.isPropertyApplicable(64))
		{
			// setSelected fires no action event, so matching the markup does not trigger
			// BoldToggleListener. The state is left alone while the bold flag is unknown.
			if (markupproperties.isPropertyKnown(64) && isSelected() != markupproperties.isBold())
			{
				setSelected(markupproperties.isBold());
			}
			flag = true;
		}
		return flag;
	}
}
