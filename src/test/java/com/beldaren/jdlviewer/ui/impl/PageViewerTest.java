/*
 * Starts the viewer application in its own frame on a three-page text document written to a
 * temporary folder, then drives it through its Swing controls and the bean's methods. The tests
 * cover paging, find, zoom with rotation, the magnifier, layers, load errors and the help page.
 * Each test goes through start, which finds the new bean by comparing the keys of the factory's
 * map before and after the launch, and usually through open, which waits for all three pages.
 * Actions are posted to the event thread with invokeAndWait and followed by waitUntilDone polling.
 * Component lookups reuse the static helpers of ViewerWindowTest.
 */
package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldaren.jdlviewer.app.BravaAppInFrame;
import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.renderer.BusyFlag;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A local document viewed in the viewer's window, as a user does. Needs a display (Xvfb on CI)
 * and the renderer stand-in on java.library.path; no document server runs.
 */
class PageViewerTest {

  /**
   * JUnit gives each test a fresh temporary folder, so documents written by write never carry over
   * between tests.
   */
  @TempDir
  File dir;

  /**
   * Set by start to the window holding the bean's container; while it is null the after-each hook
   * does nothing.
   */
  private JFrame frame;

  @AfterEach
  void closeTheViewer() throws Exception {
    if (frame != null) {
      EventQueue.invokeAndWait(new Runnable() {
        public void run() {
          // A WINDOW_CLOSING event is sent on the event thread, as the window's close button would
          // send it, so the frame's own close handling runs.
          frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        }
      });
    }
  }

