/*
 * Static helpers for file-system work: path string parsing (baseName, parentDir, getExtension),
 * copying of files, directories, streams and URLs, zip extraction, recursive deletion, temporary
 * directory creation and running an external command on a file. copyDir recurses through itself
 * and hands files to copyFile; unzip checks each entry with isInsideDir and writes it with
 * copyInputStreamToOutputStream; deleteDirectory and the other deleteDirContents overloads end in
 * the HashMap version. The static stopRequested flag is shared with DirectoryLocker; several
 * methods read it on entry and skip checks or work when it is set, and createTmpDir may set it.
 */
package com.beldaren.util;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.StringDecoder;

public class FileUtil
{
  /**
   * Package-visible so DirectoryLocker can read it; its only assignment here is in createTmpDir,
   * which turns it on.
   */
  static boolean stopRequested = false;

  public static String getMD5CheckSum(String path)
  {
    String checksum = StringDecoder.decodeString("");
    try {
      String[] command = new String[2];
      // The command's first element is decoded; the second is the path with backslashes turned
      // into forward slashes.
      command[0] = decodeString(StringDecoder.decodeString(""));
      command[1] = path.replace('\\', '/');
      Process process = Runtime.getRuntime().exec(command);
      // A single read of up to 32 bytes from the command's standard output; if fewer arrive, the
      // unused bytes stay zero and end up as NUL characters in the result.
      byte[] buffer = new byte[32];
      InputStream in = process.getInputStream();
      in.read(buffer);
      checksum = new String(buffer);
    }
    catch (Exception e)
    {
      // Failures are only printed, and the initial value is returned.
      e.printStackTrace();
    }
    return checksum;
  }

  /**
   * Empties the directory with no exclusions; the directory itself is kept.
   */
  public static boolean deleteDirContents(String path)
  {
    return deleteDirContents(path, (HashMap)null);
  }

  public static String createTmpDir(String directory, String prefix)
  {
    boolean stopped = stopRequested;

    // A trailing slash or backslash is accepted as is; otherwise the platform separator is
    // appended.
    boolean endsWithSeparator = directory.endsWith("/");
    if ((!stopped) && (!endsWithSeparator)) {
      endsWithSeparator = directory.endsWith("\\");
    }
    if (!endsWithSeparator) {
      directory = new StringBuffer().append(directory).append(File.separatorChar).toString();
    }

    // Seeded with the current time; names are prefix plus a number in 0..19999999, e.g. "/work"
    // and "job" may give "/work/job4821337/" where the separator is /.
    Random random = new Random(System.currentTimeMillis());
    while (true) {
      String path = new StringBuffer().append(directory).append(prefix).append(random.nextInt(20000000)).toString();
      while (true) {
        File tmpDir = new File(path);
        // An existing directory is never reused: the outer loop draws a new number.
        if (tmpDir.exists())
          break;
        // The mkdirs result isn't checked; the returned path ends with a separator so callers can
        // append file names directly.
        tmpDir.mkdirs();
        path = new StringBuffer().append(path).append(File.separatorChar).toString();
        if (!stopped) {
          // When BravaBeanFactory.creationToggle is true, stopRequested is switched on before
          // returning, which changes later calls that read it.
          if (BravaBeanFactory.creationToggle)
            stopRequested = !stopped;
          return path;
        }
      }
    }
  }

  /**
   * Returns everything up to and including the last / or \ after dropping one trailing separator,
   * e.g. "a/b/c.zip" gives "a/b/" and "a/b/" gives "a/"; a path with no separator comes back
   * unchanged.
   */
  public static String parentDir(String path)
  {
    if ((path.endsWith("/")) || (path.endsWith("\\"))) {
      path = path.substring(0, path.length() - 1);
    }
    int i = path.lastIndexOf("/");
    if (path.lastIndexOf("\\") > i) {
      i = path.lastIndexOf("\\");
    }
    if (i >= 0) {
      i++; path = path.substring(0, i);
    }
    return path;
  }

