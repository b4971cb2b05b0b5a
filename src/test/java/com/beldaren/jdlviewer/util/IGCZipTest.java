/*
 * Checks IGCZip and IGCUnzip: a folder zipped and unzipped into the zip's own folder, the
 * command-line mains and their usage messages, nested folder entries, and an entry whose path
 * climbs out of the target folder. Each test builds its files in a fresh temporary folder and
 * compares the extracted bytes with the originals.
 */
package com.beldaren.jdlviewer.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IGCZipTest {

  @TempDir
  File dir;

  @Test
  void zipsAFolderAndUnzipsItNextToTheZip() throws Exception {
    File src = new File(dir, "src");
    src.mkdir();
    byte[] big = new byte[5000];
    for (int i = 0; i < big.length; i++) {
      // Casting i to byte repeats 0 to 127 and -128 to -1, so all 256 byte values occur several
      // times in the 5000 bytes.
      big[i] = (byte) i;
    }
    Files.write(new File(src, "a.txt").toPath(), "alpha".getBytes());
    Files.write(new File(src, "b.bin").toPath(), big);
    File out = new File(dir, "out");
    out.mkdir();
    File zip = new File(out, "pack.zip");

    assertTrue(IGCZip.igcZip(zip.getPath(), src.getPath()));
    // each file is closed once it is in the zip
    String[] open = new File("/proc/self/fd").list();
    for (int i = 0; i < open.length; i++) {
      assertFalse(new File("/proc/self/fd", open[i]).getCanonicalPath().startsWith(src.getCanonicalPath()));
    }
    assertTrue(IGCUnzip.igcUnzip(zip.getPath()));

    // The entries are named relative to the zipped folder, so they come out straight into out,
    // beside pack.zip.
    assertArrayEquals("alpha".getBytes(), Files.readAllBytes(new File(out, "a.txt").toPath()));
    assertArrayEquals(big, Files.readAllBytes(new File(out, "b.bin").toPath()));
  }

  @Test
  void theMainsZipAndUnzipAFolderAndPrintTheirUsageOnAWrongArgument() throws Exception {
    File src = new File(dir, "src");
    src.mkdir();
    Files.write(new File(src, "a.txt").toPath(), "alpha".getBytes());
    File out = new File(dir, "out");
    out.mkdir();
    File zip = new File(out, "pack.zip");

    IGCZip.main(new String[] {zip.getPath(), src.getPath()});
    IGCUnzip.main(new String[] {zip.getPath()});
    assertArrayEquals("alpha".getBytes(), Files.readAllBytes(new File(out, "a.txt").toPath()));

    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Output is captured with autoflush, and System.out is restored in finally even if a main
    // throws.
    System.setOut(new PrintStream(printed, true));
    try {
      IGCZip.main(new String[] {zip.getPath()});
      IGCUnzip.main(new String[0]);
    } finally {
      System.setOut(stdout);
    }
    String text = printed.toString();
    // IGCZip's usage comes first because it runs first.
    assertTrue(text.startsWith("Usage: java com.beldaren.jdlviewer.util.IGCZip <zip file> <folder>"));
    assertTrue(text.contains("Usage: java com.beldaren.jdlviewer.util.IGCUnzip <zip file>"));
  }

  @Test
  void unzipsFoldersAndTheFilesInThem() throws Exception {
    File zip = new File(dir, "folders.zip");
    ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
    // An explicit folder entry, then a file whose folder deeper has no entry of its own, so
    // unzipping must create it.
    zos.putNextEntry(new ZipEntry("sub/"));
    zos.closeEntry();
    zos.putNextEntry(new ZipEntry("sub/deeper/c.txt"));
    zos.write("gamma".getBytes());
    zos.closeEntry();
    zos.close();

    assertTrue(IGCUnzip.igcUnzip(zip.getPath()));
    assertArrayEquals("gamma".getBytes(), Files.readAllBytes(new File(dir, "sub/deeper/c.txt").toPath()));
  }

  @Test
  void refusesAnEntryThatEscapesTheFolder() throws Exception {
    File zip = new File(dir, "evil.zip");
    ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
    // The entry's path leads to dir's parent; unzipping must return false and write nothing there.
    zos.putNextEntry(new ZipEntry("../escaped.txt"));
    zos.write("x".getBytes());
    zos.closeEntry();
    zos.close();

    assertFalse(IGCUnzip.igcUnzip(zip.getPath()));
    assertFalse(new File(dir.getParentFile(), "escaped.txt").exists());
  }
}
