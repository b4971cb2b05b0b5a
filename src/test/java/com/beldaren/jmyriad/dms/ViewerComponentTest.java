/*
 * Embeds the viewer component in a plain frame as a host application would. It builds an
 * environment, registers the component with the factory, initialises it, shows it and announces
 * that the GUI is ready. It then checks the events from a next-page call with no document, opens a
 * four-page file, moves to a page, and creates and saves a markup document. The finally block
 * closes the viewer and disposes the frame even when an assert fails.
 */
package com.beldaren.jmyriad.dms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beldaren.jdlviewer.app.ApplicationViewerEnvironment;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer as a component of a host application. Needs a display and the renderer stand-in on
 * java.library.path.
 */
class ViewerComponentTest {

  @TempDir
  File dir;

  @Test
  void opensADocumentMovesToAPageAndSavesAMarkupDocument() throws Exception {
    File doc = new File(dir, "four.xdl");
    // Form feeds make four pages.
    Files.write(doc.toPath(), "1\f2\f3\f4".getBytes());
    final ApplicationViewerEnvironment env = new ApplicationViewerEnvironment(new String[] {"username=tester"});
    ViewerComponent viewer = new ViewerComponent();
    BravaBeanFactory.createInstance(viewer, env);
    viewer.init(env);
    JFrame frame = new JFrame();
    frame.getContentPane().add(viewer);
    frame.setSize(800, 600);
    frame.setVisible(true);
    AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.GUI_READY_STATUS, null);
    try {
      // before a document, the next page is no page: no fatal page error
      final Vector events = new Vector();
      AppEventListener listener = new AppEventListener() {
        public void appEventOccurred(AppEvent event) {
          events.add(Integer.valueOf(event.getEventType(env)));
        }
      };
      AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.PAGE_EVENT_CATEGORY, listener);
      AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.FATAL_EVENT_CATEGORY, listener);
      viewer.setPageNext();
      for (int i = 0; i < 50 && events.isEmpty(); i++) {
        Thread.sleep(100);
      }
      // The first event seen must be PAGE_LOADED, not a fatal one.
      assertEquals(Integer.valueOf(AppEvent.PAGE_LOADED), events.get(0));
      viewer.setDocument(doc);
      for (int i = 0; i < 100 && !viewer.isDocumentLoaded(); i++) {
        Thread.sleep(100);
      }
      assertEquals(4, viewer.getPageCount());
      viewer.setPage(2);
      // setPage and getPage use the same numbering here, so 2 reads back as 2.
      for (int i = 0; i < 50 && viewer.getPage() != 2; i++) {
        Thread.sleep(100);
      }
      assertEquals(2, viewer.getPage());

      assertEquals(0, viewer.getMarkupCount());
      // After a new markup is saved and then saved as "example", the count is 1, not 2.
      viewer.setMarkupDocumentNew();
      viewer.saveCurrentMarkupDocument();
      viewer.saveAsCurrentMarkupDocument("example");
      assertEquals(1, viewer.getMarkupCount());
    } finally {
      viewer.setClosed(true);
      frame.dispose();
    }
  }
}
