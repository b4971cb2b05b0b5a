/*
 * A combo-box popup that widens itself to fit its widest item. computeMaxItemWidth measures each
 * item's toString text in the combo's font, and computePopupBounds uses that width whenever it
 * exceeds the width Swing proposes.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;

class WidthComboPopup extends BasicComboPopup
{

	public WidthComboPopup(JComboBox jcombobox)
	{
		super(jcombobox);
	}

	private int computeMaxItemWidth()
	{
		boolean flag = ImageButtonAction.guardFlag;
		// An empty combo returns 0. Otherwise the result is the largest string width among all
		// items.
		int i = comboBox.getItemCount();
		if (!flag)
		{
			if (i != 0)
			{
				FontMetrics fontmetrics = comboBox.getFontMetrics(comboBox.getFont());

				int k = -1;

				int j = 0;
				while (j < i)
				{
					// The width is measured in the combo's own font, so a font change alters the
					// result.
					int l = SwingUtilities.computeStringWidth(fontmetrics, comboBox.getItemAt(j).toString());
					if (k < l)
					{
						k = l;
					}
					j++;
				}
				return k;
			}
			i = 0;
		}
		
		return i;
	}

	protected Rectangle computePopupBounds(int i, int j, int k, int l)
	{
		int i1;
		// The popup never gets narrower than the proposed width k. Example: k = 80 and a widest
		// item of 120 give width 120, while a widest item of 50 keeps 80. Position and height pass
		// through unchanged.
		if ((i1 = computeMaxItemWidth()) < k)
		{
			i1 = k;
		}
		return new Rectangle(i, j, i1, l);
	}
}
