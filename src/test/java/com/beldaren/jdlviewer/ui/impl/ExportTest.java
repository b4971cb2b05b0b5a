package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldaren.util.FileUtil;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

/**
 * Save As PDF, CSF and snapshot: PDF and CSF stay behind their licence gate, or need the client to convert.
 */
class ExportTest extends ViewerWindowTest {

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
    final JFileChooser chooser = (JFileChooser) find(waitForWindow(javax.swing.JDialog.class), JFileChooser.class);
    onEdt(new Runnable() {
      public void run() {
        chooser.setSelectedFile(new File(dir, "view"));
        chooser.approveSelection();
      }
    });
    File snapshot = new File(dir, "view.jpg");
    waitFor(snapshot);
    assertTrue(FileUtil.getFileContents(snapshot.getPath()).startsWith("snapshot"));
  }

  @Test
  void aConvertedPdfSavesAsARealPdfAndAsACsfThatOpensAgain() throws Exception {
    File classes = Files.createTempDirectory("standin").toFile();
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        "-d", classes.getPath(), "stubs/server/DocumentServerStandIn.java"));
    Class standIn = new URLClassLoader(new URL[] {classes.toURI().toURL()}).loadClass("DocumentServerStandIn");
    Object server = standIn.getConstructor(new Class[] {File.class, int.class}).newInstance(new Object[] {dir, 0});
    standIn.getMethod("start").invoke(server);
    try {
      write("two.pdf", "the first page\fthe (second) page");
      start(new String[] {"jmshost=localhost", "jmsport=" + standIn.getMethod("getPort").invoke(server),
          "dataaccessor=com.beldaren.jmyriad.dms.filesystem.GenericDataAccessor", "clientloading=false",
          "convertonclient=true", "docsource=two.pdf"});
      String pdf = saveAs(ExportPdfAction.getInstance(env), "saved.pdf");
      assertTrue(pdf.startsWith("%PDF-1.4\n") && pdf.endsWith("%%EOF\n") && pdf.contains("/Count 2 "), pdf);
      assertTrue(pdf.contains("(the first page) Tj") && pdf.contains("(the \\(second\\) page) Tj"), pdf);
      saveAs(ExportCsfAction.getInstance(env), "saved.csf");
      closeTheViewer();
      start(new String[] {"docsource=" + new File(dir, "saved.csf").getPath()});
      assertTrue(bean.isDocCSF());
    } finally {
      standIn.getMethod("stop").invoke(server);
    }
  }

  // Save As to a file in the chooser; the file's text
  private String saveAs(AbstractAction action, String name) throws Exception {
    perform(action);
    click((AbstractButton) buttons(waitForWindow(ChoiceDialog2.class)).get(0));
    final JFileChooser chooser = (JFileChooser) find(waitForWindow(javax.swing.JDialog.class), JFileChooser.class);
    final File file = new File(dir, name);
    onEdt(new Runnable() {
      public void run() {
        chooser.setSelectedFile(file);
        chooser.approveSelection();
      }
    });
    waitFor(file);
    return FileUtil.getFileContents(file.getPath());
  }

  private static void perform(final AbstractAction action) {
    later(new Runnable() {
      public void run() {
        action.actionPerformed(null);
      }
    });
  }

  private static void assertRefused(String message) throws Exception {
    JOptionPane refusal = waitForOptionPane();
    assertTrue(((String) refusal.getMessage()).startsWith(message), (String) refusal.getMessage());
    close(refusal);
  }

  private static void waitFor(File file) throws InterruptedException {
    for (int i = 0; i < 50 && file.length() == 0; i++) {
      Thread.sleep(100);
    }
    Thread.sleep(200);
    assertEquals(true, file.length() > 0, file.getPath());
  }
}
