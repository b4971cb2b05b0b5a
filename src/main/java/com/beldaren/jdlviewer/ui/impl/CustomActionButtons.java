package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.bean.CustomAction;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import unnamed.StringDecoder;

/**
 * This class is used to create tool bar buttons that respond to certain
 * custom events.
 */
public class CustomActionButtons implements ActionListener {
    private ViewerEnvironment environment;
    private CustomAction customAction;

    // the created buttons
    private Vector buttons;

    public CustomActionButtons(ViewerEnvironment ve) {
        this(ve, false);
    }

    /**
     * Creates a new CustomActionButtons.  Uses the ViewerEnvironment to
     * look up the class that implements the CustomAction and the
     * parameters of up to five buttons.
     * <p>
     * If no class is configured, the CustomAction will not be used at all.
     *
     * @param ve the environment to fetch properties from
     * @param isToggle whether toggle buttons are created
     */
    public CustomActionButtons(ViewerEnvironment ve, boolean isToggle) {
        this.environment = ve;

        // Try to instantiate the class from the ViewerEnvironment prop
        String propName = isToggle ?
                decode(StringDecoder.decode("")) :
                decode(StringDecoder.decode(""));
        String className = ve.getConfigurationParameter(propName);
        if (className.length() <= 0) return;  // Nothing to do.

        try {
            customAction = (CustomAction)
                    Class.forName(className).newInstance();

        } catch (Exception e) {
            throw new RuntimeException(decode(StringDecoder.decode("")));
        }

        // Iterate through the possible preferences, starting with 0
        buttons = new Vector();
        for (int i=0; i < 5; i++) {
            String[] paramSet =
                    ve.getConfigurationParameterStrArray(
                            propName + decode(StringDecoder.decode("")) + i);
            if (paramSet == null || paramSet.length == 0) {
                break;  // finished
            }
            try {
                // The first three parameters are image files
                URL supportURL = ve.getSupportFilesURL();
                ImageIcon selectIcon = new ImageIcon(new URL(supportURL,
                        paramSet[0]));
                ImageIcon deselectIcon = new ImageIcon(new URL(supportURL,
                        paramSet[1]));
                ImageIcon rolloverIcon = new ImageIcon(new URL(supportURL,
                        paramSet[2]));

                // The fourth parameter is handed to the ImageButtonAction.
                ImageButtonAction buttonAction = new ImageButtonAction(
                        ve, paramSet[3],
                        selectIcon, deselectIcon, rolloverIcon, rolloverIcon);

                buttons.add(isToggle ?
                        buttonAction.getToggleButton(this) :
                        buttonAction.getImageButton(this));

            } catch (Exception e2) {
                throw new RuntimeException(decode(StringDecoder.decode("")));
            }
        }
    }

    /**
     * a stub to invoke the CustomAction, if available
     *
     * @param event the action to respond to
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (buttons == null || buttons.size() <= 0) {
            return;
        }

        // See if the action event arrived from any of these specific
        // buttons.  This starts with 0 for the first button.
        int curBean = buttons.indexOf(source);
        if (curBean >= 0) {
            // This is a CustomAction event from this series of buttons.
            customAction.actionPerformed(
                    BravaBeanFactory.getInterface(environment),
                    curBean);
        }

    }

    /** return an array of JButtons */
    public JButton[] getButtons() {
        JButton[] retVal = null;
        if (buttons != null && buttons.size() > 0) {
            retVal = new JButton[buttons.size()];
            buttons.toArray(retVal);
        }
        return(retVal);
    }

    /** return an array of JToggleButtons */
    public JToggleButton[] getToggleButtons() {
        JToggleButton[] retVal = null;
        if (buttons != null && buttons.size() > 0) {
            retVal = new JToggleButton[buttons.size()];
            buttons.toArray(retVal);
        }
        return(retVal);
    }

    private static String decode(final String arg) {
        final char[] chr = arg.toCharArray();
        for (int k = 0, i = 0, j = chr.length; i != j; i++)
            switch (k++) {
                case 0:
                    chr[i] ^= 25;
                    continue;
                case 1:
                    chr[i] ^= 100;
                    continue;
                case 2:
                    chr[i] ^= 27;
                    continue;
                case 3:
                    chr[i] ^= 91;
                    continue;
                case 4:
                    chr[i] ^= 90;
                    continue;
                case 5:
                    k = 1;
                    chr[i] ^= 25;
                    continue;
            }
        return new String(chr);
    }
}
