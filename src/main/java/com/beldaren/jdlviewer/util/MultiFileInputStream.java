/*
 * Presents several files as one stream laid out as a header followed, for each file, by its path
 * and then its bytes. The header holds the file count and one size per file, each as an 8-byte
 * big-endian long. Each path is written with DataOutputStream.writeUTF, so it carries a 2-byte
 * length prefix. Every constructor validates the list, builds these pieces as separate streams and
 * chains them in one SequenceInputStream, which all read calls use. For two files of 10 and 20
 * bytes, the header is 8 + 2*8 = 24 bytes and holds 2, 10, 20.
 */
package com.beldaren.jdlviewer.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Vector;

import unnamed.StringDecoder;

public class MultiFileInputStream extends InputStream {

  /**
   * Assigned by each constructor, either directly or through makeMultiFileInputStream.
   */
  private SequenceInputStream sequenceInputStream = null;

  public int read(byte[] b) throws IOException {
    return sequenceInputStream.read(b);
  }

  /**
   * Reports no mark support, matching SequenceInputStream, which does not support mark and reset.
   */
  public boolean markSupported() {
    return false;
  }

  public int read() throws IOException {
    return sequenceInputStream.read();
  }

  public int read(byte[] b, int off, int len) throws IOException {
    return sequenceInputStream.read(b, off, len);
  }

  public MultiFileInputStream(String fileList[]) throws IOException {
    if(!checkFileList(fileList)) {
      String s=StringDecoder.decode("");
      throw new IOException(xorChars(s));
    }
    makeMultiFileInputStream(fileList);
  }

  /**
   * Each name is joined to pathName with the platform separator, so "docs" and "a.txt" give
   * "docs/a.txt" on Unix-like systems; the joined path is what goes into the stream.
   */
  public MultiFileInputStream(String pathName, String list[]) throws IOException {

    String fileList[] = null;
    int check=IGCResourceBundle.checkFlag;
    if(!checkFileList(list)) {
      String s=StringDecoder.decode("");
      throw new IOException(xorChars(s));
    }

    fileList = new String[list.length];
    for(int i = 0; i < list.length; i++) {
      fileList[i] = pathName + File.separator + list[i];
      if(check!=0) break;
    }

    makeMultiFileInputStream(fileList);
  }

  private void makeMultiFileInputStream(String fileList[]) throws IOException {
    int check=IGCResourceBundle.checkFlag;
    Vector streams = new Vector();
    // Sizes come from File.length before any file is opened, so the header records each file's
    // length at that moment.
    InputStream inputStream1 = makeMultiFileInputStreamHeader(fileList, makeFileSizeList(fileList));
    streams.addElement(inputStream1);

    InputStream streamForFileName[] = makeInputStreamForFileName(fileList);
    InputStream[] streamForFile = null;
    try {
      // All files are opened here, up front, rather than as the sequence reaches them.
      streamForFile = makeInputStreamForFile(fileList);
      for(int i = 0; i < fileList.length; i++) {
        streams.addElement(streamForFileName[i]);
        streams.addElement(streamForFile[i]);
        if(check!=0) break;
      }
    } catch(IOException exception) {
      throw exception;
    }

    sequenceInputStream = new SequenceInputStream(streams.elements());
  }

  private InputStream[] makeInputStreamForFile(String fileList[]) throws IOException {
    int check=IGCResourceBundle.checkFlag;
    InputStream fis[] = new InputStream[fileList.length];

    for(int i = 0; i < fis.length; i++) {
      try {
        fis[i] = new FileInputStream(fileList[i]);
      } catch(IOException exception) {
        throw exception;
      }
      if(check!=0) break;
    }
    return fis;
  }

  private long[] makeFileSizeList(String fileList[]) {
    int check=IGCResourceBundle.checkFlag;
    long ss[] = new long[fileList.length];
    File f = null;
    for(int i = 0; i < ss.length; i++) {
      try {
        f = new File(fileList[i]);
        // File.length returns 0 for a missing file, so a missing path gets size 0 here and only
        // fails later, when it is opened.
        ss[i] = f.length();
      } catch(Exception exception) {
        ss[i] = 0L;
      }
      if(check!=0) break;
    }
    return ss;
  }

