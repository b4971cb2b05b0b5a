/*
 * Backs toolbar buttons with an Action that carries four icons for the normal, rollover, selected
 * and rollover-selected states. setImageIcons stores the icons, and each button factory creates a
 * new button, styles it through initButton and registers a listener. The rights variants also
 * store the created button in status, which isRightEnabled then asks whether the action may be
 * used. actionPerformed does nothing here, so a subclass overrides it to react to buttons that use
 * this action as their listener.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import unnamed.StringDecoder;

public class ImageButtonAction extends AbstractAction {
    protected Icon defaultIcon;
    protected Icon rolloverIcon;
    protected Icon selectIcon;
    protected Icon rolloverSelectIcon;
    protected RightsButton rightsButton;
    protected RightsToggleButton rightsToggleButton;
    protected ViewerEnvironment env;
    /**
     * Holds the button most recently created by getRightsButton or getRightsToggleButton; while it
     * is null, isRightEnabled reports true.
     */
    protected Condition status;
    static boolean guardFlag;
    static boolean alternateMode;

    void setImageIcons(Icon defaultIcon, Icon rolloverIcon, Icon selectIcon, Icon rolloverSelectIcon) {
        this.defaultIcon = defaultIcon;
        this.rolloverIcon = rolloverIcon;
        this.selectIcon = selectIcon;
        this.rolloverSelectIcon = rolloverSelectIcon;
    }

    /**
     * Each call creates a new button and overwrites rightsToggleButton and status, so only the
     * last rights button created is consulted by isRightEnabled.
     */
    public RightsToggleButton getRightsToggleButton() {
        rightsToggleButton = new RightsToggleButton(defaultIcon);
        status = rightsToggleButton;
        initButton(rightsToggleButton);
        rightsToggleButton.addActionListener(this);
        return rightsToggleButton;

    }
    protected ImageButtonAction()
    {

    }
    /**
     * The string keys used below are the values of Action.NAME, Action.SHORT_DESCRIPTION and
     * Action.SMALL_ICON; this constructor sets no icons, so setImageIcons must be called before
     * any button is created.
     */
    ImageButtonAction(ViewerEnvironment env, String action)
    {
        super.putValue("Name", action);
        super.putValue("ShortDescription", action);
        this.env = env;
    }
    /**
     * One icon is used for all four states, so rollover and selection show no visual change.
     */
    ImageButtonAction(ViewerEnvironment env,String description,Icon icon)
    {
        super.putValue("Name", description);
        super.putValue("ShortDescription", description);
        super.putValue("SmallIcon", icon);
        setImageIcons(icon, icon, icon, icon);
        this.env = env;
    }
    ImageButtonAction(ViewerEnvironment env, String action, Icon defaultIcon, Icon rolloverIcon,
                      Icon selectIcon, Icon rolloverSelectIcon) {
        this.env = env;
        super.putValue("Name", action);
        super.putValue("ShortDescription", action);
        super.putValue("SmallIcon", defaultIcon);
        setImageIcons(defaultIcon, rolloverIcon, selectIcon, rolloverSelectIcon);
    }

    /**
     * No name or description is stored, so buttons built from this action get no tooltip.
     */
    ImageButtonAction(ViewerEnvironment env,Icon defaultIcon, Icon rolloverIcon,
                      Icon selectIcon, Icon rolloverSelectIcon) {
        this.env = env;
        setImageIcons(defaultIcon, rolloverIcon, selectIcon, rolloverSelectIcon);
    }



    /**
     * The preferred size matches defaultIcon exactly, so defaultIcon must be non-null here or
     * getIconWidth fails.
     */
    protected void initButton(AbstractButton button) {
        button.setFocusPainted(false);
        button.setBorderPainted(false);
        button.setRolloverEnabled(true);
        button.setRolloverIcon(rolloverIcon);
        button.setSelectedIcon(selectIcon);
        button.setRolloverSelectedIcon(rolloverSelectIcon);
        button.setPressedIcon(selectIcon);
        if (getValue("ShortDescription") != null)
            button.setToolTipText((String) getValue("ShortDescription"));
        button.setPreferredSize(new Dimension(defaultIcon.getIconWidth(), defaultIcon.getIconHeight()));
    }

    public JButton getImageButton() {
        return(getImageButton(this));
    }

    /**
     * Buttons are built from defaultIcon, not attached with setAction, so later changes to the
     * action's values such as setIcon do not reach buttons already created.
     */
    public JButton getImageButton(ActionListener listener) {
        JButton button = new JButton(defaultIcon);
        initButton(button);
        button.addActionListener(listener);
        return button;
    }


    public JToggleButton getToggleButton() {
        return(getToggleButton(this));
    }
    public JToggleButton getToggleButton(ActionListener listener) {
        JToggleButton button = new JToggleButton(defaultIcon);
        initButton(button);
        button.addActionListener(listener);
        return button;
    }
    public void setIcon(Icon icon)
    {
        // Changes only the action's SMALL_ICON value; defaultIcon, which the button factories use,
        // is left as it was.
        super.putValue("SmallIcon",icon);
    }

    public RightsButton getRightsButton() {
        rightsButton = new RightsButton(defaultIcon);
        status = rightsButton;
        initButton(rightsButton);
        rightsButton.addActionListener(this);
        return rightsButton;
    }
    /**
     * Delegates to the stored button's isReady when one has been created, else allows the action.
     */
    public boolean isRightEnabled() {
        return(status!=null)?status.isReady():true;
    }
    public void actionPerformed(ActionEvent ev)
    {

    }

    /** Unmasks a property key by XOR-ing each character with a repeating five-value sequence. */
    private static String unmask(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i != chars.length) {
            int mask;
            switch (i % 5) {
                case 0: mask = 7; break;
                case 1: mask = 44; break;
                case 2: mask = 125; break;
                case 3: mask = 65; break;
                default: mask = 62; break;
            }
            chars[i] = (char) (mask ^ chars[i]);
            i++;
        }
        return new String(chars);
    }

}
