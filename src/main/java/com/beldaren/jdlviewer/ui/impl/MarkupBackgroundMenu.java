/*
 * Holds one set of items for the markup text-box background: three radio items (transparent,
 * opaque, color) in one ButtonGroup and one action item, which can be placed into a menu or a
 * popup. It listens for markup-category app events, and when a markup is created or opened it
 * applies configuration parameters to ColorSettings and the bean interface. applyProperties works
 * the other way, reflecting a MarkupProperties object into the radio selection and ColorSettings.
 * The items act through the Actions they are built with, since actionPerformed does nothing.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.MarkupProperties;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

import unnamed.StringDecoder;

public class MarkupBackgroundMenu
          implements ActionListener, AppEventListener {
  private JMenuItem transparentItem;
  private JMenuItem opaqueItem;
  private JMenuItem colorItem;
  private ButtonGroup buttonGroup = new ButtonGroup();
  private JMenuItem actionItem;
  private boolean ignoreEvents = false;
  private ViewerEnvironment environment;

  /**
   * removeAll runs first so repeated calls don't duplicate entries. Swing components have a single
   * parent, so filling a popup afterwards moves the same items out of this menu.
   */
  public void populateMenu(JMenu menu) {
    menu.removeAll();

    menu.add(transparentItem);
    menu.add(opaqueItem);
    menu.add(colorItem);
    menu.add(new JSeparator());
    menu.add(actionItem);
  }

  public void populatePopupMenu(JPopupMenu popup) {
    popup.removeAll();

    popup.add(transparentItem);
    popup.add(opaqueItem);
    popup.add(colorItem);
    popup.add(new JSeparator());
    popup.add(actionItem);
  }

  public void actionPerformed(ActionEvent ae) {
  }

  public void appEventOccurred(AppEvent ae) {
    // Only three event types below lead to any work; every other markup event is ignored.
    int type = ae.getEventType(environment);

    if (
              (type == AppEvent.MARKUP_CREATED) ||
                        (type == AppEvent.MARKUP_OPEN_COMPLETE) ||
                        (type == AppEvent.MARKUP_OPEN_LOCAL_COMPLETE)
              ) {
      // Keeps a configured color for the color-background case below; it stays null when that
      // parameter is unset.
      Color markupColor = null;
      if (environment.isParamSet(decodeString(StringDecoder.decode("")))) {
        markupColor = ColorPopupMenu.parseColor(environment.getConfigurationParameter(decodeString(StringDecoder.decode(""))));
        ColorSettings.getInstance(environment).setMarkupColor(markupColor);
      }
      if (environment.isParamSet(decodeString(StringDecoder.decode("")))) {
        // The value is lowercased and checked against three literals in separate ifs; a value that
        // matches none leaves the background as it is.
        String val = environment.getConfigurationParameter(decodeString(StringDecoder.decode(""))).toLowerCase();
        if (val.equals(decodeString(StringDecoder.decode("")))) {
          BravaBeanFactory.getInterface(environment).setMarkupTextBoxTransparent();
        }
        if (val.equals(decodeString(StringDecoder.decode("")))) {
          BravaBeanFactory.getInterface(environment).setMarkupTextBoxMatchDocumentBackground();
        }
        if (val.equals(decodeString(StringDecoder.decode("")))) {
          // The configured color wins, then ColorSettings' current color; if both are null, no
          // color background is set.
          if (markupColor == null) {
            markupColor = ColorSettings.getInstance(environment).getMarkupColor();
          }
          if (markupColor != null) {
            // The color is passed as separate red, green and blue components, each 0 to 255.
            BravaBeanFactory.getInterface(environment).setMarkupTextBoxColorBackground(markupColor.getRed(),
              markupColor.getGreen(),
              markupColor.getBlue());
          }
        }
      }
    }
  }

  /**
   * Returns true when flag 128, flag 4096 or both apply. For example, props with only 4096 give
   * true and leave the radio items untouched.
   */
  public boolean applyProperties(MarkupProperties markupProps) {
    boolean result = false;
    if (markupProps.isPropertyApplicable(128)) {
      result = true;
      // The checks are independent, so if several are true the last one wins within the group:
      // color over opaque over transparent.
      if (markupProps.isMarkupTextBackgroundTransparent()) {
        transparentItem.setSelected(true);
      }
      if (markupProps.isMarkupTextBackgroundOpaque()) {
        opaqueItem.setSelected(true);
      }
      if (markupProps.isMarkupTextBackgroundColorSet()) {
        colorItem.setSelected(true);
      }
    }
    if (markupProps.isPropertyApplicable(4096)) {
      result = true;
      // The secondary color is copied only when the configuration parameter is unset, so a
      // configured color takes precedence.
      if (!environment.isParamSet(decodeString(StringDecoder.decode("")))) {
        ColorSettings.getInstance(environment).setMarkupColor(markupProps.getSecondaryColor());
      }
    }
    return result;
  }

  public MarkupBackgroundMenu(ViewerEnvironment env, Component c) {
    environment = env;
    transparentItem = new JRadioButtonMenuItem(TransparentAction.getInstance(env));
    opaqueItem = new JRadioButtonMenuItem(OpaqueAction.getInstance(env));
    colorItem = new JRadioButtonMenuItem(ColorSettings.getInstance(env));
    actionItem = new JMenuItem();
    actionItem.setAction(ShowMenuAction.getInstance(env, c));

    buttonGroup.add(transparentItem);
    buttonGroup.add(opaqueItem);
    buttonGroup.add(colorItem);

    transparentItem.setEnabled(true);
    opaqueItem.setEnabled(true);
    colorItem.setEnabled(true);
    actionItem.setEnabled(true);

    // The action item is disabled only when the parameter is set and not true; an unset parameter
    // leaves it enabled.
    if (env.isParamSet(decodeString(StringDecoder.decode("")))) {
      if (!env.isParamTrue(decodeString(StringDecoder.decode("")))) {
        actionItem.setEnabled(false);
      }
    }

    // Transparent is the default selection until applyProperties says otherwise.
    transparentItem.setSelected(true);

    transparentItem.addActionListener(this);
    opaqueItem.addActionListener(this);
    colorItem.addActionListener(this);
    actionItem.addActionListener(this);

    // Registers only after every item exists, because events reach the methods that use them.
    AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.MARKUP_EVENT_CATEGORY, this);
  }

  // XORs each character with a key that cycles over five values
  private static String decodeString(String string) {
    char[] charArray = string.toCharArray();
    int i = 0;
    while (i < charArray.length) {
      int j;
      switch (i % 5) {
        case 0:
          j = 110;
          break;
        case 1:
          j = 39;
          break;
        case 2:
          j = 34;
          break;
        case 3:
          j = 108;
          break;
        default:
          j = 16;
          break;
      }

      charArray[i] = (char) (j ^ charArray[i]);
      i++;
    }
    return new String(charArray);
  }
}
