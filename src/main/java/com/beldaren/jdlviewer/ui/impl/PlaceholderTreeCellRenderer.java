/*
 * Renders tree cells the way DefaultTreeCellRenderer does, but a node whose toString is null or
 * empty shows PreviewHandler's bundle title in gray instead.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class PlaceholderTreeCellRenderer extends DefaultTreeCellRenderer {

	private final PreviewHandler owner;

	public PlaceholderTreeCellRenderer(PreviewHandler owner) {
		this.owner = owner;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value,
				selected, expanded, leaf, row, hasFocus);

		String text = value.toString();
		if (text == null || text.length() == 0) {
			label.setText(PreviewHandler.getBundleTitle(owner));
			// The gray is set only in this branch, and other cells keep the colour the superclass
			// chose for their selection state.
			label.setForeground(Color.gray);
		}

		return label;

	}
}
