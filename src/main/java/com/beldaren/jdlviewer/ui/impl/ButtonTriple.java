/*
 * Reuses ButtonPair's popup and display construction but replaces its action handling. Choosing a
 * popup toggle also compares that toggle's tooltip with two localized labels to set
 * firstToolActive and secondToolActive. Pressing the display toggle sets the markup tool on the
 * bean interface without broadcasting MARKUP_TOOL_CHANGED. It then forwards the event to
 * ToolButton entry 1 or 2 when the matching flag is set.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.JToggleButton;

import unnamed.StringDecoder;

public class ButtonTriple extends ButtonPair {

  /**
   * Both flags are recomputed on every popup selection, so choosing a tool that matches neither
   * label clears both.
   */
  boolean firstToolActive = false;
  boolean secondToolActive = false;

  public ButtonTriple(ViewerEnvironment env, ToolButton[] buttonData) {
    super(env, buttonData);
  }

  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == dropButton) {
      showPopup();
      return;
    }

    if (ae.getSource() == displayToggle) {
      BravaBeanFactory.getInterface(environment).setMarkupTool(selectedIndex);

      if (firstToolActive) {
        // Forwarding goes by position: index 1 for the first flag and index 2 for the second, so
        // buttonData needs three entries once either flag is set.
        buttonData[1].actionPerformed(ae);
      }

      if (secondToolActive) {
        buttonData[2].actionPerformed(ae);
      }
      return;
    }

    JToggleButton jtb = (JToggleButton) ae.getSource();

    // equals is called on the tooltip, so every popup toggle needs a non-null tooltip here.
    if (jtb.getToolTipText().equals(Resource.getIGCResourceBundle().getString("Find and block out with a script")))
      firstToolActive = true;
    else
      firstToolActive = false;

    if (jtb.getToolTipText().equals(Resource.getIGCResourceBundle().getString("Find and block out text")))
      secondToolActive = true;
    else
      secondToolActive = false;


    displayToggle.setToolTipText(jtb.getToolTipText());
    displayToggle.setIcon(jtb.getIcon());
    displayToggle.setRolloverIcon(jtb.getRolloverIcon());
    displayToggle.setSelectedIcon(jtb.getSelectedIcon());
    displayToggle.setRolloverSelectedIcon(jtb.getRolloverSelectedIcon());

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
          j = 77;
          break;
        case 1:
          j = 75;
          break;
        case 2:
          j = 71;
          break;
        case 3:
          j = 96;
          break;
        default:
          j = 8;
          break;
      }

      charArray[i] = (char) (j ^ charArray[i]);
      i++;
    }
    return new String(charArray);
  }

}
