/*
 * Builds a split toolbar control: a display toggle that shows the current markup tool, and a
 * narrow drop button that opens a one-row popup holding one toggle per ToolButton entry. Choosing
 * a popup toggle copies its tooltip and icons onto the display toggle, records that entry's markup
 * tool, closes the popup and selects the display toggle. Pressing the display toggle then
 * broadcasts MARKUP_TOOL_CHANGED and sets the recorded tool on the bean interface. actionPerformed
 * tells the drop button, the display toggle and the popup toggles apart by event source.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

import unnamed.StringDecoder;

public class ButtonPair
          implements ActionListener {
  protected ViewerEnvironment environment;
  protected JPopupMenu popupMenu;

  /**
   * Parallel to toggleButtons: index i in one matches index i in the other.
   */
  protected ToolButton[] buttonData;
  protected JToggleButton[] toggleButtons;
  protected JToggleButton displayToggle;
  protected JButton dropButton;
  /**
   * Holds the value returned by getMarkupTool, not a position in buttonData.
   */
  protected int selectedIndex;
  protected JToggleButton placeholderToggle;

  /**
   * Only the drop button and the display toggle get the listener; the popup toggles do not.
   */
  public void addListenerToButtons(MouseListener ml) {
    dropButton.addMouseListener(ml);
    displayToggle.addMouseListener(ml);

  }

  public JPopupMenu getPopupMenu() {
    return popupMenu;
  }

  public JToggleButton getDisplayToggle() {
    return displayToggle;
  }

  /**
   * buttonDataIn needs at least one entry, because entry 0 seeds the display toggle.
   */
  public ButtonPair(ViewerEnvironment env, ToolButton[] buttonDataIn) {
    buttonData = buttonDataIn;
    environment = env;

    popupMenu = new JPopupMenu();
    int buttonCount = buttonData.length;
    // One row with a column per tool, so three tools give a 1 by 3 grid.
    popupMenu.setLayout(new GridLayout(1, buttonCount));
    ButtonGroup popupGroup = new ButtonGroup();

    toggleButtons = new JToggleButton[buttonCount];
    for (int i = 0; i < buttonCount; i++) {
      JToggleButton toggle = buttonData[i].getToggleButton();
      popupGroup.add(toggle);
      toggle.setPreferredSize(new Dimension(23, 23));
      toggleButtons[i] = toggle;
      toggleButtons[i].addActionListener(this);
      popupMenu.add(toggleButtons[i]);
    }

    //invent an extra button... so we can be pressed after one of our pair is chosen
    placeholderToggle = new JToggleButton();
    // Never added to the popup, so selecting it deselects every visible toggle in the group, since
    // a ButtonGroup keeps only one member selected.
    popupGroup.add(placeholderToggle);

    // The display starts as the first entry, and selectedIndex starts at that entry's tool.
    displayToggle = buttonData[0].getToggleButton(this);
    displayToggle.setPreferredSize(new Dimension(23, 23));
    displayToggle.setBorder(new EmptyBorder(0, 0, 0, 0));
    selectedIndex = buttonData[0].getMarkupTool();

    dropButton = new ImageButtonAction(env, Resource.getIGCResourceBundle().getString("More tools"),
              IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode(""))),
              IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode(""))),
              IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode(""))),
              IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode("")))).getImageButton(this);

    // A 10 pixel wide strip beside the 23 by 23 display toggle.
    dropButton.setPreferredSize(new Dimension(10, 25));
    dropButton.setBorder(new EmptyBorder(0, 0, 0, 0));

    //when clicked, both buttons must drop...
    ButtonRolloverListener listener = new ButtonRolloverListener(this, displayToggle);
    dropButton.addMouseListener(listener);
    listener = new ButtonRolloverListener(this, dropButton);
    displayToggle.addMouseListener(listener);
  }

  public JButton getDropButton() {
    return dropButton;
  }

  public void hidePopup() {
    popupMenu.setVisible(false);
  }

  public void showPopup() {
    //clear the rollover state of the popup buttons before showing it
    for (int i = 0; i < toggleButtons.length; i++) {
      toggleButtons[i].getModel().setRollover(false);
    }
    // Opens with no popup toggle shown as selected.
    placeholderToggle.setSelected(true);
    // Anchors the popup at the drop button's right edge, top aligned; a 10 pixel wide button puts
    // it at x = 10, y = 0.
    popupMenu.show(dropButton, dropButton.getSize().width, 0);
  }

  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == dropButton) {
      showPopup();
      return;
    }

    if (ae.getSource() == displayToggle) {
      AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.MARKUP_TOOL_CHANGED,
        new Integer(selectedIndex));
      BravaBeanFactory.getInterface(environment).setMarkupTool(selectedIndex);
      return;
    }
    // Any other source is treated as a popup toggle; a source that is not a JToggleButton makes
    // this cast throw.
    JToggleButton jtb = (JToggleButton) ae.getSource();

    displayToggle.setToolTipText(jtb.getToolTipText());
    displayToggle.setIcon(jtb.getIcon());
    displayToggle.setRolloverIcon(jtb.getRolloverIcon());
    displayToggle.setSelectedIcon(jtb.getSelectedIcon());
    displayToggle.setRolloverSelectedIcon(jtb.getRolloverSelectedIcon());

    // Maps the clicked toggle back to its ToolButton by identity; if no toggle matches,
    // selectedIndex keeps its old value.
    for (int i = 0; i < toggleButtons.length; i++) {
      if (toggleButtons[i] == jtb) {
        selectedIndex = buttonData[i].getMarkupTool();
        break;
      }
    }

    hidePopup();
    displayToggle.setSelected(true);
  }

  // XORs each character with a key that cycles over five values
  private static String decodeString(String string) {
    char[] charArray = string.toCharArray();
    int i = 0;
    while (i < charArray.length) {
      int j;
      switch (i % 5) {
        case 0:
          j = 74;
          break;
        case 1:
          j = 24;
          break;
        case 2:
          j = 23;
          break;
        case 3:
          j = 59;
          break;
        default:
          j = 101;
          break;
      }

      charArray[i] = (char) (j ^ charArray[i]);
      i++;
    }
    return new String(charArray);
  }
}
