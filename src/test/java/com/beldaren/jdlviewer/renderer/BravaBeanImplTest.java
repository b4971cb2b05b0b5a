package com.beldaren.jdlviewer.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldaren.jdlviewer.app.ApplicationViewerEnvironment;

import java.io.File;
import java.io.FileWriter;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs on the renderer stand-in (stubs/renderer): give -Djava.library.path its directory.
 */
class BravaBeanImplTest {

  @TempDir
  File dir;

  @Test
  void aPageChangeRunsThroughThePageModelIntoTheRenderer() throws Exception {
    ApplicationViewerEnvironment env = new ApplicationViewerEnvironment(new String[0]);
    BravaBeanImpl bean = new BravaBeanImpl(new JPanel(), env);
    // the stand-in reads a text document, one page per form feed
    File doc = new File(dir, "three.txt");
    FileWriter out = new FileWriter(doc);
    out.write("one\fTWO\fthree");
    out.close();
    assertEquals(0, DLInterface.getInstance(env).tryOpenDoc(0, doc.getPath(), "", 0, -1, false));

    bean.setCurrentPage(2);
    assertTrue(waitUntilDone(bean));
    assertEquals(2, bean.getCurrentPage());

    bean.previousPage();
    assertTrue(waitUntilDone(bean));
    assertEquals(1, bean.getCurrentPage());
    assertEquals(3, bean.getPageCount());
  }

  private static boolean waitUntilDone(BravaBeanImpl bean) throws InterruptedException {
    for (int i = 0; i < 100 && !bean.isDone(); i++) {
      Thread.sleep(100);
    }
    return bean.isDone();
  }
}
