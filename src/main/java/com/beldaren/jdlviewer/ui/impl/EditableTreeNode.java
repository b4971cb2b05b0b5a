/*
 * A tree node with an editable flag fixed at construction, which BannerTree.isPathEditable reads
 * to allow or refuse editing of that node.
 */
package com.beldaren.jdlviewer.ui.impl;

import javax.swing.tree.DefaultMutableTreeNode;

class EditableTreeNode extends DefaultMutableTreeNode
{

	private final PreviewHandler owner;
	private boolean editable;

	public boolean isEditable()
	{
		return editable;
	}

	public EditableTreeNode(PreviewHandler previewhandler, Object obj, boolean flag)
	{
		super(obj);
		owner = previewhandler;
		editable = flag;
	}
}
