/*
 * A combo-box editor that replaces BasicComboBoxEditor's text field with a borderless
 * ComboEditorTextField tied to the given BannerControlPanel.
 */
package com.beldaren.jdlviewer.ui.impl;

import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxEditor;

class ComboBoxEditorAdapter extends BasicComboBoxEditor
{

	private final BannerControlPanel owner;

	ComboBoxEditorAdapter(BannerControlPanel bannercontrolpanel)
	{
		owner = bannercontrolpanel;
		// editor is the protected field of BasicComboBoxEditor, so assigning it here makes the new
		// field the editor component.
		editor = new ComboEditorTextField(bannercontrolpanel);
		editor.setBorder(new EmptyBorder(0, 0, 0, 0));
	}
}