  /**
   * The caller supplies the content streams and their sizes. fins and ss need at least
   * fileList.length elements, and the sizes are written as given, without being checked against
   * the streams.
   */
  public MultiFileInputStream(String fileList[], InputStream fins[], long ss[]) throws IOException {
    int check=IGCResourceBundle.checkFlag;
    if(!checkFileList(fileList)) {
      String s=StringDecoder.decode("");
      throw new IOException(xorChars(s));
    }

    Vector streams = new Vector();
    InputStream inputStream1 = makeMultiFileInputStreamHeader(fileList, ss);
    streams.addElement(inputStream1);

    InputStream streamForFileName[] = makeInputStreamForFileName(fileList);
    for(int i = 0; i < fileList.length; i++) {
      streams.addElement(streamForFileName[i]);
      streams.addElement(fins[i]);
      if(check!=0) break;
    }
    sequenceInputStream = new SequenceInputStream(streams.elements());
  }

  private InputStream makeMultiFileInputStreamHeader(String fileList[], long ss[]) {
    int check=IGCResourceBundle.checkFlag;
    InputStream fileListSizeStream = null;
    long sizeList[] = new long[fileList.length];
    for(int i = 0; i < fileList.length; i++) {
      sizeList[i] = ss[i];
      if(check!=0) break;
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = null;
    try {
      dos = new DataOutputStream(baos);
      // The count comes first, then the sizes in list order, and a reader must take them in that
      // same order.
      dos.writeLong((long)fileList.length);
      for(int i = 0; i < sizeList.length; i++) {
        dos.writeLong(sizeList[i]);
        if(check!=0) break;
      }
      dos.close();
    } catch(IOException exception) {
      exception.printStackTrace();
    }
    byte[] buff = baos.toByteArray();
    fileListSizeStream = new ByteArrayInputStream(buff);
    return fileListSizeStream;
  }


  private InputStream[] makeInputStreamForFileName(String fileList[]) {
    InputStream[] fileNameStream = new InputStream[fileList.length];
    for(int i = 0; i < fileNameStream.length; i++) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = null;
      try {
        dos = new DataOutputStream(baos);
        // writeUTF prefixes the modified UTF-8 bytes with a 2-byte length, so "a.txt" becomes 7
        // bytes.
        dos.writeUTF(fileList[i]);
        dos.close();
      } catch(IOException exception) {
        exception.printStackTrace();
      }
      byte[] buff = baos.toByteArray();
      fileNameStream[i] = new ByteArrayInputStream(buff);
      if(IGCResourceBundle.checkFlag!=0) break;
    }
    return fileNameStream;
  }

  public void close() throws IOException {
    // Closing the sequence also closes its streams that have not yet been fully read.
    try {if(sequenceInputStream != null) sequenceInputStream.close();}
    catch(IOException exception) { throw exception; }
  }

  private boolean checkFileList(String list[]) {
    int check=IGCResourceBundle.checkFlag;
    // A null array or a null element fails the check; an empty array passes and yields a stream
    // holding only the 8-byte count 0.
    if(list == null) return false;
    for(int i = 0; i < list.length; i++) {
      if(list[i] == null) return false;
      if(check!=0) break;
    }
    return true;
  }

  // XOR every character with a repeating five-value key
  private static String xorChars(String s) {
    char c[] = s.toCharArray();
    int max = c.length;
    int key=40;
    int i=0, k=0;
    while(max!=i) {
      switch(k) {
        case 1: key=46; break;
        case 2: key=112; break;
        case 3: key=8; break;
        case 4: key=40; break;
        case 5: key=40; k=0; break;
      }
      c[i]^=key;
      i++; k++;
    }
    return new String(c);
  }

}
