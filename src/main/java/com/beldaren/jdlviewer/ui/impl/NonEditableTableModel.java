/*
 * A DefaultTableModel for HelpDialog whose cells can never be edited, whatever their row or
 * column.
 */
package com.beldaren.jdlviewer.ui.impl;

import javax.swing.table.DefaultTableModel;

class NonEditableTableModel extends DefaultTableModel
{

	private final HelpDialog owner;

	public boolean isCellEditable(int i, int j)
	{
		return false;
	}

	NonEditableTableModel(HelpDialog helpdialog)
	{
		owner = helpdialog;
	}
}
