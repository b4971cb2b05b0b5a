package com.beldaren.jdlviewer.ui.impl;

import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The editor of the small editable combo boxes of the tool bars: a plain
 * text field without a border of its own, the combo box draws the border.
 */
class ComboEditor extends BasicComboBoxEditor
{

	ComboEditor()
	{
		editor.setBorder(new EmptyBorder(0, 0, 0, 0));
	}
}
