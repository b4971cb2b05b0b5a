/*
 * Runs the viewer window against a freshly started server that serves the test folder over HTTP,
 * with CustomDataAccessor and a reviewserverurl pointing back at the same server. The single test
 * lays out two markups and their authors under markups/one%2xdl and opens the document. It then
 * selects markups through the Review and Open dialogs, tries Save As with an invalid and then a
 * valid name, and checks the saved file and the saveas.log record. item, choose and saveAs drive
 * the menus and dialogs by searching the component tree.
 */
package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldaren.jdlviewer.communication.JMSMethodInvokerSocketTest;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The markup dialogs of CustomDataAccessor, which ask the review repository (reviewserverurl) for the
 * markup list and report each Save As to it; documents, markups and the repository are the document
 * server stand-in's, over HTTP.
 */
class AsiteMarkupDialogsTest extends ViewerWindowTest {

  @Test
  void reviewsOpensAndSavesAsThroughTheReviewRepository() throws Exception {
    write("one.xdl", "page one");
    new File(dir, "markups/one%2xdl").mkdirs();
    write("markups/one%2xdl/first", "DLMARKUP 1\nentity\t11\t0\t255\t0\t0\t2\t0\t0\t12\t0\t0\t0\t0\t2 1 1 9 9\n");
    write("markups/one%2xdl/second", "DLMARKUP 1\nentity\t11\t0\t255\t0\t0\t2\t0\t0\t12\t0\t0\t0\t0\t2 2 2 8 8\n");
    write("markups/one%2xdl/.authors", "first=tester\nsecond=tester\n");
    // GregorianCalendar months count from zero, so the 2 here is the third month, shown as 03 in
    // the middle field of the list's date column.
    new File(dir, "markups/one%2xdl/first").setLastModified(new GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis());
    int port = JMSMethodInvokerSocketTest.freePort();
    Process server = JMSMethodInvokerSocketTest.startStandIn(dir, port);
    // on a runtime whose version is a bare major number
    String version = System.getProperty("java.version");
    System.setProperty("java.version", "17");
    try {
      start(new String[] {"jmshost=localhost", "jmsport=" + port, "conntype=http", "httphost=localhost",
          "httpport=" + port, "servletlocation=/jms", "dataaccessor=com.beldaren.jdlviewer.dms.CustomDataAccessor",
          "clientloading=false", "docsource=one.xdl", "username=tester", "userid=tester", "sessionid=7",
          "reviewserverurl=http://localhost:" + port + "/review/markups/one.xdl"});
      // Restored right after start, so only startup runs with the changed version.
      System.setProperty("java.version", version);
      choose("Review Markups", new int[] {0, 1});
      assertTrue(item("Consolidate Markups").isEnabled()); // two markups are open for review

      // Opens row 1. Row 0 is first, and the file later saved as good is expected to hold the
      // entity line of second.
      JTable list = choose("Open Markup", new int[] {1});
      assertEquals("first", list.getValueAt(0, 0));
      assertEquals("05/03/2024", list.getValueAt(0, 1));

      click(item("Save Markup As"));
      saveAs("bad.name");
      assertEquals("The markup name \"bad.name\" may contain only letters, digits, spaces, _ and -.",
          waitForOptionPane().getMessage());
      // The message is closed before saveAs waits for the next dialog and types a name that passes
      // the check.
      close(waitForOptionPane());
      saveAs("good");
      File log = new File(dir, "saveas.log");
      // The log appears once the repository records the Save As; this waits up to five seconds for
      // it.
      for (int i = 0; i < 50 && !log.exists(); i++) {
        Thread.sleep(100);
      }
      assertTrue(Files.readString(new File(dir, "markups/one%2xdl/good").toPath()).contains("2 2 2 8 8"));
      // One tab-separated line: document, markup name and user.
      assertEquals("one.xdl\tgood\ttester\n", Files.readString(log.toPath()));
    } finally {
      server.destroy();
    }
  }

  // the item of the File > Markup menu with this text
  private JMenuItem item(String text) {
    // Searches only the submenus of the first menu on the menu bar. If no item has the text, the
    // test ends with an AssertionError naming that text.
    List menus = findAll(frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenu.class);
    for (int m = 0; m < menus.size(); m++) {
      List items = findAll(((JMenu) menus.get(m)).getPopupMenu(), JMenuItem.class);
      for (int i = 0; i < items.size(); i++) {
        if (text.equals(((JMenuItem) items.get(i)).getText())) {
          return (JMenuItem) items.get(i);
        }
      }
    }
    throw new AssertionError(text);
  }

  // picks these rows of the markup list the item shows and presses OK
  private JTable choose(String item, final int[] rows) throws Exception {
    click(item(item));
    JDialog dialog = (JDialog) waitForWindow(JDialog.class);
    final JTable table = (JTable) find(dialog, JTable.class);
    onEdt(new Runnable() {
      public void run() {
        // Selects the contiguous range from the first to the last entry of rows, so {0, 1} picks
        // both rows and any middle entries are ignored.
        table.setRowSelectionInterval(rows[0], rows[rows.length - 1]);
      }
    });
    // Presses the dialog's first button, and waitUntilDone waits for the viewer before the table
    // is returned for checks.
    click((AbstractButton) buttons(dialog).get(0));
    waitUntilDone();
    return table;
  }

  private void saveAs(String name) throws Exception {
    JDialog dialog = (JDialog) waitForWindow(JDialog.class);
    type((JTextField) find(dialog, JTextField.class), name);
    click((AbstractButton) buttons(dialog).get(0));
  }
}
