/*
 * Extracts each zip entry into the folder holding the archive and prints one line per entry. Any
 * exception is printed and turns into a false result, and entries already extracted stay on disk.
 * Every target path passes isInsideDir before use, directory entries become folders, and file data
 * is copied through a 2048-byte buffer.
 */
package com.beldaren.jdlviewer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.StringDecoder;

public class IGCUnzip {

  public IGCUnzip() {}

  public static void main(String args[]) {
    if(args.length!=1) {
      System.out.println("Usage: java com.beldaren.jdlviewer.util.IGCUnzip <zip file>");
    } else {
      igcUnzip(args[0]);
    }
  }

  public static boolean igcUnzip(String name) {
    int check=IGCResourceBundle.checkFlag;
    try {
      ZipFile zipfile = new ZipFile(new File(name));
      for (Enumeration e = zipfile.entries();e.hasMoreElements(); ) {
        ZipEntry zipEntry = (ZipEntry)e.nextElement();
        String s1=StringDecoder.decode("");
        System.out.println(xorChars(s1)+zipEntry.getName());
        InputStream is = zipfile.getInputStream(zipEntry);

        File file1 = new File(new File(name).getParent(), zipEntry.getName());
        // Comparing canonical paths rejects a name such as "../x" that resolves above the
        // archive's folder, and the exception ends the whole run.
        if(!isInsideDir(new File(name).getAbsoluteFile().getParentFile(), file1)) {
          is.close();
          throw new IOException("Zip entry is outside of the target directory: "+zipEntry.getName());
        }
        if(zipEntry.isDirectory()) { file1.mkdirs(); is.close(); continue; }
        // Needed because a file entry may arrive without, or before, its directory entry.
        file1.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(file1);
        byte b1[] = new byte[2048];
        int j = is.read(b1, 0, 2048);
        if(check!=0) return ((j&1)!=0);
        // The loop writes j bytes per pass and ends when read returns -1.
        for(int k = j; k != -1;k=j) {
          os.write(b1, 0, j);
          j = is.read(b1, 0, 2048);
          if(check!=0) break;
        }
        os.close();
      }
      zipfile.close();
    } catch(Exception exception) {
      exception.printStackTrace();
      return false;
    }
    return true;
  }

  private static boolean isInsideDir(File dir, File f) throws IOException {
    String base = dir.getCanonicalPath();
    String path = f.getCanonicalPath();
    // The trailing separator keeps "/data/out2" from passing as inside "/data/out".
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.startsWith(prefix);
  }

  // XOR every character with a repeating five-value key
  private static String xorChars(String s) {
    char c[] = s.toCharArray();
    int max = c.length;
    int key=77;
    int i=0, k=0;
    while(max!=i) {
      switch(k) {
        case 1: key=26; break;
        case 2: key=87; break;
        case 3: key=36; break;
        case 4: key=85; break;
        // Resetting k here makes the keys repeat every five characters.
        case 5: key=77; k=0; break;
      }
      c[i]^=key;
      i++; k++;
    }
    return new String(c);
  }

}
