/*
 * Holds a lock on a directory by keeping an output stream open on a lock file inside it until
 * unlockDirectory closes that stream. Both lockDirectory variants create the file if needed and
 * retry opening it every 250 ms, giving up silently when FileUtil.stopRequested is set. main locks
 * the directory named on the command line, waits for Enter, then unlocks.
 */
package com.beldaren.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import unnamed.StringDecoder;

public class DirectoryLocker
{
  /**
   * Name of the lock file; lockDirectory(String) places a file with this same name directly under
   * the given directory.
   */
  static final String lockFileName = "dir.lock";
  /**
   * Open stream on the lock file, set by lockDirectory and closed by unlockDirectory; it stays
   * null if locking returned early.
   */
  FileOutputStream lockingHandle;

  public static void main(String[] args)
  {
    if (args.length < 1) {
      System.out.println("Usage: java com.beldaren.util.DirectoryLocker <directory>");
      System.exit(1);
    }
    DirectoryLocker locker = new DirectoryLocker();
    try {
      locker.lockDirectory(args[0]);
      System.out.println("Directory locked.");
    } catch (Exception e) {
      // A failed lock is only printed, and the prompts below still run.
      e.printStackTrace();
    }
    // An IOException from reading standard input or closing the lock is ignored, so the program
    // just ends.
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
      StringDecoder.decodeString("");
      System.out.print("Press Enter to unlock the directory: ");
      reader.readLine();
      locker.unlockDirectory();
      System.out.print("Directory unlocked. ");
      System.out.print("Press Enter to exit: ");
      reader.readLine();
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Like lockDirectory(String), except the lock file path joins directory, decoded segments and
   * the given name.
   */
  public void lockDirectory(String directory, String name)
    throws IOException
  {
    // The flag is read before anything touches the disk; if it is set, the method returns without
    // creating the file or a handle.
    boolean stopped = FileUtil.stopRequested;
    File lockFile = new File(new StringBuffer().append(directory).append(StringDecoder.decodeString("")).append(decodeString(StringDecoder.decodeString(""))).append(StringDecoder.decodeString("")).append(name).toString());
    if (stopped)
      return;
    if (!lockFile.exists()) {
      lockFile.createNewFile();
    }
    // keep retrying until the lock file can be opened
    while (true) {
      try {
        // Opening a FileOutputStream truncates the file; success stores the stream and ends the
        // loop.
        this.lockingHandle = new FileOutputStream(lockFile);
        return;
      }
      catch (Exception e)
      {
        try {
          Thread.sleep(250L);
        }
        catch (Exception e1)
        {
        }
        // Checked after each failed attempt, so a stop request is the only way out of the wait
        // besides a successful open.
        if (FileUtil.stopRequested) return;
      }
    }
  }

  // XORs each character with a key that repeats every five characters
  private static String decodeString(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int length = chars.length; int i = 0;
    int keyIndex = 0;
    // Keys cycle 28, 122, 70, 54, 67 by position, so for seven characters positions 5 and 6 use 28
    // and 122 again.
    int key = 28;
    while (length != i) {
      chars[i] = (char) (chars[i] ^ key);
      i++; keyIndex++;
      if (length == i)
        break;
      switch (keyIndex)
      {
      case 1:
        key = 122;
        break;
      case 2:
        key = 70;
        break;
      case 3:
        key = 54;
        break;
      case 4:
        key = 67;
        break;
      case 5:
        keyIndex = 0;
        key = 28;
        break;
      }
    }
    return new String(chars);
  }

  public void lockDirectory(String directory)
    throws IOException
  {
    boolean stopped = FileUtil.stopRequested;
    File lockFile = new File(new StringBuffer().append(directory).append("/").append("dir.lock").toString());
    if (stopped)
      return;
    if (!lockFile.exists()) {
      lockFile.createNewFile();
    }
    // keep retrying until the lock file can be opened
    while (true) {
      try {
        this.lockingHandle = new FileOutputStream(lockFile);
        return;
      }
      catch (Exception e)
      {
        try {
          Thread.sleep(250L);
        }
        catch (Exception e1)
        {
        }
        if (FileUtil.stopRequested) return;
      }
    }
  }

  public void unlockDirectory()
    throws IOException
  {
    // Releases the lock; it requires an earlier lockDirectory that actually opened the file,
    // otherwise lockingHandle is null and this throws NullPointerException.
    this.lockingHandle.close();
  }
}