  /**
   * Copies a local file or a URL to destination and returns the final path. If destination is an
   * existing directory the copy is named baseName(source), so a URL ending in a.pdf?v=1 copied to
   * directory /out lands at /out/a.pdf; otherwise missing parent directories are created first.
   */
  public static String copyFile(String source, String destination)
    throws IOException
  {
    File destFile = new File(destination);
    if (destFile.isDirectory()) {
      if ((!destination.endsWith("/")) && (!destination.endsWith("\\"))) {
        destination = new StringBuffer().append(destination).append("/").toString();
      }
      destination = new StringBuffer().append(destination).append(baseName(source)).toString();
      destFile = new File(destination);
    } else {
      File parentDir;
      if (!(parentDir = new File(destFile.getParent())).exists()) {
        parentDir.mkdirs();
      }
    }

    InputStream in = null;
    FileOutputStream out = null;
    try {
      if (isURLProtocol(source)) {
        in = new URL(source).openStream();
      } else {
        in = new FileInputStream(new File(source));
      }
      out = new FileOutputStream(destFile);
      byte[] buffer = new byte[4096];
      int i;
      while ((i = in.read(buffer)) != -1)
        out.write(buffer, 0, i);
    }
    finally {
      // Close failures are ignored so that an exception from the copy itself is the one that
      // propagates.
      if (in != null) try { in.close(); } catch (IOException e) {  }
      if (out != null) try { out.close(); } catch (IOException e) {  }
    }
    return destination;
  }

  /**
   * Creates missing parent directories, copies in 1 KB chunks and closes both streams when the
   * copy completes.
   */
  public static void copyInputStreamToFile(InputStream in, String path)
    throws Exception
  {
    boolean stopped = stopRequested;
    String parentPath = new File(path).getParent();
    File parentDir = new File(parentPath);
    boolean exists = parentDir.exists();
    if ((!stopped) && (!exists))
    {
      parentDir.mkdirs();
    }
    try {
      FileOutputStream out = new FileOutputStream(path);
      byte[] buffer = new byte[1024];
      int i;
      while ((i = in.read(buffer)) != -1) {
        out.write(buffer, 0, i);
        if (stopped) return;
      }
      in.close();
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
      // The rethrown Exception carries only the message, not the original type or cause; the stack
      // trace is printed just before.
      throw new Exception(e.getMessage());
    }
  }

  /**
   * Drops the last character; null and empty strings are returned unchanged, e.g. "dir/" becomes
   * "dir".
   */
  public static String chop(String text)
  {
    if ((text == null) || (text.length() == 0))
    {
      return text;
    }
    return text.substring(0, text.length() - 1);
  }

  public static void copyDir(String source, String destination)
    throws Exception
  {
    // Nests under the source name by default; see the three-argument copyDir.
    copyDir(source, destination, true);
  }

