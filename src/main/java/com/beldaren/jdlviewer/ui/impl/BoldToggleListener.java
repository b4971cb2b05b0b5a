/*
 * Passes a markup toggle button's selected state to the document controller as the bold setting
 * for markup. The controller is looked up through the environment of the button this listener was
 * built for.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.DocViewController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class BoldToggleListener implements ActionListener {
    private final MarkupToggleButton owner;

    BoldToggleListener(MarkupToggleButton button) {
        owner = button;
    }

    public void actionPerformed(ActionEvent actionevent) {
        // The event source is cast to MarkupToggleButton, so this listener must only be attached
        // to such buttons; any other source throws ClassCastException.
        AbstractButton button = (MarkupToggleButton)actionevent.getSource();
        DocViewController docviewcontroller = BravaBeanFactory.getInterface(MarkupToggleButton.getEnvironment(owner));
        docviewcontroller.setMarkupBold(button.isSelected());
    }
}
