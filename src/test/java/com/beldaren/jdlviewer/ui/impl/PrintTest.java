/*
 * Prints the viewer's document through the print dialog and checks the progress the print job
 * reports as application events. The test registers itself for the print event category once the
 * window is open. appEventOccurred records each page reached as copy/page in pages, notes whether
 * a PrintProgressDialog was showing, and sets finished or printerUpdated; the tests poll these
 * fields. Controls are reached by their index among the dialog's components of one type, so a
 * change to the dialog's layout changes which control each index hits.
 */
package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Print (Ctrl+P), print region (Ctrl+G) and printer setup, down to the renderer's print job.
 */
class PrintTest extends ViewerWindowTest implements AppEventListener {

  private final List pages = new ArrayList();   // "copy/page" as the print job reaches each page
  private boolean progressShown;
  private boolean finished;
  private boolean printerUpdated;

  public void appEventOccurred(AppEvent event) {
    // The event type is read for this viewer's environment, env, which comes from
    // ViewerWindowTest.
    int type = event.getEventType(env);
    if (type == AppEvent.PRINTING_PAGE) {
      // PRINTING_PAGE carries an int pair: the copy first, then the page.
      int[] at = (int[]) event.getData();
      pages.add(at[0] + "/" + at[1]);
      progressShown |= find(PrintProgressDialog.class) != null;
    } else if (type == AppEvent.PRINT_JOB_FINISHED) {
      finished = true;
    } else if (type == AppEvent.PRINTER_SETUP_UPDATED) {
      printerUpdated = true;
    }
  }

  @Test
  void printsEachPageOfEachCopyWithTheProgressShownAndThePreviewSized() throws Exception {
    PrintSettingsDialog dialog = openPrintDialog();
    assertTrue(labels(dialog).contains("Fit to page"));
    assertTrue(labels(dialog).contains("8.5 x 11 in"));
    // The first combo is the copy count; two copies of three pages give six events in copy-major
    // order.
    select((JComboBox) findAll(dialog, JComboBox.class).get(0), "2");
    printAndWait(dialog);
    assertEquals("[1/1, 1/2, 1/3, 2/1, 2/2, 2/3]", pages.toString());
    assertTrue(progressShown);
  }

  @Test
  void aPageRangeBeyondTheDocumentEndsAtItsLastPage() throws Exception {
    PrintSettingsDialog dialog = openPrintDialog();
    // Radio button 1 chooses a page range.
    click((JRadioButton) findAll(dialog, JRadioButton.class).get(1));
    final JTextField start = (JTextField) findAll(dialog, JTextField.class).get(0);
    final JTextField end = (JTextField) findAll(dialog, JTextField.class).get(1);
    type(start, "2");
    type(end, "9");
    onEdt(new Runnable() {
      public void run() {
        // the fields lose the focus
        FocusListener[] listeners = end.getFocusListeners();
        for (int i = 0; i < listeners.length; i++) {
          if (listeners[i] instanceof PageFieldFocusListener) {
            listeners[i].focusLost(new FocusEvent(start, FocusEvent.FOCUS_LOST));
            listeners[i].focusLost(new FocusEvent(end, FocusEvent.FOCUS_LOST));
          }
        }
      }
    });
    assertEquals("3", end.getText());
    printAndWait(dialog);
    // Pages 2 and 3 of the single copy are printed.
    assertEquals("[1/2, 1/3]", pages.toString());
  }

  @Test
  void cancelStopsThePrintJobBeforeItsEnd() throws Exception {
    PrintSettingsDialog dialog = openPrintDialog();
    // Four copies would give 12 pages; the job is cancelled from the progress dialog once the
    // first page is reached, so fewer than 12 must arrive.
    select((JComboBox) findAll(dialog, JComboBox.class).get(0), "4");
    click((JButton) buttons(dialog).get(0));
    for (int i = 0; i < 100 && pages.isEmpty(); i++) {
      Thread.sleep(50);
    }
    PrintProgressDialog progress = (PrintProgressDialog) waitForWindow(PrintProgressDialog.class);
    click((JButton) find(progress, JButton.class));
    waitForTheJob();
    assertTrue(pages.size() < 12, pages.toString());
  }

