/*
 * Drives the viewer's Save As, export and snapshot actions from the test thread and checks what
 * they produce or refuse. The helpers inherited from ViewerWindowTest open the viewer, find
 * windows and act on the event thread. Tests that need a converted document start a separate
 * process with startConverting, point the viewer at it, and destroy the process in a finally
 * block. saveAs, choose and chooseAndCloseTheReplaceQuestion follow the dialogs in the order the
 * viewer shows them: the SaveOrEmailDialog, then the file chooser, then the replace question if
 * the file already exists.
 */
package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.beldaren.jdlviewer.communication.JMSMethodInvokerSocketTest;
import com.beldaren.util.FileUtil;

/**
 * Save As PDF, CSF and snapshot: PDF and CSF stay behind their licence gate, or need the client to convert.
 */
class ExportTest extends ViewerWindowTest {

  /**
   * The viewer is opened with no arguments. Each of the three actions shows an option pane whose
   * message starts with the refusal text. assertRefused closes each pane, so the next wait finds
   * the next action's pane and not the old one.
   */
  @Test
  void pdfAndCsfRefuseWithoutTheLicence() throws Exception {
    open(new String[0]);
    perform(ExportPdfAction.getInstance(env));
    assertRefused("Saving as PDF is not licensed for this viewer.");
    perform(ExportCsfAction.getInstance(env));
    assertRefused("Saving as CSF is not licensed for this viewer.");
    perform(new ExportCsfWithParamsAction(env));
    assertRefused("Saving as CSF is not licensed for this viewer.");
  }

