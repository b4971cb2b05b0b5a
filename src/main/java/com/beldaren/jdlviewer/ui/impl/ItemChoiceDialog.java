/*
 * A modal dialog that asks for a name through an EditableCombo, with OK, Cancel and help buttons
 * centred beneath it. actionPerformed records the outcome in selectedValue and hides the dialog,
 * and getSelectedValue returns it afterwards. Because closing only hides the dialog, one instance
 * can be shown again; selectItem fills the combo before showing it.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import unnamed.StringDecoder;

public class ItemChoiceDialog extends JDialog implements ActionListener {

    private ViewerEnvironment environment;

    /**
     * Set to null by Cancel and to the combo's selection by OK. Closing the window leaves the
     * previous value unchanged.
     */
    private String selectedValue;

    private JLabel promptLabel;

    private EditableCombo itemCombo;

    private JButton okButton;

    private JButton cancelButton;

    private JButton helpButton;

    public ItemChoiceDialog(ViewerEnvironment environment) {
        super(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(
                environment).getBeanContainer()), Resource
                .getIGCResourceBundle().getString(
                        "Choose Name"), true);

        this.environment = environment;

        // Hides the dialog without disposing it, so the instance stays reusable and its fields are
        // kept.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        promptLabel = new JLabel(Resource.getIGCResourceBundle().getString(
                "Choose a name or type a new one:"));

        okButton = new JButton(
                Resource.getIGCResourceBundle().getString("OK"));

        cancelButton = new JButton(
                Resource.getIGCResourceBundle().getString("Cancel"));

        helpButton = new JButton(new DialogAction(environment, 
        		Resource.getIGCResourceBundle().getString(decodeString(StringDecoder.decode("")))));
        
        itemCombo = new EditableCombo(environment);
        // Setting equal minimum and maximum sizes holds the combo at 180 by 20.
        itemCombo.setMaximumSize(new Dimension(180, 20));
        itemCombo.setMinimumSize(new Dimension(180, 20));

        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // Uses a seven-column grid. Vertical struts fill rows 0, 2, 4 and 6, and only rows 0 and 6
        // have weighty 1.0, so any extra height is split above and below the content.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 7;
        gbc.weighty = 1.0;
        getContentPane().add(Box.createVerticalStrut(20), gbc);

        gbc.gridy = 1;

        gbc.gridx = 1;
        gbc.weighty = 0.0;
        gbc.weightx = 0.0;
        gbc.gridwidth = 5;
        gbc.anchor = GridBagConstraints.WEST;
        getContentPane().add(promptLabel, gbc);

        gbc.gridy = 2;
        gbc.gridx = 0;
        gbc.gridwidth = 7;

        getContentPane().add(Box.createVerticalStrut(20), gbc);

        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.gridwidth = 5;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(itemCombo, gbc);

        gbc.gridy = 4;
        gbc.gridx = 0;
        gbc.gridwidth = 7;
        getContentPane().add(Box.createVerticalStrut(20), gbc);

        gbc.gridy = 5;
        // spacer
        gbc.gridx = 0;
        // In the button row only columns 0 and 6 have weightx 1.0, so they take up the spare
        // width, which centres OK, Cancel and help in columns 1, 3 and 5 between 10-pixel struts.
        gbc.weightx = 1.0;
        gbc.gridwidth = 1;
        getContentPane().add(Box.createHorizontalStrut(10), gbc);
        // OK button
        gbc.gridx = 1;
        gbc.weightx = 0.0;
        getContentPane().add(okButton, gbc);

        gbc.gridx = 2;
        getContentPane().add(Box.createHorizontalStrut(10), gbc);

        gbc.gridx = 3;
        getContentPane().add(cancelButton, gbc);

        gbc.gridx = 4;
        getContentPane().add(Box.createHorizontalStrut(10), gbc);
        
        gbc.gridx = 5;
        getContentPane().add(helpButton, gbc);
        
        gbc.gridx = 6;
        gbc.weightx = 1.0;
        getContentPane().add(Box.createHorizontalStrut(20), gbc);

        gbc.gridy = 6;
        gbc.gridx = 0;
        gbc.gridwidth = 7;
        gbc.weighty = 1.0;
        getContentPane().add(Box.createVerticalStrut(20), gbc);

        // The fixed size is set before positioning so that DialogPosition.set works from these
        // bounds.
        setSize(280, 140);
        setResizable(false);
        DialogPosition.set(environment, this, DialogPosition.CENTER);

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        // Combo events fall through to the last branch of actionPerformed.
        itemCombo.addActionListener(this);

        addWindowListener(new FocusOnOpenAdapter(this));
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == cancelButton) {
            selectedValue = null;
            setVisible(false);
            return;
        }
        if (event.getSource() == okButton) {
            selectedValue = (String)itemCombo.getSelectedItem();
            setVisible(false);
            return;
        }
        // Any source other than OK or Cancel, such as the combo, only moves focus to OK. The
        // dialog stays open and selectedValue is not changed.
        okButton.requestFocus();
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    /**
     * Only fills the combo editor, and selectedValue does not change until OK is pressed.
     */
    public void selectItem(String itemName) {
    	itemCombo.setEditorText(itemName);
    }

    /**
     * XORs each character with a five-value key cycle that restarts after every fifth character.
     */
    private static String decodeString(String encoded) {
        int offset = 0;
        int shift = 106;
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = 0; i != length; i++) {
            chars[i] ^= shift;
            switch (++offset) {
            case 1:
                shift = 77;
                break;
            case 2:
                shift = 54;
                break;
            case 3:
                shift = 86;
                break;
            case 4:
                shift = 123;
                break;
            case 5:
                offset = 0;
                shift = 106;
                break;
            }
        }
        return new String(chars);
    }

    // to get to outer class
    static String setSelectedValue(ItemChoiceDialog dialog, String value) {
        dialog.selectedValue = value;
        return value;
    }
    // to get to outer class
    static EditableCombo getItemCombo(ItemChoiceDialog dialog) {
        return dialog.itemCombo;
    }
}