  @Test
  void aPrintRegionOpensTheDialogOnTheRegionAndPrintsItsPageAtTheChosenScale() throws Exception {
    open(new String[0]);
    // This test does not go through openPrintDialog, so it registers for print events itself.
    AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.PRINT_EVENT_CATEGORY, this);
    // The item with a GoToPageAction is clicked, after which the bean's mouse tool must read 29
    // for the region drag.
    click(fileMenuItem(GoToPageAction.class));
    assertEquals(29, bean.getMouseTool());
    drag(new int[] {300, 200, 400, 250, 500, 350});
    PrintSettingsDialog dialog = (PrintSettingsDialog) waitForWindow(PrintSettingsDialog.class);
    // The dialog opens with radio button 3 selected and a label giving the region size as
    // decimals, e.g. "4.17 x 2.08,".
    assertTrue(((JRadioButton) findAll(dialog, JRadioButton.class).get(3)).isSelected());
    assertTrue(labels(dialog).toString().matches(".*\\b\\d\\.\\d+ x \\d\\.\\d+,.*"), labels(dialog).toString());

    // Radio button 6 and the fifth combo choose a quarter inch to the foot, which the dialog shows
    // as 1:48, since 12 / 0.25 = 48.
    click((JRadioButton) findAll(dialog, JRadioButton.class).get(6));
    select((JComboBox) findAll(dialog, JComboBox.class).get(4), "1/4\" = 1'-0\"");
    assertTrue(labels(dialog).contains("1:48"), labels(dialog).toString());
    printAndWait(dialog);
    assertEquals("[1/1]", pages.toString());
  }

  @Test
  void printerSetupReloadsThePrinter() throws Exception {
    PrintSettingsDialog dialog = openPrintDialog();
    // Button 5 is printer setup; the PRINTER_SETUP_UPDATED event is polled for up to 5 seconds.
    click((JButton) buttons(dialog).get(5));
    for (int i = 0; i < 50 && !printerUpdated; i++) {
      Thread.sleep(100);
    }
    assertTrue(printerUpdated);
    assertTrue(labels(dialog).contains("Default printer"));
  }

  private PrintSettingsDialog openPrintDialog() throws Exception {
    // Opens the window, registers for print events and opens the print dialog from the item whose
    // action is a PrintAction.
    open(new String[0]);
    AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.PRINT_EVENT_CATEGORY, this);
    click(fileMenuItem(PrintAction.class));
    return (PrintSettingsDialog) waitForWindow(PrintSettingsDialog.class);
  }

  private void printAndWait(PrintSettingsDialog dialog) throws Exception {
    // Button 0 of the dialog starts printing.
    click((JButton) buttons(dialog).get(0));
    waitForTheJob();
  }

  private void waitForTheJob() throws InterruptedException {
    // Polls up to 200 times at 100 ms for PRINT_JOB_FINISHED and fails if it never arrives.
    for (int i = 0; i < 200 && !finished; i++) {
      Thread.sleep(100);
    }
    assertTrue(finished);
  }

  private JMenuItem fileMenuItem(Class action) {
    // Items are gathered from the menu bar and from each menu's popup, and the first item whose
    // action is an instance of the class is returned, so duplicates do not matter.
    List items = findAll(frame.getJMenuBar(), JMenuItem.class);
    for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
      items.addAll(findAll(frame.getJMenuBar().getMenu(m).getPopupMenu(), JMenuItem.class));
    }
    for (int i = 0; i < items.size(); i++) {
      if (action.isInstance(((JMenuItem) items.get(i)).getAction())) {
        return (JMenuItem) items.get(i);
      }
    }
    throw new AssertionError("no item " + action.getName());
  }

  private static void select(final JComboBox combo, final Object item) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        combo.setSelectedItem(item);
      }
    });
  }

  private static List labels(Window window) {
    List texts = new ArrayList();
    List labels = findAll(window, JLabel.class);
    for (int i = 0; i < labels.size(); i++) {
      texts.add(((JLabel) labels.get(i)).getText());
    }
    return texts;
  }

  private static Window find(Class type) {
    // Returns the first showing window of the type, or null; appEventOccurred uses it to see
    // whether the progress dialog is up.
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      if (type.isInstance(windows[i]) && windows[i].isShowing()) {
        return windows[i];
      }
    }
    return null;
  }
}
