package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class SnapshotFileFilterTest {

  @Test
  void showsFoldersAndJpegFilesOnly() {
    SnapshotFileFilter filter = new SnapshotFileFilter(null);
    assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
    assertTrue(filter.accept(new File("view.jpg")));
    assertTrue(filter.accept(new File("VIEW.JPEG")));
    assertFalse(filter.accept(new File("view.png")));
    assertFalse(filter.accept(new File("jpg")));
  }
}
