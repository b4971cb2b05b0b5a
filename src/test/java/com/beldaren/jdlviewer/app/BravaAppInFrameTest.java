/*
 * Starts the viewer in its own frame from name=value arguments and finds the new viewer through
 * the environment it registered in the bean factory's map. It then checks the frame's title, size
 * and controls, closes the window and waits until the viewer has been removed. Needs a display.
 */
package com.beldaren.jdlviewer.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.renderer.BusyFlag;
import com.beldaren.jdlviewer.ui.impl.DocumentStatusBar;
import com.beldaren.jdlviewer.ui.impl.ViewerToolBar;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Needs a display (Xvfb on CI) and the renderer stand-in on java.library.path.
 */
class BravaAppInFrameTest {

  @Test
  void startsTheViewerFrameFromNameValueArgumentsAndClosingItShutsTheViewerDown() throws Exception {
    // The factory's keys are copied before and after the start, so the difference holds only the
    // environments this run created; exactly one is expected.
    Set before = new HashSet(NullableSingletonMap.getMap(BravaBeanFactory.class).keySet());
    new BravaAppInFrame().run(new String[] {"WindowWidth=900", "windowheight=700"});
    Set started = new HashSet(NullableSingletonMap.getMap(BravaBeanFactory.class).keySet());
    started.removeAll(before);
    assertEquals(1, started.size());
    ViewerEnvironment env = (ViewerEnvironment) started.iterator().next();

    final JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(
        BravaBeanFactory.getInterface(env).getBeanContainer());
    assertEquals("JDL Viewer", frame.getTitle());
    // The width and height arguments become the frame size, whatever the case of their names.
    assertEquals(new Dimension(900, 700), frame.getSize());
    // the menu bar is the last control the viewer builds once its window is open
    for (int i = 0; i < 100 && frame.getJMenuBar() == null; i++) {
      Thread.sleep(100);
    }
    // The loop above waits up to 100 polls of 100 ms, about ten seconds; if the menu bar never
    // appears, getMenuCount is called on null and the test fails there.
    assertTrue(frame.getJMenuBar().getMenuCount() > 0);
    assertNotNull(find(frame.getContentPane(), ViewerToolBar.class));
    assertNotNull(find(frame.getContentPane(), DocumentStatusBar.class));
    assertNotNull(find(frame.getContentPane(), BusyFlag.class));

    // The close is dispatched on the event thread, as a click on the window's close box would be.
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
      }
    });
    // Shutdown finishes asynchronously, so the test polls for up to about ten seconds for the
    // environment to leave the factory.
    for (int i = 0; i < 100 && BravaBeanFactory.hasBeanCreated(env); i++) {
      Thread.sleep(100);
    }
    assertFalse(BravaBeanFactory.hasBeanCreated(env));
    assertFalse(frame.isDisplayable());
  }

  /**
   * Depth-first search of the component tree that returns the first component of the given type,
   * or null if there is none.
   */
  private static Component find(Container container, Class type) {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i])) {
        return children[i];
      }
      if (children[i] instanceof Container) {
        Component found = find((Container) children[i], type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
