/*
 * Writes a three-page text document to a temporary folder, starts the viewer on it, and works it
 * as a user would. Clicks, field values and mouse events are queued on the event thread, and the
 * test thread then waits until the viewer's bean reports done. Results are checked two ways: by
 * counting pure red pixels in the painted page view, and by reading back the entity lines of
 * markup files from the markups folder. open sets the shared frame, bean and view, so every test
 * calls it before any other helper. After each test, closeTheViewer disposes leftover dialogs and
 * answers No to any save question.
 */
package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldaren.jdlviewer.app.BravaAppInFrame;
import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.renderer.BusyFlag;
import com.beldaren.jdlviewer.renderer.ToolTipPanel;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Markups on a local document, worked from the viewer's window as a user does: the Markup menu, the
 * palette, the properties bar, the markup dialogs; the markups go into the markups folder beside the
 * document. Needs a display (Xvfb on CI) and the renderer stand-in on java.library.path.
 */
class MarkupTest {

  /**
   * JUnit gives each test a new folder, and the document and its markups folder are created inside
   * it.
   */
  @TempDir
  File dir;

  private JFrame frame;
  private BravaBean bean;
  private BusyFlag view;

  /**
   * Any dialog left open by a failed test is disposed first, so it cannot block the frame's close.
   * The close is then queued, and the loop polls up to 20 times at 100 ms, answering No on each
   * showing dialog until the frame is no longer displayable.
   */
  @AfterEach
  void closeTheViewer() throws Exception {
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      if (windows[i] instanceof JDialog) {
        windows[i].dispose();
      }
    }
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
      }
    });
    // a changed markup is asked about before the viewer closes: it is not saved
    for (int i = 0; i < 20 && frame.isDisplayable(); i++) {
      Thread.sleep(100);
      windows = Window.getWindows();
      for (int w = 0; w < windows.length; w++) {
        if (windows[w] instanceof JDialog && windows[w].isShowing()) {
          answer("No");
        }
      }
    }
  }

  @Test
  void drawsALineSavesItClosesItAndOpensItForEditingWithTheLine() throws Exception {
    open();
    // The palette is shown only while a markup is open: hidden before New Markup, shown after it,
    // and hidden again after Close Markup.
    assertFalse(showing(ViewerTools.class));
    click("New Markup");
    assertTrue(showing(ViewerTools.class));
    assertTrue(showing(ViewerMenuOwner.class));

    draw(18, 100, 100, 300, 200);
    // More than 100 red pixels means the line was painted. After Close Markup the count must be
    // exactly 0.
    assertTrue(redPixels() > 100);
    click("Save Markup");
    answer("Markup name:", "first");
    waitUntil(new File(dir, "markups/first"));
    assertEquals(1, entities("first").size());

    click("Close Markup");
    waitUntilDone();
    assertEquals(0, redPixels());
    assertFalse(showing(ViewerTools.class));

    click("Open Markup");
    RowSelectionDialog list = (RowSelectionDialog) ViewerWindowTest.waitForWindow(RowSelectionDialog.class);
    JTable table = RowSelectionDialog.getTable(list);
    // The Open Markup list has one row, the saved name. Pressing OK with that row selected reopens
    // the line and the palette.
    assertEquals(1, table.getRowCount());
    assertEquals("first", table.getValueAt(0, 0));
    press(RowSelectionDialog.getOkButton(list));
    waitUntilDone();
    assertTrue(redPixels() > 100);
    assertTrue(showing(ViewerTools.class));
  }

  @Test
  void saveAsTellsAnInvalidNameAndADuplicateNameAndAsksAgain() throws Exception {
    open();
    markup("first", 100, 100, 300, 200);
    click("New Markup");
    draw(18, 100, 300, 300, 400);
    click("Save Markup");
    // The colon makes the name invalid. The error pane is answered OK and the name is asked for
    // again. Then first is refused as a duplicate, and second is saved. first keeps its single
    // entity, and no file is created under the invalid name.
    answer("Markup name:", "bad:name");
    assertEquals("The markup name is not valid: it may not contain any of the characters \\ / : * ? \" < > |",
        message().getMessage());
    answer("OK");
    answer("Markup name:", "first");
    assertEquals("A markup with this name already exists. Please choose another name.", message().getMessage());
    answer("OK");
    answer("Markup name:", "second");
    waitUntil(new File(dir, "markups/second"));
    assertEquals(1, entities("first").size());
    assertFalse(new File(dir, "markups/bad:name").exists());
  }

  @Test
  void closingAChangedMarkupAsksToSaveItAndSavesItUnderItsName() throws Exception {
    open();
    markup("first", 100, 100, 300, 200);
    click("Open Markup");
    press(RowSelectionDialog.getOkButton((RowSelectionDialog) ViewerWindowTest.waitForWindow(RowSelectionDialog.class)));
    waitUntilDone();
    // Drawing in the reopened markup marks it as changed. Answering Yes saves it under its
    // existing name without asking for one, so first now holds 2 entities.
    draw(16, 100, 300, 300, 400);

    click("Close Markup");
    assertEquals("The markup has changed. Do you want to save it?", message().getMessage());
    answer("Yes");
    waitUntilDone();
    assertEquals(2, entities("first").size());
    assertEquals(0, redPixels());
    assertFalse(showing(ViewerTools.class));
  }

  @Test
  void copyAndPastePutACopyOfTheSelectedEntityAQuarterInchFurther() throws Exception {
    open();
    click("New Markup");
    draw(18, 100, 100, 300, 200);
    // A zero-length drag at 200,150, the midpoint of the line from 100,100 to 300,200, comes just
    // before Copy, which acts on the selected entity.
    draw(10, 200, 150, 200, 150);
    click("Copy");
    click("Paste");
    click("Save Markup");
    answer("Markup name:", "copied");
    waitUntil(new File(dir, "markups/copied"));
    List entities = entities("copied");
    assertEquals(2, entities.size());
    // Fields are split on tabs or spaces. Field 1 must match between the line and its copy, and
    // fields 15 and 18 must each be 0.25 larger in the copy, within 1e-3.
    String[] line = ((String) entities.get(0)).split("[\t ]");
    String[] copy = ((String) entities.get(1)).split("[\t ]");
    assertEquals(line[1], copy[1]);
    assertEquals(Double.parseDouble(line[15]) + 0.25, Double.parseDouble(copy[15]), 1e-3);
    assertEquals(Double.parseDouble(line[18]) + 0.25, Double.parseDouble(copy[18]), 1e-3);
  }

  @Test
  void reviewsOtherMarkupsReadOnlyClosesThemAndConsolidatesThem() throws Exception {
    // oneLine is the red count of first on its own, measured by opening and then closing it.
    int oneLine = twoMarkups();

    review();
    int both = redPixels();
    assertTrue(both > oneLine);
    assertFalse(showing(ViewerTools.class));
    // closed from its window, as by Cancel, the dialog closes no markup
    click("Close Review Markups");
    final Window asked = ViewerWindowTest.waitForWindow(JDialog.class);
    // Every row is selected before the dialog is closed from its window. Both markups staying
    // drawn therefore comes from how the dialog was closed, not from an empty selection.
    select((JList) ViewerWindowTest.find(asked, JList.class));
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        asked.dispatchEvent(new WindowEvent(asked, WindowEvent.WINDOW_CLOSING));
      }
    });
    waitUntilDone();
    assertEquals(both, redPixels());
    click("Close Review Markups");
    JList names = (JList) ViewerWindowTest.find(ViewerWindowTest.waitForWindow(JDialog.class), JList.class);
    // Both reviewed markups are listed. Selecting all of them and pressing the first non-arrow
    // button closes them, leaving no red.
    assertEquals(2, names.getModel().getSize());
    select(names);
    press(button(SwingUtilities.getWindowAncestor(names), 0));
    waitUntilDone();
    assertEquals(0, redPixels());

    review();
    // The consolidated markup is saved as both, with 2 entities: one line from each markup.
    click("Consolidate Markups");
    waitUntilDone();
    click("Save Markup");
    answer("Markup name:", "both");
    waitUntil(new File(dir, "markups/both"));
    assertEquals(2, entities("both").size());
  }

  @Test
  void aMarkupUnderReviewOpenedForEditingIsNoLongerUnderReview() throws Exception {
    int first = twoMarkups();
    review();
    click("Open Markup");
    RowSelectionDialog list = (RowSelectionDialog) ViewerWindowTest.waitForWindow(RowSelectionDialog.class);
    final JTable table = RowSelectionDialog.getTable(list);
    assertEquals("first", table.getValueAt(0, 0));
    // Row 0 holds first and is selected explicitly. After OK the palette is showing, so first is
    // open for editing.
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        table.setRowSelectionInterval(0, 0);
      }
    });
    press(RowSelectionDialog.getOkButton(list));
    assertTrue(showing(ViewerTools.class));
    // the one markup left under review closes without a choice; the one being edited stays
    click("Close Review Markups");
    // The red count equals first's count alone, so second was closed and first is still drawn.
    assertEquals(first, redPixels());
  }

  @Test
  void aMarkupThatCannotBeOpenedForReviewIsNotLeftUnderReview() throws Exception {
    int first = twoMarkups();
    // second's file is deleted after the list was built, so opening it fails. The error is
    // answered OK, and only first's line is drawn.
    review("second");
    answer("OK");
    assertEquals(first, redPixels());
    // closing all markups under review closes the one that opened, with no error
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        bean.closeAllMarkupsForReview();
      }
    });
    waitUntilDone();
    // An extra 700 ms gives any error dialog time to appear before the test asserts that none is
    // showing.
    Thread.sleep(700);
    assertNull(ViewerWindowTest.showingWindow(JDialog.class));
    assertEquals(0, redPixels());
  }

  @Test
  void changeMarksAreDrawnEditedListedSteppedToAndDeleted() throws Exception {
    open();
    click("New Markup");
    clickAction(AboutAction.class);
    final JComboBox search = (JComboBox) ViewerWindowTest.find(
        (ChangeMarkPanel) ViewerWindowTest.find(frame, ChangeMarkPanel.class), JComboBox.class);
    // a search with no change marks finds none
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        search.setSelectedItem("Revision");
      }
    });
    // Drawing with tool 25 opens a modal ChangeMarkDialog. Its title is set and its first button
    // pressed, after which the bean holds one change mark titled Revision A.
    draw(25, 100, 100, 150, 150);
    ChangeMarkDialog edit = (ChangeMarkDialog) ViewerWindowTest.waitForWindow(ChangeMarkDialog.class);
    setText(ChangeMarkDialog.getTitleField(edit), "Revision A");
    press(button(edit, 0));
    waitUntilDone();
    assertEquals(1, bean.getChangeMarkCount());
    assertEquals("Revision A", bean.getChangeMarkInfo(0).getTitle());

    // After this second click on the same menu item, the ChangeMarkPanel must be showing and must
    // list the one title.
    clickAction(AboutAction.class);
    ChangeMarkPanel panel = (ChangeMarkPanel) ViewerWindowTest.find(frame, ChangeMarkPanel.class);
    waitUntilDone();
    assertTrue(panel.isShowing());
    JList titles = (JList) ViewerWindowTest.find(panel, JList.class);
    assertEquals(1, titles.getModel().getSize());
    assertEquals("Revision A", titles.getModel().getElementAt(0));

    draw(25, 100, 300, 150, 350);
    ChangeMarkDialog second = (ChangeMarkDialog) ViewerWindowTest.waitForWindow(ChangeMarkDialog.class);
    // The second mark is already counted while its dialog is open. Pressing the dialog's second
    // button takes the count back to 1.
    assertEquals(2, bean.getChangeMarkCount());
    press(button(second, 1));
    waitUntilDone();
    assertEquals(1, bean.getChangeMarkCount());

    // The current page is moved to 2, then row 0 of the list is selected. This steps back to mark
    // 0 and to page 0, where the mark was drawn.
    bean.setCurrentPage(2);
    waitUntilDone();
    final ChangeMarkPanel p = panel;
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        ChangeMarkPanel.selectRowFrom(p, ViewerWindowTest.find(p, JList.class), 0);
      }
    });
    waitUntilDone();
    assertEquals(0, bean.getCurrentChangeMark());
    assertEquals(0, bean.getCurrentPage());
    assertTrue(labels(panel).contains("Revision A"));
  }

  @Test
  void findAndBlockOutTextBlocksOutEachHitInTheOpenMarkup() throws Exception {
    open();
    click("New Markup");
    redactTool(2);
    NameValueDialog dialog = (NameValueDialog) ViewerWindowTest.waitForWindow(NameValueDialog.class);
    // The search is for PAGE in capitals, yet it redacts the lowercase page on each of the three
    // pages, giving 3 occurrences.
    setText((JTextField) ViewerWindowTest.find(dialog, JTextField.class), "PAGE");
    press(button(dialog, 0));
    JOptionPane told = ViewerWindowTest.waitForOptionPane();
    assertEquals("3 occurrences were redacted.", told.getMessage());
    ViewerWindowTest.close(told);
    // The find dialog stays open after the result pane is closed, so it is disposed here.
    dialog.dispose();
    assertTrue(redPixels() > 100);

    click("Close Markup");
    assertEquals("The markup has changed. Do you want to save it?", message().getMessage());
    answer("Yes");
    answer("Markup name:", "redacted");
    waitUntil(new File(dir, "markups/redacted"));
    List entities = entities("redacted");
    assertEquals(3, entities.size());
    // The third entity's first fields are tool 33 and page 2. Pages count from 0, as the change
    // mark test shows, so page 2 is the third page.
    assertTrue(((String) entities.get(2)).startsWith("entity\t33\t2\t"), (String) entities.get(2));
  }

  @Test
  void aFindAndBlockOutScriptRunsEachLineAndAnEmptyFileIsRefused() throws Exception {
    open();
    click("New Markup");
    // The empty script is refused. The second script has an empty middle line, and its two
    // non-empty lines, first and third page, each occur once in the document, giving 2
    // occurrences.
    redactScript(write("empty.txt", ""));
    assertEquals("The file is not a valid find and redact script.", message().getMessage());
    answer("OK");
    redactScript(write("script.txt", "first\n\nthird page\n"));
    assertEquals("2 occurrences were redacted.", message().getMessage());
  }

  @Test
  void theMarkupIsSavedAsDxfBesideItAndTheMarkupListLeavesTheDxfOut() throws Exception {
    open();
    markup("first", 100, 100, 300, 200);
    click("Open Markup");
    press(RowSelectionDialog.getOkButton((RowSelectionDialog) ViewerWindowTest.waitForWindow(RowSelectionDialog.class)));
    waitUntilDone();

    clickAction(SaveMarkupAsDxfAction.class);
    answer("DXF file name:", "plan");
    File dxf = new File(dir, "markups/plan.dxf");
    waitUntil(dxf);
    assertTrue(lines(dxf).contains("LINE"));
    // the renderer's DXF is read and closed again
    String[] open = new File("/proc/self/fd").list();
    for (int i = 0; i < open.length; i++) {
      File file = new File("/proc/self/fd", open[i]);
      assertFalse(file.getCanonicalFile().getName().matches("markup.*\\.dxf"), file.getCanonicalPath());
    }

    click("Close Markup");
    waitUntilDone();
    click("Open Markup");
    RowSelectionDialog list = (RowSelectionDialog) ViewerWindowTest.waitForWindow(RowSelectionDialog.class);
    // Only first is listed, even though plan.dxf sits in the same markups folder.
    assertEquals(1, RowSelectionDialog.getTable(list).getRowCount());
  }

  @Test
  void aMarkupNamedWithDateButNoNumberAfterItIsListed() throws Exception {
    open();
    // The name has %date% followed by a letter rather than a digit, and it must still get its own
    // row.
    markup("v%date%2b", 100, 100, 300, 200);
    click("Open Markup");
    RowSelectionDialog list = (RowSelectionDialog) ViewerWindowTest.waitForWindow(RowSelectionDialog.class);
    assertEquals(1, RowSelectionDialog.getTable(list).getRowCount());
  }

  @Test
  void theFillStyleBoxShowsTheFillNewShapesGet() throws Exception {
    open();
    click("New Markup");
    press(((ViewerTools) ViewerWindowTest.find(frame, ViewerTools.class)).magnifierTool);
    // the renderer draws outlines until a fill is picked
    assertEquals("Outline", ((FillStyleComboBox) ViewerWindowTest.find(frame, FillStyleComboBox.class)).getSelectedItem());
  }

  @Test
  void thePropertiesBarAndTheImageButtonSetWhatIsDrawnNext() throws Exception {
    open();
    click("New Markup");
    final ViewerMenuOwner bar = (ViewerMenuOwner) ViewerWindowTest.find(frame, ViewerMenuOwner.class);
    // All the properties bar settings are made in one event-thread step before drawing, so the
    // next shape takes every one of them.
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        ((LineWidthCombo) ViewerWindowTest.find(bar, LineWidthCombo.class)).setSelectedItem("20.0");
        ((LineStyleCombo) ViewerWindowTest.find(bar, LineStyleCombo.class)).setSelectedIndex(1);
        ((FillStyleComboBox) ViewerWindowTest.find(bar, FillStyleComboBox.class)).setSelectedItem("Translucent");
        FontFamilyComboBox fonts = (FontFamilyComboBox) ViewerWindowTest.find(bar, FontFamilyComboBox.class);
        fonts.setSelectedItem(fonts.getItemAt(1));
        ((FontSizeCombo) ViewerWindowTest.find(bar, FontSizeCombo.class)).setSelectedItem("24.0");
        ((AbstractButton) ViewerWindowTest.find(bar, MarkupToggleButton.class)).doClick();
        ((AbstractButton) ViewerWindowTest.find(bar, ItalicToggleButton.class)).doClick();
        ((AbstractButton) ViewerWindowTest.find(bar, UnderlineToggleButton.class)).doClick();
        ViewerMenuOwner.getHandler(bar).doClick();
        ColorPopupMenu colours = (ColorPopupMenu) MenuButton.getPopupMenu(ViewerMenuOwner.getHandler(bar));
        ((AbstractButton) ((Container) colours.getComponent(0)).getComponent(6)).doClick();
      }
    });
    draw(13, 100, 100, 300, 150);

    final File stamp = new File(dir, "stamp.png");
    // An empty file is enough for the image choice, because only its path is checked in the saved
    // markup.
    new FileWriter(stamp).close();
    final ViewerTools tools = (ViewerTools) ViewerWindowTest.find(frame, ViewerTools.class);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        tools.magnifierTool.doClick();
      }
    });
    waitUntilDone();
    // Clicking magnifierTool switches the mouse tool to 28 and enables the image button, which
    // then opens the file chooser.
    assertEquals(28, bean.getMouseTool());
    assertTrue(tools.imageButton.isEnabled());
    press(tools.imageButton);
    final JFileChooser chooser = (JFileChooser) ViewerWindowTest.find(ViewerWindowTest.waitForWindow(JDialog.class), JFileChooser.class);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        chooser.setSelectedFile(stamp);
        chooser.approveSelection();
      }
    });
    draw(28, 100, 300, 300, 400);

    click("Save Markup");
    answer("Markup name:", "styled");
    waitUntil(new File(dir, "markups/styled"));
    List entities = entities("styled");
    // tool page red green blue width style fill size bold italic underline ...
    String[] text = ((String) entities.get(0)).split("\t");
    assertEquals("13", text[1]);
    assertEquals("0 0 255", text[3] + " " + text[4] + " " + text[5]);
    assertEquals("2", text[6]);
    assertFalse("0".equals(text[7]));
    assertEquals("2 24 1 1 1", text[8] + " " + text[9] + " " + text[10] + " " + text[11] + " " + text[12]);
    List all = lines(new File(dir, "markups/styled"));
    // The saved file also holds a font line with the family that was picked and a text line with
    // the image's path.
    assertTrue(all.contains("font\t" + ((FontFamilyComboBox) ViewerWindowTest.find(bar, FontFamilyComboBox.class)).getItemAt(1)));
    assertTrue(all.contains("text\t" + stamp.getPath()));
    assertTrue(((String) entities.get(1)).startsWith("entity\t28\t"));
  }

  @Test
  void aMarkupsTooltipShowsItsAuthorAndDateOnTheirOwnLines() throws Exception {
    open();
    click("New Markup");
    draw(18, 100, 100, 300, 200);
    final ToolTipPanel tips = (ToolTipPanel) ViewerWindowTest.find(frame, ToolTipPanel.class);
    final String[] text = new String[1];
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // The tooltip is asked for at 200,150, the midpoint of the line from 100,100 to 300,200.
        // It must be HTML, with the author and today's date in separate divs.
        text[0] = tips.getToolTipText(ViewerWindowTest.mouse(tips, MouseEvent.MOUSE_MOVED, 200, 150, 0));
      }
    });
    assertTrue(text[0].startsWith("<html>") && text[0].contains("<div>Author: " + System.getProperty("user.name")
        + "</div><div>Date: " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())), text[0]);
    // a tool without tooltips and back: the pointer still over the markup shows its tooltip again
    final String shown = text[0];
    int tool = bean.getMouseTool();
    // With tool 2 there is no tooltip at the same point. Restoring the previous tool must bring
    // back exactly the text shown before.
    bean.setMouseTool(2);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        text[0] = tips.getToolTipText(ViewerWindowTest.mouse(tips, MouseEvent.MOUSE_MOVED, 200, 150, 0));
      }
    });
    assertNull(text[0]);
    bean.setMouseTool(tool);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        text[0] = tips.getToolTipText(ViewerWindowTest.mouse(tips, MouseEvent.MOUSE_MOVED, 200, 150, 0));
      }
    });
    assertEquals(shown, text[0]);
  }

  // starts the viewer and makes two markups, first and second, each with a line; the red pixels of first alone
  private int twoMarkups() throws Exception {
    open();
    markup("first", 100, 100, 300, 200);
    markup("second", 100, 300, 300, 400);
    return redPixelsOf("first");
  }

  // starts the viewer on a three-page .xdl and waits until the document is open
  private void open() throws Exception {
    File doc = new File(dir, "three.xdl");
    FileWriter out = new FileWriter(doc);
    out.write("the first page\fthe second page\fthe third page");
    out.close();
    // The factory map's keys are taken before and after run, and the one new key is this viewer's
    // environment. iterator().next() throws if run added no key.
    Set before = new HashSet(NullableSingletonMap.getMap(BravaBeanFactory.class).keySet());
    new BravaAppInFrame().run(new String[] {"docsource=" + doc.getPath()});
    Set started = new HashSet(NullableSingletonMap.getMap(BravaBeanFactory.class).keySet());
    started.removeAll(before);
    ViewerEnvironment env = (ViewerEnvironment) started.iterator().next();
    bean = BravaBeanFactory.getInterface(env);
    frame = (JFrame) SwingUtilities.getWindowAncestor(bean.getBeanContainer());
    // Polls up to 100 times at 100 ms for three pages, one for each part between the form feeds.
    // It then waits until done and 500 ms more before finding the view.
    for (int i = 0; i < 100 && bean.getPageCount() != 3; i++) {
      Thread.sleep(100);
    }
    waitUntilDone();
    Thread.sleep(500);
    view = (BusyFlag) ViewerWindowTest.find(frame, BusyFlag.class);
  }

  // picks a tool of the palette's block-out group (0 block out, 1 with a script, 2 find text) as a user does
  private void redactTool(int index) throws Exception {
    ViewerTools tools = (ViewerTools) ViewerWindowTest.find(frame, ViewerTools.class);
    press(tools.searchButton);
    // The search button's first action listener is a ButtonPair, and the items of its popup menu
    // are the block-out group; index picks one of them.
    press((AbstractButton) ((ButtonPair) tools.searchButton.getActionListeners()[0]).getPopupMenu().getComponent(index));
  }

  private void redactScript(final File script) throws Exception {
    redactTool(1);
    final JFileChooser chooser = (JFileChooser) ViewerWindowTest.find(ViewerWindowTest.waitForWindow(JDialog.class), JFileChooser.class);
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        chooser.setSelectedFile(script);
        chooser.approveSelection();
      }
    });
    // Waits 500 ms for the script to run. The next check then waits for the result dialog itself.
    Thread.sleep(500);
  }

  private File write(String name, String text) throws Exception {
    File file = new File(dir, name);
    FileWriter out = new FileWriter(file);
    out.write(text);
    out.close();
    return file;
  }

  // a markup with one line, made, saved and closed as a user does
  private void markup(String name, int x0, int y0, int x1, int y1) throws Exception {
    click("New Markup");
    draw(18, x0, y0, x1, y1);
    click("Save Markup");
    answer("Markup name:", name);
    waitUntil(new File(dir, "markups/" + name));
    click("Close Markup");
    waitUntilDone();
  }

  private int redPixelsOf(String name) throws Exception {
    click("Open Markup");
    RowSelectionDialog list = (RowSelectionDialog) ViewerWindowTest.waitForWindow(RowSelectionDialog.class);
    final JTable table = RowSelectionDialog.getTable(list);
    // Selects the row whose first column equals the name. If no row matches, OK is pressed with
    // whatever the table already had selected.
    for (int i = 0; i < table.getRowCount(); i++) {
      if (name.equals(table.getValueAt(i, 0))) {
        final int row = i;
        EventQueue.invokeAndWait(new Runnable() {
          public void run() {
            table.setRowSelectionInterval(row, row);
          }
        });
      }
    }
    press(RowSelectionDialog.getOkButton(list));
    waitUntilDone();
    int red = redPixels();
    click("Close Markup");
    waitUntilDone();
    return red;
  }

  // opens every other markup for review
  private void review() throws Exception {
    review(null);
  }

  // opens every other markup for review, the one of this name deleted after it was listed
  private void review(String deleted) throws Exception {
    click("Review Markups");
    RowSelectionDialog list = (RowSelectionDialog) ViewerWindowTest.waitForWindow(RowSelectionDialog.class);
    final JTable table = RowSelectionDialog.getTable(list);
    // All rows are selected in one event-thread step. A file to be deleted is removed only after
    // the list has been built, so its failure happens when it is opened.
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        table.selectAll();
      }
    });
    if (deleted != null) {
      assertTrue(new File(dir, "markups/" + deleted).delete());
    }
    press(RowSelectionDialog.getOkButton(list));
    waitUntilDone();
  }

  // picks the markup tool and drags the mouse over the page
  private void draw(int tool, final int x0, final int y0, final int x1, final int y1) throws Exception {
    // The tool is set before the events are sent. Press and drag go in one step, with the drag at
    // the midpoint: 100,100 to 300,200 passes through 200,150. The three timestamps are 50 ms
    // apart, keeping the events in order.
    bean.setMarkupTool(tool);
    final long when = System.currentTimeMillis();
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK,
            x0, y0, 1, false, MouseEvent.BUTTON1));
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, when + 50, InputEvent.BUTTON1_DOWN_MASK,
            (x0 + x1) / 2, (y0 + y1) / 2, 0, false, MouseEvent.NOBUTTON));
      }
    });
    // a change mark's dialog is modal: the release returns once it closes
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, when + 100, 0, x1, y1, 1, false,
            MouseEvent.BUTTON1));
      }
    });
    waitUntilDone();
  }

  // the red pixels of the page as the renderer paints it: the markups' default colour
  private int redPixels() throws Exception {
    // Paints on the event thread into an RGB image the size of the view. The mask drops alpha, and
    // only an exact 0xFF0000 is counted, so blended edge pixels are left out.
    final BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        Graphics g = image.getGraphics();
        view.paint(g);
        g.dispose();
      }
    });
    int red = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        red += (image.getRGB(x, y) & 0xFFFFFF) == 0xFF0000 ? 1 : 0;
      }
    }
    return red;
  }

  // clicks the item of the File > Markup menu with this text
  private void click(String text) throws Exception {
    // Searches the whole menu bar, submenus included, by text. The item must exist and be enabled
    // before it is pressed.
    final JMenuItem item = item(frame.getJMenuBar().getComponents(), text, null);
    assertNotNull(item, text);
    assertTrue(item.isEnabled(), text);
    press(item);
  }

  private void clickAction(Class action) throws Exception {
    final JMenuItem item = item(frame.getJMenuBar().getComponents(), null, action);
    assertTrue(item.isEnabled());
    press(item);
  }

  /**
   * Searches depth first through the submenus and returns the first match in menu order. When text
   * is null, an item matches if its action is an instance of the class; it returns null if nothing
   * matches.
   */
  private static JMenuItem item(Component[] items, String text, Class action) {
    for (int i = 0; i < items.length; i++) {
      if (items[i] instanceof JMenu) {
        JMenuItem found = item(((JMenu) items[i]).getMenuComponents(), text, action);
        if (found != null) {
          return found;
        }
      } else if (items[i] instanceof JMenuItem) {
        JMenuItem item = (JMenuItem) items[i];
        if (text != null ? text.equals(item.getText()) : action.isInstance(item.getAction())) {
          return item;
        }
      }
    }
    return null;
  }

  // presses the button later on the event thread: it may open a modal dialog
  private void press(final AbstractButton button) throws Exception {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
    // A 300 ms pause follows the click, then a wait until the bean is done, giving a dialog time
    // to open before the next lookup.
    Thread.sleep(300);
    waitUntilDone();
  }

  // types the answer into the input dialog with this message and presses OK
  private void answer(String prompt, String text) throws Exception {
    JOptionPane pane = message();
    assertEquals(prompt, pane.getMessage());
    setText((JTextField) ViewerWindowTest.find(pane, JTextField.class), text);
    answer("OK");
  }

  // presses the button of the showing message dialog
  private void answer(String label) throws Exception {
    JOptionPane pane = message();
    AbstractButton button = null;
    // If several buttons share the label, the last one in the list is pressed. If none matches,
    // the test fails naming the label.
    List buttons = ViewerWindowTest.findAll(pane, JButton.class);
    for (int i = 0; i < buttons.size(); i++) {
      if (label.equals(((AbstractButton) buttons.get(i)).getText())) {
        button = (AbstractButton) buttons.get(i);
      }
    }
    assertNotNull(button, label);
    press(button);
  }

  private JOptionPane message() throws Exception {
    // Returns the JOptionPane inside the JDialog that waitForWindow returns.
    return (JOptionPane) ViewerWindowTest.find(ViewerWindowTest.waitForWindow(JDialog.class), JOptionPane.class);
  }

  private void setText(final JTextField field, final String text) throws Exception {
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        field.setText(text);
      }
    });
  }

  private void select(final JList list) throws Exception {
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        list.setSelectionInterval(0, list.getModel().getSize() - 1);
      }
    });
  }

  // the index-th button of a dialog in layout order, scroll bar arrows left out
  private static JButton button(Window window, int index) {
    List buttons = ViewerWindowTest.findAll(window, JButton.class);
    // Arrow buttons are removed walking backwards, so each removal leaves the indexes not yet
    // visited unchanged.
    for (int i = buttons.size() - 1; i >= 0; i--) {
      if (buttons.get(i) instanceof javax.swing.plaf.basic.BasicArrowButton) {
        buttons.remove(i);
      }
    }
    return (JButton) buttons.get(index);
  }

  private static List labels(Container container) {
    List labels = ViewerWindowTest.findAll(container, javax.swing.JLabel.class);
    List texts = new ArrayList();
    for (int i = 0; i < labels.size(); i++) {
      texts.add(((javax.swing.JLabel) labels.get(i)).getText());
    }
    return texts;
  }

  // the entity lines of a saved markup
  private List entities(String name) throws Exception {
    List entities = new ArrayList();
    List lines = lines(new File(dir, "markups/" + name));
    for (int i = 0; i < lines.size(); i++) {
      // Entity lines start with "entity" and a tab. Other lines, such as the font and text lines,
      // are left out.
      if (((String) lines.get(i)).startsWith("entity\t")) {
        entities.add(lines.get(i));
      }
    }
    return entities;
  }

  private static List lines(File file) throws Exception {
    List lines = new ArrayList();
    LineNumberReader in = new LineNumberReader(new FileReader(file));
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      lines.add(line);
    }
    in.close();
    return lines;
  }

  private static void waitUntil(File file) throws InterruptedException {
    // Polls up to 100 times at 100 ms, 10 s in all, then fails naming the path. A further 300 ms
    // lets the writer finish before the file is read.
    for (int i = 0; i < 100 && !file.exists(); i++) {
      Thread.sleep(100);
    }
    assertTrue(file.exists(), file.getPath());
    Thread.sleep(300);
  }

  private void waitUntilDone() throws Exception {
    // Sleeps 200 ms, then polls isDone up to 100 times at 100 ms. The empty invokeAndWait returns
    // only after every event queued before it has run.
    Thread.sleep(200);
    for (int i = 0; i < 100 && !bean.isDone(); i++) {
      Thread.sleep(100);
    }
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }

  private boolean showing(Class type) {
    // Returns false both when the frame holds no component of this type and when the component is
    // hidden.
    Component found = ViewerWindowTest.find(frame, type);
    return found != null && found.isShowing();
  }
}
