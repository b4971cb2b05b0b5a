/*
 * Tests DirectoryLocker two ways: one feeds main newlines on standard input and checks that
 * dir.lock exists and the locked and unlocked messages appear in order; the other blocks the lock
 * file with a directory, then sets FileUtil.stopRequested and expects the locking thread to end.
 */
package com.beldaren.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryLockerTest {

  @TempDir
  File dir;

  @Test
  void mainLocksTheFolderUntilEnter() {
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setIn(new ByteArrayInputStream("\n\n".getBytes()));
    System.setOut(new PrintStream(printed, true));
    try {
      DirectoryLocker.main(new String[] {dir.getPath()});
    } finally {
      // Restored in finally so later tests get the real console even if main throws.
      System.setIn(in);
      System.setOut(out);
    }
    assertTrue(new File(dir, "dir.lock").isFile());
    String text = printed.toString();
    assertTrue(text.startsWith("Directory locked."));
    assertTrue(text.indexOf("Press Enter to unlock the directory: Directory unlocked.") > 0);
  }

  @Test
  void aStopEndsTheRetriesOnALockFileThatCannotBeOpened() throws Exception {
    // A directory named dir.lock cannot be opened as the lock file.
    new File(dir, "dir.lock").mkdir();
    Thread locking = new Thread(() -> {
      try {
        new DirectoryLocker().lockDirectory(dir.getPath());
      } catch (Exception e) {
      }
    });
    // Daemon, so a thread that never stops cannot keep the test JVM alive.
    locking.setDaemon(true);
    locking.start();
    Thread.sleep(500);
    FileUtil.stopRequested = true;
    try {
      locking.join(5000);
    } finally {
      // stopRequested is static, so it is cleared here or other tests would see a stop.
      FileUtil.stopRequested = false;
    }
    assertFalse(locking.isAlive());
  }
}