  @Test
  void opensAThreePageDocumentAtItsStartPageAndGoesToPage3ByTheTypedNumber() throws Exception {
    BravaBean bean = open("startpage=2");
    // Start page 2 shows as "2" in the page box but reads back as 1 from getCurrentPage, so the
    // bean counts pages from zero and the combo from one.
    assertEquals(3, bean.getPageCount());
    assertEquals(1, bean.getCurrentPage());
    final PresetCombo pages = (PresetCombo) ViewerWindowTest.find(frame, PresetCombo.class);
    assertEquals("2", pages.getSelectedItem());
    // The third child of the status bar is the label with the document's file name.
    assertEquals("three.xdl", ((JLabel) ((Container) ViewerWindowTest.find(frame, DocumentStatusBar.class)).getComponent(2)).getText());

    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // Selecting "3" in the page combo moves the bean to zero-based page 2 once rendering
        // finishes.
        pages.setSelectedItem("3");
      }
    });
    waitUntilDone(bean);
    assertEquals(2, bean.getCurrentPage());
    assertEquals("3", pages.getSelectedItem());
  }

  @Test
  void findsAWordOnPage2BackwardAndForwardAndTellsWhenMatchCaseFindsNothing() throws Exception {
    BravaBean bean = open("startpage=3");
    Container search = (Container) ViewerWindowTest.find(frame, RasterControl.class);
    // The search controls are the first four children of the RasterControl, in order: text field,
    // previous, next, match case.
    final JTextField field = (JTextField) search.getComponent(0);
    final AbstractButton previous = (AbstractButton) search.getComponent(1);
    final AbstractButton next = (AbstractButton) search.getComponent(2);
    final AbstractButton matchCase = (AbstractButton) search.getComponent(3);

    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // With match case on, the lowercase word does not match "Walrus" on page 2, so a Find text
        // dialog reports it and the page stays at index 2.
        field.setText("walrus");
        matchCase.setSelected(true);
        previous.doClick();
      }
    });
    JOptionPane message = waitForMessage("Find text");
    assertEquals("\"walrus\" was not found.", message.getMessage());
    close(message);
    assertEquals(2, bean.getCurrentPage());

    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // Without match case, the backward search from the third page finds "Walrus" on the
        // second, index 1.
        matchCase.setSelected(false);
        previous.doClick();
      }
    });
    waitUntilDone(bean);
    assertEquals(1, bean.getCurrentPage());

    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // "third" occurs only on the third page, so the forward search from index 1 lands on index
        // 2.
        field.setText("third");
        next.doClick();
      }
    });
    waitUntilDone(bean);
    assertEquals(2, bean.getCurrentPage());
  }

  @Test
  void zoomsTo200PercentRotates90DegreesAndFitWidthRefitsAfterARotate() throws Exception {
    BravaBean bean = open("startpage=1");
    final ScaleComboBox zoom = (ScaleComboBox) ViewerWindowTest.find(frame, ScaleComboBox.class);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        zoom.setSelectedItem("200");
      }
    });
    // No wait comes before this assert, so the scale changes as soon as the item is set.
    assertEquals(2.0, bean.getScaleToDevice(), 1e-9);
    // scrolled to the right and zoomed out: the scroll bar's thumb is the part of the page in view
    final ViewerScrollBar across = (ViewerScrollBar) ViewerWindowTest.find(frame, ViewerScrollBar.class);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // Both steps run in one event-thread task, so the zoom back to 100 follows the scroll to
        // the far right with nothing run between them.
        across.setValue(across.getMaximum());
        zoom.setSelectedItem("100");
      }
    });
    waitUntilDone(bean);
    // An empty task returns only after every event queued before it has run, so scroll bar updates
    // posted by the re-zoom are in place before the bar is read.
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    assertEquals(bean.getScrollData().getHVisibleAmount(), across.getVisibleAmount());
    assertEquals(bean.getScrollData().getHPos(), across.getValue());
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        zoom.setSelectedItem("200");
      }
    });

    assertEquals(0.0, bean.getRotation(), 1e-9);
    // Rotation is called on the bean directly, off the event thread; only the change from 0 is
    // checked, not the angle.
    bean.rotate90();
    assertNotEquals(0.0, bean.getRotation());

    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        zoom.setSelectedItem("Width");
      }
    });
    waitUntilDone(bean);
    double width = bean.getScaleToDevice();
    // The combo shows the fitted scale as a whole percentage: a scale of 1.2345 gives
    // Math.round(1234.5) = 1235, and the long division by 10 gives "123%".
    assertEquals(Math.round(width * 1000) / 10 + "%", zoom.getSelectedItem());
    // With Width still chosen, a further rotation must change the scale, so the fit is recomputed
    // rather than kept.
    bean.rotate90();
    waitUntilDone(bean);
    assertNotEquals(width, bean.getScaleToDevice());
  }

  @Test
  void theMagnifierShowsTheTextUnderThePointerTwiceAsLargeWhileTheButtonIsDown() throws Exception {
    BravaBean bean = open("startpage=1");
    // The third menu holds the Magnifier item; it is matched by its text, so its place in that
    // menu does not matter.
    final JMenu menu = frame.getJMenuBar().getMenu(2);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        for (int i = 0; i < menu.getItemCount(); i++) {
          if (menu.getItem(i) != null && "Magnifier".equals(menu.getItem(i).getText())) {
            menu.getItem(i).doClick();
          }
        }
      }
    });
    waitUntilDone(bean);
    assertEquals(5, bean.getMouseTool());
    final BusyFlag view = (BusyFlag) ViewerWindowTest.find(frame, BusyFlag.class);
    // The view is painted into an offscreen image so its pixels can be read without capturing the
    // screen.
    BufferedImage page = paint(view);
    int x = 0;
    int y = 0;
    // Scans row by row, wrapping x to 0 and stepping y at each row's end, until a pixel whose blue
    // byte is below 128, the first dark pixel of the text.
    while ((page.getRGB(x, y) & 255) >= 128) {
      x = (x + 1) % page.getWidth();
      y += x == 0 ? 1 : 0;
    }
    // the text in the magnifier's box around the first dark pixel: the line from 60 pixels to its left and right, doubled
    int text = dark(page, x, y);
    // While the button is down the same box must hold more than one and a half times the dark
    // pixels; after the release the count must equal the first one exactly.
    dispatch(view, MouseEvent.MOUSE_PRESSED, x, y);
    waitUntilDone(bean);
    assertTrue(dark(paint(view), x, y) > text * 3 / 2, "magnified");
    dispatch(view, MouseEvent.MOUSE_RELEASED, x, y);
    waitUntilDone(bean);
    assertEquals(text, dark(paint(view), x, y));
  }

  private static void dispatch(final BusyFlag view, final int id, final int x, final int y) throws Exception {
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // One synthetic button-1 event goes straight to the view on the event thread, without the
        // system mouse.
        view.dispatchEvent(ViewerWindowTest.mouse(view, id, x, y, 1));
      }
    });
  }

  private static BufferedImage paint(final BusyFlag view) throws Exception {
    // TYPE_INT_RGB pixels read back as 0xFFRRGGBB, so getRGB & 255 in the callers is the blue
    // channel.
    final BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        view.paint(image.getGraphics());
      }
    });
    return image;
  }

  // the dark pixels inside a 240 x 160 box around x, y
  private static int dark(BufferedImage image, int x, int y) {
    int dark = 0;
    // The box is clamped to the image, so a point near an edge counts fewer pixels.
    for (int i = Math.max(0, x - 118); i < Math.min(image.getWidth(), x + 118); i++) {
      for (int j = Math.max(0, y - 78); j < Math.min(image.getHeight(), y + 78); j++) {
        dark += (image.getRGB(i, j) & 255) < 128 ? 1 : 0;
      }
    }
    return dark;
  }

  @Test
  void aLayerHiddenInOneDocumentShowsInTheNextOne() throws Exception {
    BravaBean bean = open("startpage=1");
    // Layer 0 is hidden in the first document; opening a second file must show it again, so
    // visibility is not carried over.
    bean.setLayerVisible(new int[] {0}, new boolean[] {false});
    assertEquals(false, bean.getLayerVisibilities()[0]);
    bean.openDoc(write("next.xdl").getPath(), 0);
    waitUntilDone(bean);
    Thread.sleep(500);
    assertEquals(true, bean.getLayerVisibilities()[0]);
  }

  @Test
  void aMissingFileShowsTheErrorAndATxtIsRefusedWithoutTheDocumentServer() throws Exception {
    File missing = new File(dir, "missing.xdl");
    start(new String[] {"docsource=" + missing.getPath()});
    // The file is never written, so the viewer must report the missing path in an Error dialog
    // whose message starts with that path.
    JOptionPane error = waitForMessage("Error");
    assertTrue(((String) error.getMessage()).startsWith(missing.getPath()));
    close(error);
    // The first viewer is closed here, because start overwrites frame and the after-each hook
    // closes only the latest one.
    closeTheViewer();

    // The same three-page text under a .txt name is refused, since no document server runs in the
    // test.
    File text = write("three.txt");
    start(new String[] {"docsource=" + text.getPath()});
    error = waitForMessage("Error");
    assertEquals("Loading documents of this type on the client needs the document server, which is not running.",
        error.getMessage());
    close(error);
  }

  @Test
  void helpAboutShowsTheAboutPageShippedInTheHelpFolder() throws Exception {
    open("startpage=1");
    JMenu help = frame.getJMenuBar().getMenu(frame.getJMenuBar().getMenuCount() - 1);
    // Help is the last menu, and its second component is the About item.
    final AbstractButton about = (AbstractButton) help.getMenuComponent(1);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        about.doClick();
      }
    });
    JEditorPane page = (JEditorPane) ViewerWindowTest.find(ViewerWindowTest.waitForWindow(HelpDialog.class), JEditorPane.class);
    // The page can finish loading after the dialog shows, so its text is polled for up to five
    // seconds.
    for (int i = 0; i < 50 && page.getText().indexOf("JDL Viewer 1.0") < 0; i++) {
      Thread.sleep(100);
    }
    // The page must come from help/about.html under the working folder, as a file URL.
    assertEquals(new File("help/about.html").toURI().toURL(), page.getPage());
    assertTrue(page.getText().contains("JDL Viewer 1.0"));
  }

  // starts the viewer on a three-page .xdl and waits until the document is open
  private BravaBean open(String startPage) throws Exception {
    BravaBean bean = start(new String[] {"docsource=" + write("three.xdl").getPath(), startPage});
    // Waits up to ten seconds for all three pages, then for rendering, then half a second more; a
    // timeout is not raised here, the callers' asserts catch it.
    for (int i = 0; i < 100 && bean.getPageCount() != 3; i++) {
      Thread.sleep(100);
    }
    waitUntilDone(bean);
    Thread.sleep(500);
    return bean;
  }

  private File write(String name) throws Exception {
    File doc = new File(dir, name);
    FileWriter out = new FileWriter(doc);
    // Form feeds split the text into three pages; only the second holds "Walrus", with a capital
    // W, and only the third holds "third". Every file gets this text, whatever its name.
    out.write("the first page\fthe second page shows a Walrus\fthe third page");
    out.close();
    return doc;
  }

  private BravaBean start(String[] args) throws Exception {
    // The one key that appears during run is the environment of the viewer just started, and it
    // leads to its bean; with no new key, next throws NoSuchElementException.
    Set before = new HashSet(NullableSingletonMap.getMap(BravaBeanFactory.class).keySet());
    new BravaAppInFrame().run(args);
    Set started = new HashSet(NullableSingletonMap.getMap(BravaBeanFactory.class).keySet());
    started.removeAll(before);
    ViewerEnvironment env = (ViewerEnvironment) started.iterator().next();
    BravaBean bean = BravaBeanFactory.getInterface(env);
    frame = (JFrame) SwingUtilities.getWindowAncestor(bean.getBeanContainer());
    return bean;
  }

  private static void waitUntilDone(BravaBean bean) throws InterruptedException {
    // 200 ms pass before isDone is first read, giving an action just posted time to start; then it
    // polls up to ten seconds and returns quietly even if still busy.
    Thread.sleep(200);
    for (int i = 0; i < 100 && !bean.isDone(); i++) {
      Thread.sleep(100);
    }
  }

  // the message of the dialog with this title, once it shows
  private static JOptionPane waitForMessage(String title) throws InterruptedException {
    // Polls up to 100 times, 100 ms apart, for a showing dialog with exactly this title that holds
    // an option pane, then fails with an AssertionError.
    for (int i = 0; i < 100; i++) {
      Window[] windows = Window.getWindows();
      for (int w = 0; w < windows.length; w++) {
        if (windows[w] instanceof JDialog && windows[w].isShowing()
            && title.equals(((JDialog) windows[w]).getTitle())) {
          JOptionPane pane = (JOptionPane) ViewerWindowTest.find((JDialog) windows[w], JOptionPane.class);
          if (pane != null) {
            return pane;
          }
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no dialog " + title);
  }

  private static void close(final JOptionPane pane) throws Exception {
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // Disposing the dialog's window closes the message without choosing any of its options.
        SwingUtilities.getWindowAncestor(pane).dispose();
      }
    });
  }
}
