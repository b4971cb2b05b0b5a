/*
 * Presents a markup table model's rows through a permutation array, so sorting reorders indexes
 * and never the data. getValueAt and toModelRow go through the permutation, while other calls pass
 * straight to the wrapped model. Any change event from that model resets the permutation to model
 * order. A per-column flag reverses the direction on each sortByColumn call.
 */
package com.beldaren.jdlviewer.ui.impl;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class SortedTableModel implements TableModel, TableModelListener {
	/**
	 * Exchange sort with O(n squared) comparisons: the first call on a column swaps when
	 * compareRows is negative, and the next call swaps when it is positive. Column 0 with model
	 * rows "b","a": compareRows(0,1,0) is -1, so the rows swap to "a","b".
	 */
	public void sortByColumn(int i) {
		boolean flag = descending[i];
		descending[i] = !descending[i];
		int j;
		if (!flag) {
			j = model.getRowCount();
			for (int k = 0; k < j; k++) {
				for (int i1 = k + 1; i1 < j; i1++) {
					int j1 = rows[k];
					int k1 = rows[i1];
					if (compareRows(j1, k1, i) < 0)
						swapRows(k, i1);
				}

			}

		} else {
			j = model.getRowCount();
			for (int l = 0; l < j; l++) {
				for (int j1 = l + 1; j1 < j; j1++) {
					int l1 = rows[l];
					int i2 = rows[j1];
					if (compareRows(l1, i2, i) > 0)
						swapRows(l, j1);
				}

			}

		}
	}

	public Object getValueAt(int i, int j) {
		return model.getValueAt(rows[i], j);
	}

	/**
	 * Identity order, sized to the model's current row count.
	 */
	private void rebuildRowIndex() {
		rows = new int[model.getRowCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = i;

	}

	public String getColumnName(int i) {
		return model.getColumnName(i);
	}

	public boolean isCellEditable(int i, int j) {
		return model.isCellEditable(i, j);
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public void removeTableModelListener(TableModelListener tablemodellistener) {
		model.removeTableModelListener(tablemodellistener);
	}

	public void setValueAt(Object obj, int i, int j) {
		model.setValueAt(obj, i, j);
	}

	public void tableChanged(TableModelEvent tablemodelevent) {
		rebuildRowIndex();
	}

	public SortedTableModel(MarkupTableModel markuptablemodel) {
		model = markuptablemodel;
		model.addTableModelListener(this);
		rebuildRowIndex();
		descending = new boolean[markuptablemodel.getColumnCount()];
		sortByColumn(0);
	}

	public void addTableModelListener(TableModelListener tablemodellistener) {
		model.addTableModelListener(tablemodellistener);
	}

	public void swapRows(int i, int j) {
		int k = rows[i];
		rows[i] = rows[j];
		rows[j] = k;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	/**
	 * Arguments are model rows, not view rows. Column 0 compares j's text against i's.
	 * hasAllAuthors decides whether column 1 or column 2 compares dates; the other returns 0.
	 */
	public int compareRows(int i, int j, int k) {
		switch (k) {
		case 0: // '\0'
			Object obj = model.getValueAt(i, k);
			String s = model.getValueAt(j, k).toString();
			int l = s.compareTo(obj.toString());
			if (l < 0)
				return -1;
			return l <= 0 ? 0 : 1;

		case 2: // '\002'
			if (model.hasAllAuthors())
				return (int) (model.getDate(i) - model.getDate(j));
			return 0;

		case 1: // '\001'
			if (model.hasAllAuthors())
				return 0;
			else
				return (int) (model.getDate(i) - model.getDate(j));
		}
		return 0;
	}

	public int toModelRow(int i) {
		return rows[i];
	}

	public Class getColumnClass(int i) {
		return model.getColumnClass(i);
	}

	private MarkupTableModel model;
	private int rows[];
	private boolean descending[];
}
