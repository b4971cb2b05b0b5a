/*
 * Checks that FileUtil.main writes its first argument into the file its second names, and that the
 * path helpers split names.
 */
package com.beldaren.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

  @TempDir
  File dir;

  @Test
  void mainWritesTheTextToTheFile() throws Exception {
    File out = new File(dir, "note.txt");
    FileUtil.main(new String[] {"hello viewer", out.getPath()});
    assertEquals("hello viewer", new String(Files.readAllBytes(out.toPath())));
  }

  @Test
  void splitsPathsOnEitherSeparatorAndTheExtensionDot() {
    // Both kinds of separator count. getExtension lowercases ".PDF" to "pdf", parentDir keeps the
    // trailing slash, and the URL check ignores case ("HTTP:").
    assertEquals("c.PDF", FileUtil.baseName("a\\b/c.PDF"));
    assertEquals("c", FileUtil.baseNameWithNoExt("a/b\\c.PDF"));
    assertEquals("pdf", FileUtil.getExtension("a/b/c.PDF"));
    assertEquals("a/b/", FileUtil.parentDir("a/b/c.PDF"));
    assertFalse(FileUtil.isURLProtocol("/home/me/c.pdf"));
    assertTrue(FileUtil.isURLProtocol("HTTP://host/c.pdf"));
  }
}
