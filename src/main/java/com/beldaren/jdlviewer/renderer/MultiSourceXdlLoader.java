package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.util.FileUtil;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MultiSourceXdlLoader {
  
  /** Reads the file count, the file sizes and then each file's name and content
   *  from the stream and writes the files below the given path.<br> 
   */
  public String[] readArchive(ViewerEnvironment environment, InputStream in, String path) throws IOException {
    DataInputStream din = new DataInputStream(in);

    long fileCount = din.readLong();
    if (fileCount < 0 || fileCount > Integer.MAX_VALUE) {
      throw new IOException("Invalid file count: " + fileCount);
    }
    int files = (int) fileCount;
    AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, 
        Resource.getIGCResourceBundle().getString(decodeXor(unnamed.a.a(""))));
    long[] fileSizes = new long[Math.min(files, 16)];
    
    long sum = 0;
    
    // the size array grows with the sizes actually read from the stream
    for (int i=0; i<files; i++) {
      if (i == fileSizes.length) {
        long[] grown = new long[(int) Math.min((long) fileSizes.length * 2, files)];
        System.arraycopy(fileSizes, 0, grown, 0, fileSizes.length);
        fileSizes = grown;
      }
      fileSizes[i] = din.readLong();
      sum += fileSizes[i];
    }
    String[] fileNames = new String[files];
    
    int count = 0;
    
    for (int i=0; i<files; i++) {
      String filename = din.readUTF();
      ClientLog.getInstance().debug(new StringBuffer().append(decodeXor(unnamed.a.a(""))).append(filename).toString());
      fileNames[i] = new StringBuffer().append(path).append(FileUtil.baseName(filename)).toString();
      ClientLog.getInstance().debug(new StringBuffer().append(decodeXor(unnamed.a.a(""))).append(fileNames[i]).toString());
      writeStreamToFile(environment, din, fileNames[i], fileSizes[i], sum, count);
      count += (int)fileSizes[i];
    }
    din.close();
    return fileNames;
    
  }
  
  private void writeStreamToFile(ViewerEnvironment environment, InputStream in, String saveDest, long size, long sum, long read) throws IOException {
    FileOutputStream fout;
    if (BravaBeanFactory.getInterface(environment).getDMSDataAccessor().isMultiSourceDocument()
        && (saveDest.toLowerCase().endsWith(decodeXor(unnamed.a.a("")))
        || saveDest.toLowerCase().endsWith(decodeXor(unnamed.a.a(""))))) {
      fout = new FileOutputStream(new StringBuffer(saveDest).append(unnamed.a.a("")).toString());
    } else {
      fout = new FileOutputStream(saveDest);
    }
    int block = 100*1024; // 100 KByte
    byte[] buf = new byte[block];
    
    // bytes of this file written so far
    long num = 0;
    int n;
    
loop:  while (true) {
    if (size-num <=0)  break loop;
    if (size-num > block) {
      n = block;
    } else {
    	n = (int)(size-num);
    }
    if ( (n = in.read(buf, 0, n)) < 0) { break loop; }
      fout.write(buf, 0, n);
      num += n;
    }
    
    fout.close();
    
    // generate the xdl file
    if (BravaBeanFactory.getInterface(environment).getDMSDataAccessor().isMultiSourceDocument()
      && (saveDest.endsWith(decodeXor(unnamed.a.a("")))
      || saveDest.endsWith(decodeXor(unnamed.a.a(""))))
      ) {         
      BravaBeanFactory.getInterface(environment).getDMSDataAccessor().generateMultiSourceXDL(
        new StringBuffer(saveDest).append(unnamed.a.a("")).toString(), saveDest);
      
    }
  }
  private static String decodeXor(String str) {
    char [] arr = str.toCharArray();
    for (int i=0, key=0, xor=arr.length; xor != i; ) {
      arr[i] ^= "y^o\u00039".charAt(key++);
      if (xor-(++i)==0) break;
      if (key==5) key = 0;}
    return new String(arr);
  }
}
