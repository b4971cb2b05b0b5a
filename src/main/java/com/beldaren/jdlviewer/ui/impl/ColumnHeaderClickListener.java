package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnHeaderClickListener extends MouseAdapter {
	/**
	 * Construct a new instance listening to the table.
	 * 
	 * @param owner
	 *            the dialog holding the table.
	 */
	ColumnHeaderClickListener(RowSelectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		final int columnAtPoint = RowSelectionDialog
				.getTable(this.owner)
				.getColumnModel().getColumnIndexAtX(event.getX());
		final int realColumnIndex = RowSelectionDialog
				.getTable(owner)
				.convertColumnIndexToModel(columnAtPoint);
		RowSelectionDialog.getTableModel(owner).sortByColumn(realColumnIndex);
	}

	private final RowSelectionDialog owner;
}
