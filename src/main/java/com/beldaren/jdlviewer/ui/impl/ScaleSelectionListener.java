package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Listens for the event from the scale combo box.
 */
class ScaleSelectionListener
    implements ActionListener
{
    private final ScaleComboBox panel;
    private ScaleComboBox scaleCombo;

    ScaleSelectionListener(final ScaleComboBox scaleComboBox, final ScaleComboBox scaleCombo)
    {
        this.panel = scaleComboBox;
        this.scaleCombo = scaleCombo; //actual combo box;
    }

    /**
     * User selected an item on the combo box.  We dispatch to the bean to process
     * this request for a new scale.
     * @param event the incoming event.
     */
    public void actionPerformed(final ActionEvent event)
    {
        if (ScaleComboBox.isUpdating(scaleCombo))
        {
            return;
        }

        int index = scaleCombo.getSelectedIndex();
        if (index == 0)
        {
            BravaBeanFactory.getInterface(ScaleComboBox.getEnvironment(panel)).
                executeCommand(1);
        }
        else if (index == 1)
        {
            BravaBeanFactory.getInterface(ScaleComboBox.getEnvironment(panel)).
                executeCommand(2);
        }

        final String scaleString = (String)scaleCombo.getSelectedItem();

        double dScale;
        try
        {
            final Double value = Double.parseDouble(scaleString);
            dScale = value.doubleValue();
            if (dScale < 1.0)
            {
                dScale = 1.0;
            }
            dScale /= 100.0;  //convert from % to factor
            BravaBeanFactory.getInterface(ScaleComboBox.getEnvironment(panel)).setScaleToDevice(dScale);
        }
        catch (Exception e)
        {
            return;
        }
    }
}
