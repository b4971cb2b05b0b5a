package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

/**
 * View > Layers: a click on a layer's row unticks it, OK hides it in the document.
 */
class LayersTest extends ViewerWindowTest {

  @Test
  void okHidesTheLayerWhoseRowWasClicked() throws Exception {
    open(new String[0]);
    // asked first, the count is that of the document's layers
    int count = bean.getNumLayers();
    assertEquals(bean.getLayerNames().length, count);
    assertTrue(bean.getLayerVisibilities()[0]);
    later(new Runnable() {
      public void run() {
        new OptionsDialogAction(env, "", null, null, null, null).actionPerformed(null);
      }
    });
    ResultPanelDialog dialog = (ResultPanelDialog) waitForWindow(ResultPanelDialog.class);
    final JList rows = (JList) find(dialog, JList.class);
    onEdt(new Runnable() {
      public void run() {
        rows.dispatchEvent(mouse(rows, MouseEvent.MOUSE_PRESSED, 10, 5, 1));
      }
    });
    click((AbstractButton) buttons(dialog).get(4)); // OK
    assertFalse(bean.getLayerVisibilities()[0]);
  }
}
