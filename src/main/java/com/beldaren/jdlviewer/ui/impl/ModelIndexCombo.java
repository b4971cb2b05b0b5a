/*
 * Combo box whose entries come from IndexListModel.create(environment); it listens to its own
 * action events and forwards each selection to that model.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class ModelIndexCombo extends JComboBox implements ActionListener
{
    private ViewerEnvironment environment;
    public ModelIndexCombo(ViewerEnvironment environment)
    {
        super(IndexListModel.create(environment));
        this.environment = environment;
        setMinimumSize(new Dimension(100, 20));
        addActionListener(this);
    }

    public void actionPerformed(ActionEvent event)
    {
		// Relies on the model still being an IndexListModel. With no selection, getSelectedIndex
		// returns -1, which is passed to select unchanged.
		IndexListModel listModel = (IndexListModel) getModel();
		listModel.select( getSelectedIndex() );
    }
}
