/*
 * Drives the viewer window through its Measure menu as a user would, using the helpers inherited
 * from ViewerWindowTest and the shared bean and frame they set up. Each test opens the window and,
 * where distances matter, sets the zoom to 100 so that dragged pixel lengths map to fixed document
 * lengths. Results are read back as the texts of the measure bar's JTextPane fields. Menu items
 * are picked by their position in the Measure menu, so reordering that menu changes which item
 * each index clicks.
 */
package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

/**
 * The Measure menu, its calibration dialog, the measure bar and the units dialog.
 */
class MeasureTest extends ViewerWindowTest {

  @Test
  void calibrationRefusesAValueOutOfRangeThenMeasuresADistanceThatTheUnitsDialogLeavesAsItIs() throws Exception {
    open(new String[0]);
    zoomTo100();
    click(measureMenuItem(0));
    // A 96-pixel horizontal drag (100 to 196); the first option pane that shows afterwards is the
    // calibration prompt.
    drag(new int[] {100, 100, 150, 100, 196, 100});

    JOptionPane prompt = waitForOptionPane();
    // 0 is outside the accepted range, so a refusal pane shows before the prompt comes back.
    answer(prompt, "0");
    JOptionPane refusal = waitForOptionPane();
    assertEquals("The calibration scale must be a number more than 0 and at most 100000.", refusal.getMessage());
    close(refusal);
    answer(waitForOptionPane(), "2.5");
    // Gives the viewer time to apply the answer before the bean is read.
    Thread.sleep(500);
    assertEquals(2.5, bean.getCurrentCalibrationScale(), 1e-9);
    assertEquals(7, bean.getMouseTool());

    // The same 96-pixel drag now reads back as the calibrated 2.5, shown as 2 1/2" with 0 in the
    // second field.
    drag(new int[] {100, 200, 150, 200, 196, 200});
    List values = barValues();
    assertEquals("2 1/2\"", values.get(0));
    assertEquals("0", values.get(1));

    // Item 8 opens the units dialog; confirming with its first button and no changes must leave
    // the format as it was, which the third drag checks.
    click(measureMenuItem(8));
    click((JButton) buttons(waitForWindow(SettingsDialog.class)).get(0));
    drag(new int[] {100, 300, 150, 300, 196, 300});
    assertEquals("2 1/2\"", barValues().get(0));
  }

  @Test
  void theUnitsDialogGivesMetricValuesWithTwoDecimalsForARectangle() throws Exception {
    open(new String[0]);
    zoomTo100();
    click(measureMenuItem(8));
    final SettingsDialog settings = (SettingsDialog) waitForWindow(SettingsDialog.class);
    onEdt(new Runnable() {
      public void run() {
        ((JComboBox) findAll(settings, JComboBox.class).get(0)).setSelectedIndex(2);
        ((JComboBox) findAll(settings, JComboBox.class).get(1)).setSelectedItem("mm");
        ((JComboBox) findAll(settings, JComboBox.class).get(2)).setSelectedIndex(2);
      }
    });
    click((JButton) buttons(settings).get(0));

    // The calibration is set on the bean directly rather than through the prompt, and mouse tool 9
    // is selected for the rectangle drag.
    bean.setCurrentCalibrationScale(25.4);
    bean.setMouseTool(9);
    // The drag spans 96 x 48 pixels, so with a scale of 25.4 the bar shows 25.4 mm and 12.7 mm,
    // and their product 322.58 mm2; the 0.011 tolerance allows two-decimal rounding.
    drag(new int[] {100, 100, 150, 120, 196, 148});
    List values = barValues();
    assertEquals(25.4, number(values.get(0)), 0.011);
    assertTrue(((String) values.get(0)).endsWith(" mm"));
    assertEquals(12.7, number(values.get(1)), 0.011);
    assertEquals(322.58, number(values.get(2)), 0.011);
    assertTrue(((String) values.get(2)).endsWith(" mm2"));
  }

  @Test
  void countsClicksAndUndoesAndClearsTheCountWithSnapOffered() throws Exception {
    open(new String[0]);
    // After item 6 is chosen, each single click on the view adds one to the count.
    click(measureMenuItem(6));
    clickView(100, 100, 1);
    clickView(150, 100, 1);
    clickView(200, 100, 1);
    assertEquals("3", barValues().get(0));

    MeasureBar bar = (MeasureBar) find(frame, MeasureBar.class);
    List buttons = findAll(bar, JButton.class);
    // Button 1 of the bar takes back the last click and button 0 clears the count, in the bar and
    // in the bean alike.
    click((JButton) buttons.get(1));
    assertEquals("2", barValues().get(0));
    click((JButton) buttons.get(0));
    assertEquals("0", barValues().get(0));
    assertEquals(0, bean.getMeasureCount());

    // Going back to item 0 must show the snap checkbox already selected.
    click(measureMenuItem(0));
    JCheckBox snap = (JCheckBox) find(bar, JCheckBox.class);
    assertTrue(snap.isShowing() && snap.isSelected());
  }

  private void zoomTo100() throws Exception {
    // Selects 100 in the zoom combo on the event thread and waits until the viewer is done, so the
    // later pixel drags map to a fixed scale.
    final ScaleComboBox zoom = (ScaleComboBox) find(frame, ScaleComboBox.class);
    onEdt(new Runnable() {
      public void run() {
        zoom.setSelectedItem("100");
      }
    });
    waitUntilDone();
  }

  // the item of the Measure menu (the menu whose last item opens the units dialog)
  private AbstractButton measureMenuItem(int index) {
    // Takes the first menu whose last component is an item with a ViewerMenuAction; index then
    // counts that menu's components, separators included.
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
      JMenu menu = frame.getJMenuBar().getMenu(i);
      Component last = menu.getMenuComponent(menu.getMenuComponentCount() - 1);
      if (last instanceof JMenuItem && ((JMenuItem) last).getAction() instanceof ViewerMenuAction) {
        return (AbstractButton) menu.getMenuComponent(index);
      }
    }
    throw new AssertionError("no Measure menu");
  }

  private static void answer(JOptionPane prompt, String value) throws Exception {
    // The pane's first text field and first button are taken as the input and the confirming
    // button.
    type((JTextField) find(prompt, JTextField.class), value);
    click((JButton) find(prompt, JButton.class));
  }

  // the texts of the value fields the measure bar shows
  private List barValues() throws Exception {
    // Lets the bar update after the last gesture; the texts are then read on the event thread, in
    // the order the bar holds its panes.
    Thread.sleep(500);
    final List values = new java.util.ArrayList();
    onEdt(new Runnable() {
      public void run() {
        List panes = findAll((MeasureBar) find(frame, MeasureBar.class), JTextPane.class);
        for (int i = 0; i < panes.size(); i++) {
          values.add(((JTextPane) panes.get(i)).getText());
        }
      }
    });
    return values;
  }

  private static double number(Object text) {
    // Parses the number before the first space, e.g. 25.40 from "25.40 mm"; a text with no space
    // makes indexOf return -1 and substring throws.
    return Double.parseDouble(((String) text).substring(0, ((String) text).indexOf(' ')));
  }
}
