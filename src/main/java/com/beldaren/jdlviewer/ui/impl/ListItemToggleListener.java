/*
 * On a mouse press, flips the enabled flag of the ChangeFlag in the row under the pointer, then
 * makes that row the only selection and repaints the list.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListItemToggleListener extends MouseAdapter {
	private final CheckBoxModel list;

	ListItemToggleListener(CheckBoxModel checkBoxListSupport) {
		list = checkBoxListSupport;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		final int rowIndex = CheckBoxModel.getItemList(list).locationToIndex(
				e.getPoint());
		// locationToIndex gives -1 when no row can be found, for example on an empty list, and the
		// press is then ignored.
		if (rowIndex < 0) {
			return;
		}

		ChangeFlag item = (ChangeFlag) CheckBoxModel.getList(list).getModel()
				.getElementAt(rowIndex);
		item.setEnabled(!item.getEnabled());

		CheckBoxModel.getList(list).clearSelection();
		CheckBoxModel.getList(list).setSelectedIndex(rowIndex);
		CheckBoxModel.getList(list).repaint();
	}

}
