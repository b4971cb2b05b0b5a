package com.beldaren.jdlviewer.ui.impl;

import javax.swing.JTextField;

/**
 * A text field holding the text of a banner. It is edited only once it is
 * clicked: the click activates it and gives the focus to the banner
 * editor of its <code>PreviewHandler</code>.
 */
class BannerTextField extends JTextField
{

	private final PreviewHandler previewHandler;

	public BannerTextField(PreviewHandler previewhandler)
	{
		previewHandler = previewhandler;
		setEditable(false);
		addMouseListener(new ClickFocusAdapter(this));
	}

	/**
	 * Makes the field editable, with its whole text selected.
	 */
	public void activate()
	{
		setEditable(true);
		selectAll();
	}

	static PreviewHandler getPreviewHandler(BannerTextField bannertextfield)
	{
		return bannertextfield.previewHandler;
	}
}
