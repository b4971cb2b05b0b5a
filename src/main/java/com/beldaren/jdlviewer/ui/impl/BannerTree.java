/*
 * A JTree that decides for each path whether it can be edited by asking the path's last node,
 * instead of using the tree-wide editable setting. The PreviewHandler given at construction is
 * kept for package helpers through getBannerModel.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.datamodel.WatermarkBannersData;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class BannerTree extends JTree
{

	private WatermarkBannersData banners;
	private final PreviewHandler bannerModel;

	public boolean isPathEditable(TreePath treepath)
	{
		// Every node that ends an editable-checked path must be an EditableTreeNode, or this cast
		// throws ClassCastException.
		EditableTreeNode editabletreenode = (EditableTreeNode)treepath.getLastPathComponent();
		return editabletreenode.isEditable();
	}

	public BannerTree(PreviewHandler previewhandler)
	{
		bannerModel = previewhandler;
		addMouseListener(new TreeEditStartAdapter(this));
	}

	/**
	 * A static accessor so package classes such as the mouse adapter can reach the handler without
	 * a getter on the tree.
	 */
	static PreviewHandler getBannerModel(BannerTree bannertree)
	{
		return bannertree.bannerModel;
	}
}
