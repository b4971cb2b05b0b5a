package com.fennorio.dms.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldaren.jdlviewer.app.AppletHost;
import com.beldaren.jdlviewer.communication.JMSMethodInvokerSocketTest;

import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The review applet's batch: started on the first document of the batch the server lists, it reviews
 * and prints each document, tells the server each one is printed, then shows the page URL. Its HTTP
 * channel talks to stubs/server/DocumentServerStandIn.java, started as the README does. Needs a
 * display; the renderer stand-in comes from target/native, the applet's support files.
 */
class CustomPanelTest {

  @TempDir
  File folder;

  @Test
  void reviewsAndPrintsEachDocumentOfTheBatchReportsItAndShowsThePageUrl() throws Exception {
    File one = write("one.xdl", "1\f2");
    File two = write("two.xdl", "1\f2\f3");
    write("review.txt", one.getPath() + "\n" + two.getPath() + "\n");
    int port = JMSMethodInvokerSocketTest.freePort();
    Process server = JMSMethodInvokerSocketTest.startStandIn(folder, port);
    String site = "http://localhost:" + port;

    PrintStream out = System.out;
    ByteArrayOutputStream page = new ByteArrayOutputStream();
    System.setOut(new PrintStream(page, true));
    Applet applet;
    try {
      // init runs the batch, as it did on the plug-in's applet thread
      applet = new AppletHost(new String[] {CustomPanel.class.getName(), "codebase=target/",
          "rendererversion=" + new File("target/native/libdlrenderer.so").lastModified(),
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

  private File write(String name, String text) throws Exception {
    File file = new File(folder, name);
    Files.write(file.toPath(), text.getBytes());
    return file;
  }
}
