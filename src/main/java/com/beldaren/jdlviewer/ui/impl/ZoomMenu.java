/*
 * Builds a set of tool menu items and keeps their enabled and selected states in step with
 * application events. Each item wraps a MouseToolButtonAction with a numeric tool id (6, 7, 35, 8,
 * 9, 32), plus one ViewerMenuAction item. The same items can be placed in a popup or a menu bar
 * menu in a fixed order. Tool-change events select the radio item whose id matches, and
 * document-load events disable four of them again.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import unnamed.StringDecoder;

public class ZoomMenu implements AppEventListener {

  private JMenuItem firstItem;
  private JRadioButtonMenuItem fitHeightItem;
  private JRadioButtonMenuItem fitWidthItem;
  private JRadioButtonMenuItem fitPageItem;
  private JRadioButtonMenuItem customSizeItem;
  private JRadioButtonMenuItem actualSizeItem;

  private JMenuItem extraItem;

  private ViewerEnvironment environment;
  

  public ZoomMenu(ViewerEnvironment environment) {
    String locale = System.getProperty("user.language");

    // Both candidate label prefixes come from StringDecoder. The choice depends only on whether
    // the JVM's user.language starts with the decoded string.
    String prefix = locale.startsWith(decrypt(StringDecoder.decode(""))) ? StringDecoder.decode("")
        : StringDecoder.decode("");

    // Only this item's label has no prefix. It is a plain JMenuItem, not a radio item, so tool
    // events never change its selection.
    firstItem = new JMenuItem(new MouseToolButtonAction(environment,
        Resource.getIGCResourceBundle().getString("Calibrate"),
        null, null, null, null, 6));

    fitWidthItem = new JRadioButtonMenuItem(new MouseToolButtonAction(environment,
        new StringBuffer().append(prefix).append(Resource.getIGCResourceBundle().
                getString("Distance")).toString(),
        null, null, null, null, 7));

    fitPageItem = new JRadioButtonMenuItem(new MouseToolButtonAction(environment,
        new StringBuffer().append(prefix).append(Resource.getIGCResourceBundle().
                getString("Polyline")).toString(),
        null, null, null, null, 35));

    fitHeightItem = new JRadioButtonMenuItem(new MouseToolButtonAction(environment,
        new StringBuffer().append(prefix).append(Resource.getIGCResourceBundle().
                getString("Area")).toString(),
        null, null, null, null, 8));

    customSizeItem = new JRadioButtonMenuItem(new MouseToolButtonAction(environment,
        new StringBuffer().append(prefix).append(Resource.getIGCResourceBundle().
                getString("Rectangle")).toString(),
        null, null, null, null, 9));

    actualSizeItem = new JRadioButtonMenuItem(new MouseToolButtonAction(environment,
        new StringBuffer().append(prefix).append(Resource.getIGCResourceBundle().
                getString("Count"))
            .toString(),
        null, null, null, null, 32));

    // Its action takes only the environment, unlike the tool items.
    extraItem = new JMenuItem(new ViewerMenuAction(environment));

    // init
    fitWidthItem.setEnabled(false);
    // From fitWidthItem through customSizeItem, the items start disabled and are enabled only by a
    // tool change to id 7. firstItem, actualSizeItem and extraItem stay enabled.
    fitPageItem.setEnabled(false);
    fitHeightItem.setEnabled(false);
    customSizeItem.setEnabled(false);

    this.environment = environment;

    // Tool events drive selection and enabling, while document events reset the enabled state.
    AppEventDispatcher.getInstance(environment).addAppEventListener(AppEvent.TOOL_EVENT_CATEGORY, this);
    AppEventDispatcher.getInstance(environment).addAppEventListener(
        AppEvent.DOC_EVENT_CATEGORY, this);
  }

  /**
     * Adds the zoom items to the supplied popup menu.
     */
  public void addToPopup(JPopupMenu popupMenu) {
    // The layout and grouping match addToMenu.
    popupMenu.add(firstItem);

    popupMenu.addSeparator();

    popupMenu.add(fitWidthItem);
    popupMenu.add(fitPageItem);
    popupMenu.add(fitHeightItem);
    popupMenu.add(customSizeItem);

    popupMenu.add(actualSizeItem);

    popupMenu.addSeparator();
    
    popupMenu.add(extraItem);
  }

  // XOR-decodes an obfuscated string with a repeating five-character key
  private static String decrypt(String str) {
    char ac[];
    int j = (ac = str.toCharArray()).length;
    int i = 0;
    // The key value depends on the index modulo 5. Applying the method twice restores the input.
    while (i != j) {
      int k = i % 5;
      ac[i] ^= (k == 0 ? 30 : k == 1 ? 62 : k == 2 ? 83 : k == 3 ? 122 : 27);
      i++;
    }

    return new String(ac);
  }

  /**
   * Swing components have a single parent, so calling this after addToPopup moves the items out of
   * the popup.
   */
  public void addToMenu(JMenu menu) {
    menu.add(firstItem);

    menu.addSeparator();

    menu.add(fitWidthItem);
    menu.add(fitPageItem);
    menu.add(fitHeightItem);
    menu.add(customSizeItem);

    menu.add(actualSizeItem);
    
    menu.addSeparator();

    menu.add(extraItem);
  }

  public void appEventOccurred(AppEvent appevent) {
    boolean nbf = ImageButtonAction.guardFlag;

    int eventType = appevent.getEventType(environment);
    int expectedType = AppEvent.MOUSE_TOOL_CHANGED;
    if (!nbf) {
      if (eventType == expectedType) {
        // The event data is expected to be an Integer tool id.
        int i = ((Integer) appevent.getData()).intValue();
        // Only tool id 7 enables the four items. Other ids leave their enabled state as it is.
        if (i == 7) {
          fitWidthItem.setEnabled(true);
          fitPageItem.setEnabled(true);
          fitHeightItem.setEnabled(true);
          customSizeItem.setEnabled(true);
        }

        // Each item is selected only when its own id matches, so a change to id 6 or an unknown id
        // clears every radio selection.
        fitWidthItem.setSelected(i == 7);
        fitPageItem.setSelected(i == 35);
        fitHeightItem.setSelected(i == 8);
        customSizeItem.setSelected(i == 9);
        actualSizeItem.setSelected(i == 32);
        return;
      }
      eventType = appevent.getEventType(environment);
      expectedType = AppEvent.DOC_LOADED;
    }

    // Loading a document puts the four items back into their initial disabled state. Selection is
    // left unchanged.
    if (eventType == expectedType) {
      fitWidthItem.setEnabled(false);
      fitPageItem.setEnabled(false);
      fitHeightItem.setEnabled(false);
      customSizeItem.setEnabled(false);
    }
  }
}
