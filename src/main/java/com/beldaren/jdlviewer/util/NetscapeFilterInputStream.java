package com.beldaren.jdlviewer.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.StringDecoder;

public class NetscapeFilterInputStream extends FilterInputStream {
  protected static final int MAX_SOCKET_CLOSED_ERRORS=5;

  protected boolean insideNetscape;
  protected int socketClosedErrors;

  /**
   * Construct a <code>NetscapeFilterInputStream</code> on the given stream.
   * @param in The <code>InputStream</code> with which to construct a <code>NetscapeFilterInputStream</code>.
   */
  public NetscapeFilterInputStream(InputStream in) {
    super(in);

    socketClosedErrors=0;
    insideNetscape=false;

    // determine from a system property whether we're running within Netscape's JVM.
    String systemProperty=System.getProperty(xorChars(StringDecoder.decode("")), null);
    String s1=StringDecoder.decode("");
    if(systemProperty.startsWith(xorChars(s1)))
      insideNetscape=true;
  }

  /**
   * Read a buffer of bytes of data from the underlying stream. If, inside Netscape, the underlying stream fails
   * with the recognised error message, the exception is ignored and a new attempt to read the data is made. After
   * MAX_SOCKET_CLOSED_ERRORS successive retries the exception is finally allowed to be passed up to the caller.
   * Note: There is NO retry in recovering from other read exceptions.
   * @return The number of bytes read into the buffer or -1 for EOF.
   * @param buffer The buffer used to store data read from the stream.
   * @exception IOException General exception indicating a problem reading the stream.
   */
  public int read(byte[] buffer) throws IOException {
    int check=IGCResourceBundle.checkFlag;
    int retVal=0;
    try {
      retVal=in.read(buffer);
      socketClosedErrors=0;
    } catch(IOException ioe) {
      String temp=ioe.getMessage();
      if(check==0) {
        if(insideNetscape && temp!=null && temp.equals(xorChars(StringDecoder.decode(""))) &&
          socketClosedErrors<MAX_SOCKET_CLOSED_ERRORS) {
          socketClosedErrors++;
          retVal=read(buffer);
          return retVal;
        }
        System.out.println(xorChars(StringDecoder.decode("")) + temp);
      }
      throw ioe;
    }
    return retVal;
  }

  /**
   * Read a single byte of data from the underlying stream. If, inside Netscape, the underlying stream fails
   * with the recognised error message, the exception is ignored and a new attempt to read the data is made. After
   * MAX_SOCKET_CLOSED_ERRORS successive retries the exception is finally allowed to be passed up to the caller.
   * Note: There is NO retry in recovering from other read exceptions.
   * @return The byte read or -1 for EOF.
   * @exception IOException General exception indicating a problem reading the stream.
   */
  public int read() throws IOException {
    int check=IGCResourceBundle.checkFlag;
    int retVal=0;
    try {
      retVal = in.read();
      socketClosedErrors=0;
    } catch(IOException ioe) {
      String temp=ioe.getMessage();
      if(check==0) {
        if(insideNetscape && temp!=null && temp.equals(xorChars(StringDecoder.decode(""))) &&
          socketClosedErrors<MAX_SOCKET_CLOSED_ERRORS) {
          socketClosedErrors++;
          retVal=read();
          return retVal;
        }
        System.out.println(xorChars(StringDecoder.decode("")) + temp);
      }
      throw ioe;
    }
    return retVal;
  }

  /**
   * Read a buffer of bytes of data from the underlying stream. If, inside Netscape, the underlying stream fails
   * with the recognised error message, the exception is ignored and a new attempt to read the data is made. After
   * MAX_SOCKET_CLOSED_ERRORS successive retries the exception is finally allowed to be passed up to the caller.
   * Note: There is NO retry in recovering from other read exceptions.
   * @return The number of bytes read into the buffer or -1 for EOF.
   * @param buffer The buffer used to store data read from the stream.
   * @param offset start point within buffer.
   * @param length size of buffer to read.
   * @exception IOException General exception indicating a problem reading the stream.
   */
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int check=IGCResourceBundle.checkFlag;
    int retVal=0;
    try {
      retVal=in.read(buffer,offset,length);
      socketClosedErrors=0;
    } catch(IOException ioe) {
      String temp=ioe.getMessage();
      if(check==0) {
        if(insideNetscape && temp!=null && temp.equals(xorChars(StringDecoder.decode(""))) &&
          socketClosedErrors<MAX_SOCKET_CLOSED_ERRORS) {
          socketClosedErrors++;
          retVal = read(buffer, offset, length);
          return retVal;
        }
        System.out.println(xorChars(StringDecoder.decode("")) + temp);
      }
      throw ioe;
    }
    return retVal;
  }

  // XOR every character with a repeating five-value key
  private static String xorChars(String s) {
    char c[] = s.toCharArray();
    int max = c.length;
    int key=88;
    int i=0, k=0;
    while(max!=i) {
      switch(k) {
        case 1: key=96; break;
        case 2: key=119; break;
        case 3: key=106; break;
        case 4: key=51; break;
        case 5: key=88; k=0; break;
      }
      c[i]^=key;
      i++; k++;
    }
    return new String(c);
  }
}
