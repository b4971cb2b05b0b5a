/*
 * A modal dialog that shows five note labels and a button opening a ConfirmDialog. The outcome is
 * kept in three fields: confirmed (OK pressed), flagValue and text (from the last ConfirmDialog),
 * which callers read through the getters after the dialog closes. The constructor builds, sizes
 * and positions the dialog but does not show it, so the caller must do that.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.StringDecoder;

public class FormInputDialog extends JDialog implements ActionListener {

    private ViewerEnvironment environment;

    private JButton cancelButton;

    private JButton editButton;

    private JButton okButton;

    private JButton helpButton;

    /**
     * Becomes true only through the OK button, and stays false on Cancel or if the window is
     * closed some other way.
     */
    private boolean confirmed;

    /**
     * The inverse of the last ConfirmDialog's acceptance, and false until the edit button has been
     * used.
     */
    private boolean flagValue;

    /**
     * The entry from the last ConfirmDialog, and null until the edit button has been used.
     */
    private String text;

    public boolean getFlag() {
        return flagValue;
    }

    public String getText() {
        return text;
    }

    /**
     * Uses the same five-key XOR cycle as the other dialogs, with a different key set, so the
     * sixth character reuses the first key.
     */
    private static String decodeString(String encoded) {
        int k = 0;
        int xor = 80;
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = 0; i != length; i++) {
            chars[i] ^= xor;
            switch (++k) {
            case 1:
                xor = 30;
                break;
            case 2:
                xor = 105;
                break;
            case 3:
                xor = 36;
                break;
            case 4:
                xor = 42;
                break;
            case 5:
                k = 0;
                xor = 80;
                break;
            }
        }
        return new String(chars);
    }

    /**
     * The help button is left out because its behaviour comes from the DialogAction it was built
     * with.
     */
    private void registerListeners() {
        cancelButton.addActionListener(this);
        okButton.addActionListener(this);
        editButton.addActionListener(this);
    }

    private void buildLayout() {
        JPanel inputPanel;

        editButton = new JButton(Resource.getIGCResourceBundle().getString(
                "Stamp Text..."));

        inputPanel = new JPanel();
        inputPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 10, 0, 10);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        // Adds the labels for keys "Exposed blockout note 1" to "5" in rows 0 to 4, which leaves
        // gridy at 5. The increment below then moves it to 6, so row 5 stays empty as a gap above
        // the edit button.
        for (int i = 1; i < 6; i++) {
            inputPanel.add(new JLabel(Resource.getIGCResourceBundle()
                    .getString("Exposed blockout note " + i)),
                    gbc);
            gbc.gridy++;
        }

        gbc.insets = new Insets(0, 5, 0, 5);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridy++;
        inputPanel.add(editButton, gbc);

        JPanel controlPanel = new JPanel();

        okButton = new JButton(
                Resource.getIGCResourceBundle().getString("OK"));

        cancelButton = new JButton(
                Resource.getIGCResourceBundle().getString("Cancel"));
        
        helpButton = new JButton(new DialogAction(environment, 
        		Resource.getIGCResourceBundle().getString(decodeString(StringDecoder.decode("")))));

        controlPanel.add(okButton);
        controlPanel.add(Box.createHorizontalStrut(2));
        controlPanel.add(cancelButton);
        controlPanel.add(Box.createHorizontalStrut(2));
        controlPanel.add(helpButton);
        
        // The plain string constraints work because a JDialog content pane uses BorderLayout by
        // default.
        getContentPane().add(inputPanel, "Center");
        getContentPane().add(controlPanel, "South");

        pack();
    }

    public FormInputDialog(ViewerEnvironment environment) {
        super(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(
                environment).getBeanContainer()), Resource
                .getIGCResourceBundle().getString(
                        "Exposed Blockouts"));

        this.environment = environment;

        buildLayout();

        registerListeners();

        // Overrides the size chosen by pack with a fixed size, and sets it before
        // DialogPosition.set so that positioning uses these bounds.
        setSize(233, 170);
        setModal(true);
        setResizable(false);
        DialogPosition.set(environment, this, DialogPosition.CENTER);

    }

    private void closeDialog() {
        setVisible(false);
        dispose();
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void actionPerformed(ActionEvent event) {
        Object source;
        if ((source = event.getSource()) == editButton) {
            // Each press reads the acceptance and entry once show() returns, overwriting flagValue
            // and text, while this dialog stays open.
            ConfirmDialog cdlg = new ConfirmDialog(environment, this);
            cdlg.show();

            flagValue = (cdlg.isAccepted() ? false : true);
            text = cdlg.getEntry();
            return;
        }
        if (source == cancelButton) {
            closeDialog();
            return;
        }
        if (source == okButton) {
            // Sets confirmed after the dialog is hidden and disposed, so callers should read it
            // only once the dialog has closed.
            closeDialog();
            confirmed = true;
            return;
        }
    }
}