  /**
   * Extracts every entry of the archive under destPath, creating it if needed, and returns the
   * name of the first entry in archive order, or null for an empty archive.
   */
  public static String unzip(String zipPath, String destPath)
    throws IOException
  {
    ZipFile zipFile = null;

    File destDir = new File(destPath);
    if ((!destDir.isDirectory()) && (!destDir.mkdirs())) {
      throw new IOException(new StringBuffer().append(decodeString(StringDecoder.decodeString(""))).append(destDir).toString());
    }
    InputStream in = null;
    OutputStream out = null;
    String firstEntryName = null;
    try {
      zipFile = new ZipFile(zipPath);
      Enumeration entries = zipFile.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = (ZipEntry)entries.nextElement();
        if (firstEntryName == null) {
          firstEntryName = entry.getName();
        }
        File entryFile = new File(destDir, entry.getName());
        // Rejects entries such as "../x" whose canonical location falls outside destDir, before
        // anything is written for them.
        if (!isInsideDir(destDir, entryFile)) {
          throw new IOException(new StringBuffer().append("Zip entry is outside of the target directory: ").append(entry.getName()).toString());
        }
        if (entry.isDirectory()) {
          if ((!entryFile.isDirectory()) && (!entryFile.mkdirs())) {
            throw new IOException(new StringBuffer().append(decodeString(StringDecoder.decodeString(""))).append(entryFile).toString());
          }
        } else {
          in = zipFile.getInputStream(entry);
          // Only directory entries create folders, so a file entry's parent must exist already,
          // e.g. from an earlier directory entry.
          out = new BufferedOutputStream(new FileOutputStream(entryFile));
          // The helper closes both streams after each entry; the finally block below closes the
          // last pair again and ignores errors.
          copyInputStreamToOutputStream(in, out);
        }
      }
    } finally {
      if (in != null) try { in.close(); } catch (IOException e) {  }
      if (out != null) try { out.close(); } catch (IOException e) {  }
      // Unlike the stream closes, an error closing the archive propagates.
      if (zipFile != null) zipFile.close();
    }
    return firstEntryName;
  }

  /**
   * Compares canonical paths, which resolve "..", with a separator appended to the base so
   * "/out2/a" is not taken as inside "/out". The second test accepts the directory itself: "/out"
   * plus separator equals base "/out/".
   */
  private static boolean isInsideDir(File dir, File file)
    throws IOException
  {
    String base = dir.getCanonicalPath();
    String target = file.getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base = new StringBuffer().append(base).append(File.separator).toString();
    }
    return target.startsWith(base) || new StringBuffer().append(target).append(File.separator).toString().equals(base);
  }

  public static void writeContentsToFile(String contents, String path)
    throws IOException
  {
    // Uses the platform default charset and overwrites any existing file.
    byte[] bytes = contents.getBytes();
    FileOutputStream out = new FileOutputStream(new File(path));
    out.write(bytes, 0, bytes.length);
    out.close();
  }

  /**
   * Copies the contents of source into destination, recursing into subdirectories. When
   * nestUnderSourceName is true and destination already exists under a different name, the copy
   * goes into a new subdirectory named after source: copyDir("/a/src", "/b", true) with /b
   * existing writes to /b/src/, while a missing /b is created and receives the contents directly.
   */
  public static void copyDir(String source, String destination, boolean nestUnderSourceName)
    throws Exception
  {
    boolean stopped = stopRequested;
    File sourceDir = new File(source);

    boolean valid = sourceDir.exists();
    if ((valid) && (!stopped)) {
      valid = sourceDir.isDirectory();
    }
    // With stopRequested off, source must exist and be a directory, must differ from destination,
    // and an existing destination must be a directory; each failure throws.
    if (!valid) {
      throw new Exception(new StringBuffer().append(decodeString(StringDecoder.decodeString(""))).append(source).append(decodeString(StringDecoder.decodeString(""))).toString());
    }

    File destDir = new File(destination);

    boolean flag = sourceDir.getPath().equals(destDir.getPath());
    if (!stopped) {
      if (flag)
      {
        throw new Exception(decodeString(StringDecoder.decodeString("")));
      }
      flag = destDir.exists();
    }
    if (flag)
    {
      flag = destDir.isDirectory();
      if (!stopped) {
        if (!flag)
        {
          throw new Exception(decodeString(StringDecoder.decodeString("")));
        }
        flag = source.endsWith("/");
      }
    }
    else
    {
      flag = source.endsWith("/");
    }

    String name;
    // Both paths get a trailing separator so child names can be appended, and name becomes the
    // last path component of source.
    if (!stopped) {
      if (!flag) {
        flag = source.endsWith("\\");
        if (!flag)
        {
          source = new StringBuffer().append(source).append(File.separator).toString();
        }
      }
      flag = destination.endsWith("/");
    }
    if (!flag) {
      name = destination;
      if (!stopped) {
        if (!destination.endsWith("\\")) {
          destination = new StringBuffer().append(destination).append(File.separator).toString();
        }
        name = baseName(source);
      }
    } else {
      name = baseName(source);
    }

    boolean exists = nestUnderSourceName;
    if (!stopped) {
      if (exists) {
        exists = destDir.exists();
        if (exists) {
          // Case-insensitive: copying "/a/Src" into an existing "/b/src" copies straight into it
          // rather than creating /b/src/Src.
          exists = name.equalsIgnoreCase(baseName(destination));
          if (!exists) {
            destination = new StringBuffer().append(destination).append(name).append(File.separator).toString();
            destDir = new File(destination);
          }
        }
      }
      exists = destDir.exists();
    }
    if (!exists) {
      destDir.mkdirs();
    }

    // If the listing fails, the destination has already been created but nothing is copied.
    String[] names = sourceDir.list();
    if (names == null) {
      return;
    }

    int j = 0;
    while (j < names.length) {
      String childPath = new StringBuffer().append(source).append(names[j]).toString();
      File child = new File(childPath);
      // With stopRequested on at entry, the body is skipped and the loop breaks after the first
      // name, so nothing is copied.
      if (!stopped) {
        if (child.isDirectory()) {
          // Recursion uses the two-argument copyDir, so nesting is on for subdirectories; each
          // child destination is destination plus the child name.
          copyDir(childPath, new StringBuffer().append(destination).append(names[j]).toString());
          if (stopped)
            BravaBeanFactory.creationToggle = (!BravaBeanFactory.creationToggle);
        } else {
          // destination is an existing directory here, so copyFile keeps the file's own name.
          copyFile(childPath, destination);
        }
      }
      j++;
      if (stopped)
        break;
    }
  }

  /**
   * Returns the lower-cased text after the last dot, e.g. "Doc.PDF" gives "pdf" and "a.tar.gz"
   * gives "gz".
   */
  public static String getExtension(String path) {
    if (path == null) {
      return StringDecoder.decodeString("");
    }
    String extension = StringDecoder.decodeString("");
    int i = path.lastIndexOf(".");
    if (i != -1) {
      extension = path.substring(i + 1).toLowerCase();
    }
    return extension;
  }

  public static boolean deleteDirContents(String path, String excludedName)
  {
    HashMap exclusions = null;
    if (excludedName != null) {
      exclusions = new HashMap();
      // Only the key matters; deleteDirContents tests exclusions with containsKey.
      exclusions.put(excludedName, decodeString(StringDecoder.decodeString("")));
    }
    return deleteDirContents(path, exclusions);
  }

  /**
   * Copies in 4 KB chunks and closes both streams on success or failure, so callers must not use
   * them afterwards.
   */
  public static void copyInputStreamToOutputStream(InputStream in, OutputStream out)
    throws IOException
  {
    try
    {
      byte[] buffer = new byte[4096];
      int i;
      while ((i = in.read(buffer)) != -1)
        out.write(buffer, 0, i);
      in.close();
      out.close();
    }
    finally {
      if (in != null) try { in.close(); } catch (IOException e) {  }
      if (out != null) try { out.close(); } catch (IOException e) {  }
    }
  }

  /**
   * Reads the whole file with one read into an array sized from its length and throws if fewer
   * bytes come back; an empty file yields an empty string. Bytes are decoded with the platform
   * default charset.
   */
  public static String getFileContents(String path) throws IOException {
    File file = new File(path);
    FileInputStream in = new FileInputStream(file);
    byte[] bytes = new byte[(int)file.length()];
    if (in.read(bytes) != file.length()) {
      throw new IOException(new StringBuffer().append(decodeString(StringDecoder.decodeString(""))).append(path).toString());
    }

    in.close();

    return new String(bytes);
  }

  /**
   * Copies one byte at a time; the output file is opened only after the URL stream opens, and
   * errors from closing are ignored.
   */
  public static void copyURLToFile(URL url, String path) throws Exception
  {
    InputStream in = url.openStream();
    FileOutputStream out = new FileOutputStream(path);
    try
    {
      int i;
      while ((i = in.read()) != -1) {
        out.write(i);
      }
    }
    finally {
      try {
        if (out != null) out.close();
        if (in != null) in.close();
      } catch (Exception e) {  }
    }
  }

  /**
   * Extracts next to the archive, e.g. "/d/pkg.zip" into "/d/".
   */
  public static String unzip(String zipPath)
    throws IOException
  {
    return unzip(zipPath, parentDir(zipPath));
  }

  /**
   * Returns directory plus separator plus the first name, in listing order, whose lower-cased form
   * ends with suffix, or null if none matches or the directory can't be listed; only the name is
   * lower-cased, so suffix should be given in lower case.
   */
  public static String findFileInDir(String directory, String suffix) {
    String result = null;

    String[] names = new File(directory).list();
    if (names != null)
    {
      int i = 0;
      while (i < names.length) {
        if (names[i].toLowerCase().endsWith(suffix))
          return new StringBuffer().append(directory).append(File.separator).append(names[i]).toString();
        i++;
      }
    }
    return result;
  }

  /**
   * Recursively deletes everything under path except entries whose name is a key in exclusions;
   * the same map applies at every depth. Returns false for a null path, for a non-directory after
   * printing a message, and at the first deletion that fails, leaving later entries untouched.
   */
  public static boolean deleteDirContents(String path, HashMap exclusions)
  {
    boolean stopped = stopRequested;
    if (path == null) return false;

    File dir = new File(path);
    boolean flag = dir.isDirectory();
    if (!stopped) {
      if (!flag) {
        System.err.println(new StringBuffer().append(path).append(decodeString(StringDecoder.decodeString(""))).toString());
        return false;
      }
      flag = path.endsWith("/");
      if (!flag) {
        flag = path.endsWith("\\");
      }
    }
    if (!flag) {
      path = new StringBuffer().append(path).append("/").toString();
    }

    String[] names = dir.list();
    // An unreadable listing counts as success.
    if (names == null) return true;
    int i = 0;
    while (i < names.length) {
      boolean excluded = ((stopped) || (exclusions != null)) && (exclusions.containsKey(names[i]));
      if (!excluded)
      {
        File child = new File(new StringBuffer().append(path).append(names[i]).toString());
        boolean deleted = child.isDirectory();
        if (!stopped) {
          if (deleted)
          {
            // A subdirectory is emptied first because File.delete only removes empty directories;
            // if it holds an excluded entry it stays non-empty, its delete fails and the whole
            // call returns false.
            deleted = deleteDirContents(new StringBuffer().append(path).append(names[i]).append("/").toString(), exclusions);
            if (!deleted)
            {
              return false;
            }
            deleted = child.delete();
          }
          else {
            deleted = child.delete();
          }
        }
        if (stopped) {
          return deleted;
        }
        if (!deleted) {
          return false;
        }
      }
      i++;
      if (stopped) break;
    }
    return true;
  }

  /**
   * Case-insensitive prefix test for the http, https, ftp and file schemes; copyFile uses it to
   * choose between URL and local input.
   */
  public static boolean isURLProtocol(String path)
  {
    path = path.toLowerCase();
    return (path.startsWith("http:")) || (path.startsWith("https:")) || (path.startsWith("ftp:")) || (path.startsWith("file:"));
  }

  // XORs each character with a key that repeats every five characters
  private static String decodeString(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int length = chars.length; int i = 0;
    int keyIndex = 0;
    // Keys cycle 99, 117, 15, 96, 49 by position, so the sixth character uses 99 again.
    int key = 99;
    while (length != i) {
      chars[i] = (char) (chars[i] ^ key);
      i++; keyIndex++;
      if (length == i)
        break;
      switch (keyIndex)
      {
      case 1:
        key = 117;
        break;
      case 2:
        key = 15;
        break;
      case 3:
        key = 96;
        break;
      case 4:
        key = 49;
        break;
      case 5:
        keyIndex = 0;
        key = 99;
        break;
      }
    }
    return new String(chars);
  }

  /**
   * Empties the directory, then removes it; false if either step fails.
   */
  public static boolean deleteDirectory(String path)
  {
    if (!deleteDirContents(path, (HashMap)null))
      return false;
    return new File(path).delete();
  }

  /**
   * Cuts at the first dot, not the last: "x/a.tar.gz" gives "a".
   */
  public static String baseNameWithNoExt(String path) {
    if ((path != null) && (path.length() > 0)) {
      path = baseName(path);
      if (path.indexOf(".") != -1) {
        String separator = ".";
        path = path.substring(0, path.indexOf(separator));
      }
    }
    return path;
  }

  /**
   * Takes the text after the last / or \ once one trailing separator is removed, then drops any
   * query from the first '?', e.g. "x/y/a.pdf?v=2" gives "a.pdf" and "x/y/" gives "y"; null and
   * empty are returned as is.
   */
  public static String baseName(String path)
  {
    if ((path != null) && (path.length() > 0)) {
      if ((path.endsWith("/")) || (path.endsWith("\\"))) {
        path = chop(path);
      }
      int i = path.lastIndexOf("/");
      if (path.lastIndexOf("\\") > i) {
        i = path.lastIndexOf("\\");
      }
      if (i >= 0) {
        i++; path = path.substring(i);
      }
      if (path.indexOf('?') >= 0)
      {
        // 63 is the character code of '?', matching the check above.
        path = path.substring(0, path.indexOf(63));
      }
    }
    return path;
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length != 2) {
      System.err.println("Usage: java com.beldaren.util.FileUtil <text> <file>");
      System.exit(1);
    }
    // Writes the first argument as the content of the file named by the second.
    writeContentsToFile(args[0], args[1]);
  }

  public static String createTmpDir(String directory)
  {
    // Uses "tmp" as the name prefix.
    return createTmpDir(directory, "tmp");
  }
}
