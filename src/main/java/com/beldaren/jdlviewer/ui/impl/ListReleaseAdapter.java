/*
 * Mouse listener for a Swing list that, when the button is released over the selected cell, passes
 * the stored ChangeMarkPanel, the list and the selected index to ChangeMarkPanel.selectRowFrom.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class ListReleaseAdapter extends MouseAdapter {

	private final ChangeMarkPanel listHandler;

	ListReleaseAdapter(ChangeMarkPanel listHandler) {
		this.listHandler = listHandler;
	}

	public void mouseReleased(MouseEvent e) {
		// The cast requires that this listener be registered only on a JList.
		JList list = (JList) e.getSource();
		int index = list.getSelectedIndex();
		// Only react when the release happens over the selected cell
		Rectangle r = list.getCellBounds(index, index);
		// With no selection the index is -1, and getCellBounds returns null for an out-of-range
		// index, so the null check also covers that case.
		if (r != null && r.contains(e.getX(), e.getY()))
			ChangeMarkPanel.selectRowFrom(listHandler, list, index);
	}
}
