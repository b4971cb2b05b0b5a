/*
 * Drives the viewer applet end to end inside an AppletHost window. start launches it with a
 * document, registers a listener that counts finished print jobs and waits until the document is
 * open. The single test then calls the public methods in order, each step relying on the state the
 * previous one left: page change, clipboard copy, printing, a parameter applied at the next open,
 * burn-in, markup save and close. The helpers poll with sleeps because the applet does its work on
 * other threads.
 */
package com.beldaren.jdlviewer.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer applet in its host, called the way its page's script calls it: from another thread,
 * through the applet's public methods. Needs a display; the renderer stand-in comes from
 * target/native, the applet's support files.
 */
class BravaAppletTest {

  @TempDir
  File dir;

  private BravaApplet applet;
  private int printJobsFinished;

  /**
   * Runs after each test, so the applet is stopped and its host window released even when an
   * assertion failed.
   */
  @AfterEach
  void closeThePage() {
    applet.stop();
    applet.destroy();
    SwingUtilities.getWindowAncestor(applet).dispose();
  }

  @Test
  void opensPagesCopiesAPagesTextPrintsBurnsInSavesAMarkupAndTakesParametersForTheNextOpen() throws Exception {
    // The form feeds split each text into pages, three and four respectively, as the page count
    // checks expect.
    File three = write("three.xdl", "one\ftwo\fthree");
    File four = write("four.xdl", "1\f2\f3\f4");
    start(three);
    assertEquals(3, applet.getPageCount());
    applet.setCurrentPage(2);
    // The page change completes asynchronously, so this waits up to 50 times 100 ms for the new
    // page.
    for (int i = 0; i < 50 && applet.getCurrentPage() != 2; i++) {
      Thread.sleep(100);
    }
    assertEquals(2, applet.getCurrentPage());
    applet.copyPageTextToClipboard();
    // Page numbers count from zero, so page 2 is the third part, three.
    assertEquals("three", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

    applet.printAllPages();
    waitForPrintJobs(1);
    assertEquals(1, printJobsFinished);

    // the parameters set are those of the next document opened
    applet.setConfigurationParameter("Print", "false");
    applet.openDocument(four.getPath());
    waitUntilOpen(4);
    assertEquals(4, applet.getPageCount());
    // With Print set to false for this document no print job finishes. The count stays at 1, and
    // waitForPrintJobs(2) runs out its three seconds.
    applet.printAllPages();
    waitForPrintJobs(2);
    assertEquals(1, printJobsFinished);

    File markup = write("review.mkp", "a markup");
    File burnt = new File(dir, "burnt.xdl");
    applet.burnInMarkupToFile(four.getPath(), markup.getPath(), true, burnt.getPath());
    // The burnt-in file is expected to end with the markup's text.
    assertTrue(new String(Files.readAllBytes(burnt.toPath())).endsWith("a markup"));

    // a markup the user started (here through the bean), saved under the name the page gives
    BravaBeanFactory.getInterface(applet.env).createMarkup("tester");
    applet.saveAsMarkup();
    applet.saveMarkup("review1");
    assertTrue(applet.isDuplicateName("review1"));
    applet.closeMarkup();

    applet.closeDoc();
    assertFalse(applet.isDocumentLoaded());
  }

  private void start(File doc) throws Exception {
    applet = (BravaApplet) new AppletHost(new String[] {BravaAppletInPanel.class.getName(), "codebase=target/",
        "docsource=" + doc.getPath()}).launch();
    // Registered after launch. The counter is increased on the thread that fires the event and is
    // read by the polling loops.
    AppEventDispatcher.getInstance(applet.env).addAppEventListener(AppEvent.PRINT_EVENT_CATEGORY, new AppEventListener() {
      public void appEventOccurred(AppEvent event) {
        if (event.getEventType(applet.env) == AppEvent.PRINT_JOB_FINISHED) {
          printJobsFinished++;
        }
      }
    });
    waitUntilOpen(3);
  }

  private void waitUntilOpen(int pages) throws InterruptedException {
    // Waits up to ten seconds for the document to be loaded with the expected page count, then up
    // to ten more for it to be done, then a fixed half second.
    for (int i = 0; i < 100 && !(applet.isDocumentLoaded() && applet.getPageCount() == pages); i++) {
      Thread.sleep(100);
    }
    for (int i = 0; i < 100 && !applet.isDocumentDone(); i++) {
      Thread.sleep(100);
    }
    Thread.sleep(500);
  }

  private void waitForPrintJobs(int jobs) throws InterruptedException {
    // Gives up after three seconds without failing; the caller's assertEquals decides the outcome.
    for (int i = 0; i < 30 && printJobsFinished < jobs; i++) {
      Thread.sleep(100);
    }
  }

  private File write(String name, String text) throws Exception {
    File file = new File(dir, name);
    Files.write(file.toPath(), text.getBytes());
    return file;
  }
}
