package com.beldaren.jdlviewer.ui.impl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusListener;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * A scrolling list of named check boxes (the layers of the layer dialog).
 * Each row holds a <code>ChangeFlag</code>; a mouse press on a row toggles it.
 */
class CheckBoxModel extends JScrollPane implements ListCellRenderer
{

	private JList list;
	private String names[];
	private JCheckBox checkBox;

	static JList getItemList(CheckBoxModel checkboxmodel)
	{
		return checkboxmodel.list;
	}

	static JList getList(CheckBoxModel checkboxmodel)
	{
		return checkboxmodel.list;
	}

	/**
	 * @param names the names shown beside the check boxes
	 * @param flags the initial state of each check box
	 * @param width the preferred width of the list
	 * @param rowHeight the height of each row
	 * @param visibleRows the number of rows shown without scrolling
	 */
	public CheckBoxModel(String names[], boolean flags[], int width, int rowHeight, int visibleRows)
	{
		this.names = names;
		DefaultListModel model = new DefaultListModel();
		for (int i = 0; i < names.length; i++)
		{
			model.addElement(new ChangeFlag(this, i < flags.length && flags[i]));
		}
		checkBox = new JCheckBox();
		list = new JList(model);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(this);
		list.setFixedCellHeight(rowHeight);
		list.setVisibleRowCount(visibleRows);
		list.addMouseListener(new ListItemToggleListener(this));
		setViewportView(list);
		setPreferredSize(new Dimension(width, rowHeight * visibleRows));
	}

	public void addSelectionListener(ListSelectionListener listener)
	{
		list.addListSelectionListener(listener);
	}

	public void addListFocusListener(FocusListener listener)
	{
		list.addFocusListener(listener);
	}

	public boolean isVisible(int index)
	{
		return ((ChangeFlag)list.getModel().getElementAt(index)).getEnabled();
	}

	public void loadVisibilities(boolean flags[])
	{
		for (int i = 0; i < list.getModel().getSize() && i < flags.length; i++)
		{
			((ChangeFlag)list.getModel().getElementAt(i)).setEnabled(flags[i]);
		}
		list.repaint();
	}

	public void loadVisibilities(boolean flag)
	{
		for (int i = 0; i < list.getModel().getSize(); i++)
		{
			((ChangeFlag)list.getModel().getElementAt(i)).setEnabled(flag);
		}
		list.repaint();
	}

	public Component getListCellRendererComponent(JList jlist, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		checkBox.setText(names[index]);
		checkBox.setSelected(((ChangeFlag)value).getEnabled());
		checkBox.setBackground(isSelected ? jlist.getSelectionBackground() : jlist.getBackground());
		checkBox.setForeground(isSelected ? jlist.getSelectionForeground() : jlist.getForeground());
		checkBox.setFont(jlist.getFont());
		checkBox.setEnabled(jlist.isEnabled());
		return checkBox;
	}
}
