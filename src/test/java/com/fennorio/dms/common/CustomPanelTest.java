package com.fennorio.dms.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldaren.jdlviewer.app.AppletHost;
import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.communication.JMSMethodInvokerSocketTest;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;

import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The review applet's batch: started on the first document of the batch the server lists, it reviews
 * and prints each document, tells the server each one is printed, then shows the page URL; and the calls
 * of its page that open and close a markup by name. Its HTTP channel and markups talk to
 * stubs/server/DocumentServerStandIn.java, started as the README does. Needs a
 * display; the renderer stand-in comes from target/native, the applet's support files.
 */
class CustomPanelTest {

  @TempDir
  File folder;

  private Process server;

  @Test
  void reviewsAndPrintsEachDocumentOfTheBatchReportsItAndShowsThePageUrl() throws Exception {
    File one = write("one.xdl", "1\f2");
    File two = write("two.xdl", "1\f2\f3");
    write("review.txt", one.getPath() + "\n" + two.getPath() + "\n");
    String site = "http://localhost:" + startServer();

    PrintStream out = System.out;
    ByteArrayOutputStream page = new ByteArrayOutputStream();
    System.setOut(new PrintStream(page, true));
    Applet applet;
    try {
      // init runs the batch, as it did on the plug-in's applet thread
      applet = new AppletHost(new String[] {CustomPanel.class.getName(), "codebase=target/",
          "docsource=" + one.getPath(), "batchmode=true", "printwhenready=true", "reviewmode=2",
          "markupgroupsurl=" + site + "/review/groups", "redirecturl=" + site + "/review/printed",
          "markupserver=" + one.getPath(), "pageurl=" + site + "/done.html"}).launch();
    } finally {
      System.setOut(out);
      server.destroy();
    }
    SwingUtilities.getWindowAncestor(applet).dispose();

    assertEquals(Arrays.asList(new String[] {one.getPath(), two.getPath()}),
        Files.readAllLines(new File(folder, "review.log").toPath()));
    assertTrue(page.toString().contains("showDocument " + site + "/done.html"));
  }

  @Test
  void reviewModeOneOpensOnlyTheMarkupNamedByMarkupnameWhenTheDocumentLoads() throws Exception {
    write("one.xdl", "1\f2");
    new File(folder, "markups/one%2xdl").mkdirs();
    for (String name : new String[] {"first", "second"}) { // a change mark titled with the markup's name
      write("markups/one%2xdl/" + name, "DLMARKUP 1\npage\t0\nentity\t25 0 255 0 0 1 0 0 12 0 0 0 0 2 1 1 2 2\ntitle\t" + name + "\n");
    }
    CustomPanel panel = (CustomPanel) new AppletHost(new String[] {CustomPanel.class.getName(),
        "codebase=target/", "docsource=one.xdl", "jmshost=localhost", "jmsport=" + startServer(), "clientloading=false",
        "dataaccessor=com.beldaren.jmyriad.dms.filesystem.GenericDataAccessor", "reviewmode=1", "markupname=second"}).launch();
    try {
      BravaBean bean = BravaBeanFactory.getInterface(panel.getEnvironment());
      for (int i = 0; i < 100 && bean.getChangeMarkCount() == 0; i++) {
        Thread.sleep(100);
      }
      assertEquals(Arrays.asList(new String[] {"second"}), Arrays.asList(bean.getChangeMarkTitles()));
    } finally {
      server.destroy();
      SwingUtilities.getWindowAncestor(panel).dispose();
    }
  }

  @Test
  void opensAndClosesANamedMarkupOfTheServersListAndAnswersTheAppletApi() throws Exception {
    write("one.xdl", "1\f2\f3");
    new File(folder, "markups/one%2xdl").mkdirs();
    write("markups/one%2xdl/first", "DLMARKUP 1\nauthor\ttester\npage\t0\n");
    // on a runtime whose version is a bare major number
    String version = System.getProperty("java.version");
    System.setProperty("java.version", "17");
    final CustomPanel panel;
    try {
      panel = (CustomPanel) new AppletHost(new String[] {CustomPanel.class.getName(),
          "codebase=target/", "docsource=one.xdl", "jmshost=localhost", "jmsport=" + startServer(), "clientloading=false",
          "dataaccessor=com.beldaren.jmyriad.dms.filesystem.GenericDataAccessor"}).launch();
    } finally {
      System.setProperty("java.version", version);
    }
    try {
      for (int i = 0; i < 100 && panel.getPageCount() != 3; i++) {
        Thread.sleep(100);
      }
      panel.setCurrentPage(2);
      final List events = new Vector();
      AppEventDispatcher.getInstance(panel.getEnvironment()).addAppEventListener(100663296, new AppEventListener() {
        public void appEventOccurred(AppEvent event) {
          events.add(Integer.valueOf(event.getEventType(panel.getEnvironment())));
        }
      });
      panel.OpenMarkupforReview_LH("first");
      for (int i = 0; i < 50 && !events.contains(Integer.valueOf(AppEvent.MARKUP_OPEN_FOR_REVIEW_COMPLETE)); i++) {
        Thread.sleep(100);
      }
      assertTrue(events.contains(Integer.valueOf(AppEvent.MARKUP_OPEN_FOR_REVIEW_COMPLETE)), "" + events);
      panel.closeMarkupByName("first");
      assertTrue(events.contains(Integer.valueOf(100663317)), "" + events);
      assertEquals(2, panel.getCurrentPage());
    } finally {
      server.destroy();
      SwingUtilities.getWindowAncestor(panel).dispose();
    }
  }

  // starts the document server stand-in on the folder; returns its port
  private int startServer() throws Exception {
    int port = JMSMethodInvokerSocketTest.freePort();
    server = JMSMethodInvokerSocketTest.startStandIn(folder, port);
    return port;
  }

  private File write(String name, String text) throws Exception {
    File file = new File(folder, name);
    Files.write(file.toPath(), text.getBytes());
    return file;
  }
}
