/*
 * Writes the regular files found directly in one folder into a new zip archive, one entry per file
 * named by its bare file name, and prints a line for each. Subfolders and their contents are
 * skipped, and one 2048-byte buffer is reused for all files. Any exception is printed and returns
 * false.
 */
package com.beldaren.jdlviewer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.StringDecoder;

public class IGCZip {

  public static boolean igcZip(String dstZipFileName, String srcDirName) {
    int check=IGCResourceBundle.checkFlag;
    try {

      File file1 = new File(srcDirName); String filelist[];
      // list() returns null when the path is not a folder or cannot be read, so the method returns
      // false before the output file is created.
      if(file1==null || (filelist = file1.list())==null) return false;
      ZipOutputStream zipos = new ZipOutputStream(
              new FileOutputStream(new File(dstZipFileName)));

      byte b1[] = new byte[2048];
      for(int i=0; i<filelist.length; i++) {
        ZipEntry zipEntry = new ZipEntry(filelist[i]);
        File f = new File(file1, filelist[i]);
        if(f.isFile()) {
          String s1=StringDecoder.decode("");
          System.out.println(xorChars(s1)+filelist[i]);
          FileInputStream ifs = new FileInputStream(f);
          // The entry is opened before its bytes are written and closed after them, so each file's
          // data lands in its own entry.
          zipos.putNextEntry(zipEntry);
          int j = ifs.read(b1, 0, 2048);
          for(int k = j; k != -1;k=j) {
            zipos.write(b1, 0, j);
            j = ifs.read(b1, 0, 2048);
            if(check!=0) break;
          }
          ifs.close();
          zipos.closeEntry();
        }
      }
      zipos.close();
    } catch(Exception exception) {
      exception.printStackTrace();
      return false;
    }
    return true;
  }

  // XOR every character with a repeating five-value key
  private static String xorChars(String s) {
    char c[] = s.toCharArray();
    int max = c.length;
    int key=114;
    int i=0, k=0;
    while(max!=i) {
      switch(k) {
        case 1: key=80; break;
        case 2: key=123; break;
        case 3: key=28; break;
        case 4: key=42; break;
        // Resetting k here makes the key pattern repeat every five characters.
        case 5: key=114; k=0; break;
      }
      c[i]^=key;
      i++; k++;
    }
    return new String(c);
  }

  public IGCZip() {}

  public static void main(String args[]) {
    if(args.length!=2) {
      System.out.println("Usage: java com.beldaren.jdlviewer.util.IGCZip <zip file> <folder>");
    } else {
      igcZip(args[0], args[1]);
    }
  }

}
