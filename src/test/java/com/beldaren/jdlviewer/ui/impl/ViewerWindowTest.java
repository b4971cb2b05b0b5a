/*
 * Base for tests that start the viewer on a temporary document and drive its window by posting
 * events. start fills frame, bean and env from the factory's map, and open puts the document
 * argument in front of the caller's. The helpers then click, type, drag and find components, and
 * the after-each hook closes showing dialogs and then the frame. Helpers whose action may open a
 * modal dialog post with invokeLater and sleep; the others use invokeAndWait. The wait methods
 * poll for up to ten seconds.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.app.BravaAppInFrame;
import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.renderer.BusyFlag;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's window on a local document, driven as a user does (see PageViewerTest). Needs a display
 * (Xvfb on CI) and the renderer stand-in on java.library.path.
 */
abstract class ViewerWindowTest {

  @TempDir
  File dir;

  /**
   * frame, bean and env are all set by start and stay null until it runs.
   */
  JFrame frame;
  BravaBean bean;
  ViewerEnvironment env;

  @AfterEach
  void closeTheViewer() throws Exception {
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // Dialogs are disposed in the same event-thread task that closes the frame, so a modal
        // dialog left by a failed test does not stay open into the next.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
          if (windows[i] instanceof JDialog && windows[i].isShowing()) {
            windows[i].dispose();
          }
        }
        if (frame != null) {
          frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        }
      }
    });
  }

  // starts the viewer on a three-page .xdl and waits until the document is open
  void open(String[] more) throws Exception {
    String[] args = new String[more.length + 1];
    // The document argument comes first and the caller's arguments follow in order, so
    // {"startpage=2"} gives the docsource argument, then startpage=2.
    args[0] = "docsource=" + write("three.xdl", "the first page\fthe second page\fthe third page").getPath();
    System.arraycopy(more, 0, args, 1, more.length);
    start(args);
  }

  void start(String[] args) throws Exception {
    Set before = new HashSet(NullableSingletonMap.getMap(BravaBeanFactory.class).keySet());
    new BravaAppInFrame().run(args);
    Set started = new HashSet(NullableSingletonMap.getMap(BravaBeanFactory.class).keySet());
    started.removeAll(before);
    env = (ViewerEnvironment) started.iterator().next();
    bean = BravaBeanFactory.getInterface(env);
    frame = (JFrame) SwingUtilities.getWindowAncestor(bean.getBeanContainer());
    // Waits only for at least one page, so documents of any length will do.
    for (int i = 0; i < 100 && bean.getPageCount() < 1; i++) {
      Thread.sleep(100);
    }
    waitUntilDone();
    Thread.sleep(500);
  }

  File write(String name, String text) throws Exception {
    File file = new File(dir, name);
    FileWriter out = new FileWriter(file);
    out.write(text);
    out.close();
    return file;
  }

  void waitUntilDone() throws InterruptedException {
    Thread.sleep(200);
    for (int i = 0; i < 100 && !bean.isDone(); i++) {
      Thread.sleep(100);
    }
  }

  static void onEdt(Runnable r) throws Exception {
    EventQueue.invokeAndWait(r);
  }

  // for what opens a modal dialog
  static void later(Runnable r) {
    // invokeLater returns at once, so a modal dialog holding up the event thread does not also
    // hold up the test thread, which must go on to find and close it.
    EventQueue.invokeLater(r);
  }

  static void click(final AbstractButton button) throws Exception {
    later(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
    // The click may not have run when this returns; the sleep only gives it time.
    Thread.sleep(300);
  }

  static void type(final JTextField field, final String text) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        field.setText(text);
      }
    });
  }

  // presses the mouse at the first point, drags it through the others and releases it at the last
  void drag(final int[] xy) throws Exception {
    final BusyFlag view = (BusyFlag) find(frame, BusyFlag.class);
    later(new Runnable() {
      public void run() {
        // xy holds x, y pairs, and last is the index of the final x: for {10,10, 20,20, 30,30}
        // last is 4, giving a press at 10,10, drags to 20,20 and 30,30, and the release at 30,30.
        // With one pair, all three events hit the same point.
        int last = xy.length - 2;
        view.dispatchEvent(mouse(view, MouseEvent.MOUSE_PRESSED, xy[0], xy[1], 1));
        for (int i = 2; i < last; i += 2) {
          // Drag events carry a click count of 0, the press and release 1.
          view.dispatchEvent(mouse(view, MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1], 0));
        }
        view.dispatchEvent(mouse(view, MouseEvent.MOUSE_DRAGGED, xy[last], xy[last + 1], 0));
        view.dispatchEvent(mouse(view, MouseEvent.MOUSE_RELEASED, xy[last], xy[last + 1], 1));
      }
    });
    Thread.sleep(500);
  }

  void clickView(final int x, final int y, final int count) throws Exception {
    final BusyFlag view = (BusyFlag) find(frame, BusyFlag.class);
    later(new Runnable() {
      public void run() {
        // count goes into all three events, so 2 makes them read as a double click.
        view.dispatchEvent(mouse(view, MouseEvent.MOUSE_PRESSED, x, y, count));
        view.dispatchEvent(mouse(view, MouseEvent.MOUSE_RELEASED, x, y, count));
        view.dispatchEvent(mouse(view, MouseEvent.MOUSE_CLICKED, x, y, count));
      }
    });
    Thread.sleep(300);
  }

  static MouseEvent mouse(Component c, int id, int x, int y, int count) {
    // Every event, the release included, carries button 1 with its down mask, the current time and
    // no popup trigger.
    return new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, count, false,
        MouseEvent.BUTTON1);
  }

  // the showing window of this type, once it shows
  static Window waitForWindow(Class type) throws InterruptedException {
    // Polls every 100 ms, up to 100 times, then fails with an AssertionError naming the class.
    for (int i = 0; i < 100; i++) {
      Window shown = showingWindow(type);
      if (shown != null) {
        return shown;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no " + type.getName());
  }

  // the showing window of this type, or null
  static Window showingWindow(Class type) {
    // If several windows match, the first in Window.getWindows order wins.
    Window[] windows = Window.getWindows();
    for (int w = 0; w < windows.length; w++) {
      if (type.isInstance(windows[w]) && windows[w].isShowing()) {
        return windows[w];
      }
    }
    return null;
  }

  // the option pane showing a message, once it shows
  static JOptionPane waitForOptionPane() throws InterruptedException {
    // Unlike PageViewerTest.waitForMessage, any showing dialog with an option pane matches,
    // whatever its title.
    for (int i = 0; i < 100; i++) {
      Window[] windows = Window.getWindows();
      for (int w = 0; w < windows.length; w++) {
        if (windows[w] instanceof JDialog && windows[w].isShowing()) {
          JOptionPane pane = (JOptionPane) find((JDialog) windows[w], JOptionPane.class);
          if (pane != null) {
            return pane;
          }
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no message");
  }

  static void close(final JOptionPane pane) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        SwingUtilities.getWindowAncestor(pane).dispose();
      }
    });
    // The sleep gives the viewer time to carry on once the dialog is gone.
    Thread.sleep(300);
  }

  // the buttons of a dialog, but the arrows of its combo boxes and scroll bars
  static List buttons(Container container) {
    List buttons = findAll(container, javax.swing.JButton.class);
    // Walks backwards so a removal does not shift the entries still to be checked.
    for (int i = buttons.size() - 1; i >= 0; i--) {
      if (buttons.get(i) instanceof javax.swing.plaf.basic.BasicArrowButton
          || ((Component) buttons.get(i)).getParent() instanceof javax.swing.JComboBox) {
        buttons.remove(i);
      }
    }
    return buttons;
  }

  static Component find(Container container, Class type) {
    List all = findAll(container, type);
    // Returns the first match in depth-first order, or null when there is none.
    return all.isEmpty() ? null : (Component) all.get(0);
  }

  static List findAll(Container container, Class type) {
    List found = new ArrayList();
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++) {
      // Each child is checked before its own subtree and that subtree before the next child, so an
      // outer match comes before those inside it.
      if (type.isInstance(children[i])) {
        found.add(children[i]);
      }
      if (children[i] instanceof Container) {
        found.addAll(findAll((Container) children[i], type));
      }
    }
    return found;
  }
}