  @Test
  void theSnapshotIsWrittenWhereTheUserChose() throws Exception {
    open(new String[0]);
    perform(SaveSnapshotAction.getInstance(env));
    // The chooser sits inside a JDialog. Its file is set and approved in a single event-thread
    // step, so no other event can run between the two calls.
    final JFileChooser chooser = (JFileChooser) find(waitForWindow(javax.swing.JDialog.class), JFileChooser.class);
    onEdt(new Runnable() {
      public void run() {
        // The name is given without an extension, and the check below expects view.jpg, so the
        // save adds the extension.
        chooser.setSelectedFile(new File(dir, "view"));
        chooser.approveSelection();
      }
    });
    File snapshot = new File(dir, "view.jpg");
    waitFor(snapshot);
    // the picture of the view as painted on screen, but for what JPEG loses
    final java.awt.Component view = find(frame, com.beldaren.jdlviewer.renderer.BusyFlag.class);
    // The view is painted into an RGB image of its own size so it can be compared with the JPEG
    // pixel by pixel. The sizes are checked first, because getRGB on a smaller image would throw
    // once x or y passed its edge.
    final BufferedImage screen = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
    onEdt(new Runnable() {
      public void run() {
        view.paint(screen.getGraphics());
      }
    });
    BufferedImage image = javax.imageio.ImageIO.read(snapshot);
    assertEquals(screen.getWidth() + "x" + screen.getHeight(), image.getWidth() + "x" + image.getHeight());
    // Only the low byte, the blue channel, is compared. off sums the absolute differences, and the
    // limit is on average a quarter of a level per pixel: a 400 by 300 view allows a total of
    // 30000. dark counts pixels whose blue is below 128 and must exceed 100, so the snapshot
    // cannot be a blank page.
    long off = 0;
    int dark = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        off += Math.abs((image.getRGB(x, y) & 255) - (screen.getRGB(x, y) & 255));
        dark += (image.getRGB(x, y) & 255) < 128 ? 1 : 0;
      }
    }
    assertTrue(off < image.getWidth() * image.getHeight() / 4, "difference " + off);
    assertTrue(dark > 100, "the text");

    // The same name is saved again and the replace question is closed from its window. The file
    // must still hold the text written here.
    write("view.jpg", "kept");
    perform(SaveSnapshotAction.getInstance(env));
    assertEquals("kept", chooseAndCloseTheReplaceQuestion("view.jpg"));
  }

  @Test
  void theCsfDateStampOptionsOpenWithTheEditingChoiceLastMade() throws Exception {
    open(new String[0]);
    // The options dialog is opened twice with the same env. The first time the editing box must be
    // ticked, and it is unticked before OK. The second time it must come up unticked, so the last
    // choice is carried over.
    for (int i = 0; i < 2; i++) {
      later(new Runnable() {
        public void run() {
          new DateStampOptionsDialog(env, new SecurityXmlLoader(env), false).show();
        }
      });
      java.awt.Window options = waitForWindow(DateStampOptionsDialog.class);
      AbstractButton editing = button(options, "Allow editing markups");
      assertEquals(i == 0, editing.isSelected());
      if (i == 0) {
        click(editing);
      }
      click(button(options, "OK"));
    }
  }

  @Test
  void aConvertedPdfSavesAsARealPdfAndAsACsfThatOpensAgain() throws Exception {
    Process server = startConverting("two.pdf", "the first page\fthe (second) page");
    try {
      // an export cancelled before does not keep the next from writing its file
      ExportPdfAction.getInstance(env).cancelled = true;
      String pdf = saveAs(ExportPdfAction.getInstance(env), "saved.pdf");
      // Checks the PDF 1.4 header, the end-of-file marker and a page count of 2, one page for each
      // side of the form feed. Each page's text must appear as a shown string, with its
      // parentheses backslash-escaped as PDF literal strings require.
      assertTrue(pdf.startsWith("%PDF-1.4\n") && pdf.endsWith("%%EOF\n") && pdf.contains("/Count 2 "), pdf);
      assertTrue(pdf.contains("(the first page) Tj") && pdf.contains("(the \\(second\\) page) Tj"), pdf);
      write("saved.pdf", "kept");
      perform(ExportPdfAction.getInstance(env));
      // The first button of the SaveOrEmailDialog leads to the file chooser, just as it does in
      // saveAs.
      click((AbstractButton) buttons(waitForWindow(SaveOrEmailDialog.class)).get(0));
      assertEquals("kept", chooseAndCloseTheReplaceQuestion("saved.pdf"));
      saveAs(ExportCsfAction.getInstance(env), "saved.csf");
      closeTheViewer();
      // The saved CSF is reopened as the docsource of a new viewer, and isDocCSF must report it as
      // CSF.
      start(new String[] {"docsource=" + new File(dir, "saved.csf").getPath()});
      assertTrue(bean.isDocCSF());
    } finally {
      server.destroy();
    }
  }

  @Test
  void closingTheExposedBlockOutsDialogFromItsWindowCancelsTheCsf() throws Exception {
    Process server = startConverting("one.pdf", "the page");
    try {
      later(new Runnable() {
        public void run() {
          new MarkupCommandAction(env, "New Markup").actionPerformed(null);
        }
      });
      waitUntilDone();
      // A rectangle is dragged with tool 33, and the CSF export that follows asks its question in
      // a FormInputDialog.
      bean.setMarkupTool(33);
      drag(new int[] {100, 100, 200, 150});
      perform(ExportCsfAction.getInstance(env));
      final java.awt.Window asked = waitForWindow(FormInputDialog.class);
      onEdt(new Runnable() {
        public void run() {
          asked.dispatchEvent(new WindowEvent(asked, WindowEvent.WINDOW_CLOSING));
        }
      });
      // After 1.5 s no JDialog may be showing. Closing the question from its window ends the
      // export without a file chooser or any other dialog.
      Thread.sleep(1500);
      assertNull(showingWindow(javax.swing.JDialog.class));
    } finally {
      server.destroy();
      // the viewer closes without keeping the changed markup
      final javax.swing.JFrame closing = frame;
      frame = null;
      closeTheViewer();
      later(new Runnable() {
        public void run() {
          closing.dispatchEvent(new WindowEvent(closing, WindowEvent.WINDOW_CLOSING));
        }
      });
      click(button(waitForOptionPane(), "No"));
    }
  }

  // starts the document server stand-in on this document and its security XML, and the viewer on the
  // document through it, converting on the client; the server's process
  private Process startConverting(String name, String text) throws Exception {
    // If writing the files or starting the viewer fails, the process is destroyed before the
    // exception is rethrown. The caller's finally block only covers a process that was returned.
    int port = JMSMethodInvokerSocketTest.freePort();
    Process server = JMSMethodInvokerSocketTest.startStandIn(dir, port);
    try {
      write("security.xml", "<security/>");
      write(name, text);
      start(new String[] {"jmshost=localhost", "jmsport=" + port,
          "dataaccessor=com.beldaren.jmyriad.dms.filesystem.GenericDataAccessor", "clientloading=false",
          "convertonclient=true", "docsource=" + name});
    } catch (Exception e) {
      server.destroy();
      throw e;
    }
    return server;
  }

  // Save As to a file in the chooser; the file's text
  private String saveAs(AbstractAction action, String name) throws Exception {
    perform(action);
    // The first button of the SaveOrEmailDialog leads on to the chooser. waitFor then waits until
    // the file has content before it is read.
    click((AbstractButton) buttons(waitForWindow(SaveOrEmailDialog.class)).get(0));
    File file = choose(name);
    waitFor(file);
    return FileUtil.getFileContents(file.getPath());
  }

  // chooses the file of this name in the file chooser; the file
  private File choose(String name) throws Exception {
    final JFileChooser chooser = (JFileChooser) find(waitForWindow(javax.swing.JDialog.class), JFileChooser.class);
    final File file = new File(dir, name);
    onEdt(new Runnable() {
      public void run() {
        chooser.setSelectedFile(file);
        chooser.approveSelection();
      }
    });
    return file;
  }

  // chooses the existing file in the chooser and closes the question whether to replace it from its
  // window; the file's text after that
  private String chooseAndCloseTheReplaceQuestion(String name) throws Exception {
    File file = choose(name);
    // The replace question is an option pane, and its window is closed rather than a button
    // pressed. After a second the file is read to show which text was kept.
    final java.awt.Window replace = SwingUtilities.getWindowAncestor(waitForOptionPane());
    onEdt(new Runnable() {
      public void run() {
        replace.dispatchEvent(new WindowEvent(replace, WindowEvent.WINDOW_CLOSING));
      }
    });
    Thread.sleep(1000);
    return FileUtil.getFileContents(file.getPath());
  }

  // the button or box of a window with this label
  private static AbstractButton button(java.awt.Container window, String label) {
    // Searches every AbstractButton, which includes check boxes, and returns the first whose text
    // equals the label. If none matches, the test fails with the label in the message.
    java.util.List all = findAll(window, AbstractButton.class);
    for (int i = 0; i < all.size(); i++) {
      if (label.equals(((AbstractButton) all.get(i)).getText())) {
        return (AbstractButton) all.get(i);
      }
    }
    throw new AssertionError("no " + label);
  }

  private static void perform(final AbstractAction action) {
    later(new Runnable() {
      public void run() {
        action.actionPerformed(null);
      }
    });
  }

  private static void assertRefused(String message) throws Exception {
    // Only the start of the message is compared, so text after the refusal sentence is allowed.
    // The pane is closed so that the next call waits for a new one.
    JOptionPane refusal = waitForOptionPane();
    assertTrue(((String) refusal.getMessage()).startsWith(message), (String) refusal.getMessage());
    close(refusal);
  }

  private static void waitFor(File file) throws InterruptedException {
    // Polls the length rather than existence, because a file that is created but not yet written
    // has length 0. It polls up to 50 times at 100 ms, 5 s in all, then waits 200 ms more so the
    // write can finish before the file is read.
    for (int i = 0; i < 50 && file.length() == 0; i++) {
      Thread.sleep(100);
    }
    Thread.sleep(200);
    assertEquals(true, file.length() > 0, file.getPath());
  }
}
