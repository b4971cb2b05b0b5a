package com.beldaren.jdlviewer.util;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import unnamed.StringDecoder;

public class AutoRecognize {

	protected String propertyFile;
	private Properties props = new Properties();
	private Vector pteList;
	private static AutoRecognize instance;
	
	protected AutoRecognize(){
		
		
		
	}
	
	public int swapInt(int i) {
		return ((i >> 24) & 0xff) | ((i >> 8) & 0x0000ff00)
				| ((i & 0x0000ff00) << 8) | ((i & 0x000000ff) << 24);
	}
	
	private static final int MAX_FILE_SAMPLE_DATA_SIZE = 4096;
	
	public String testFile(String inputFile) throws FileNotFoundException, IOException{
	
		String classHeaderString = null;
		String prop = System.getProperty(decodeString(StringDecoder.decode("")));
    if (!prop.equals(decodeString(StringDecoder.decode(""))) && !prop.equals(decodeString(StringDecoder.decode(""))) && !prop.equals(decodeString(StringDecoder.decode(""))) && !prop.equals(decodeString(StringDecoder.decode("")))) {
			String suffix = inputFile.substring(inputFile.lastIndexOf(StringDecoder.decode("")) + 1);
			classHeaderString = props.getProperty(suffix);
			if (classHeaderString == null)
				return null;
			classHeaderString = classHeaderString.substring(1);
			classHeaderString = StringDecoder.decode("") + classHeaderString;
			return classHeaderString;
		}
		
		DataInputStream dis = null;
		Process p = null;
    String cmd[] = { decodeString(StringDecoder.decode("")), StringDecoder.decode(""), inputFile };
		InputStream in = null;

		try {
			p = Runtime.getRuntime().exec(cmd);
			in = p.getInputStream();
			dis = new DataInputStream(in);
			
		}catch (Exception e){
			e.printStackTrace();      
			if (p != null) p.destroy();
      try {
        if (in != null) in.close();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      return classHeaderString;
		}
    try {
    byte type = dis.readByte();
    if (type == -127)
    {
      int len = dis.readInt();
      byte[] data = new byte[len];
      dis.readFully(data);
      classHeaderString = new String(data);
    }
    else if (type == -126)
    {
      int len = dis.readInt();
      byte[] data = new byte[len];
      dis.readFully(data);
      classHeaderString = new String(data);
    }
    }
		catch (Exception e) {
			e.printStackTrace();      
		}
		finally {
			p.destroy();
			try {
				in.close();
			} catch (IOException ex1) {
				ex1.printStackTrace();
			}
			try {
        dis.close();
      } catch (IOException ex2) {
        ex2.printStackTrace();
      }
		}
		return classHeaderString;	
		
	}
	
	public static AutoRecognize getInstance(){
		if (instance == null)
			instance = new AutoRecognize();
		return instance;
	}

	// Removes the XOR mask from an encoded string constant.
	private static String decodeString(String inString) {
		char[] inBytes = inString.toCharArray();
		for (int i = 0; i < inBytes.length; i++) {
			switch (i % 5) {
			case 0:
				inBytes[i] = (char)(inBytes[i] ^ 0x01);
				break;
			case 1:
				inBytes[i] = (char)(inBytes[i] ^ 0x41);
				break;
			case 2:
				inBytes[i] = (char)(inBytes[i] ^ 0x7b);
				break;
			case 3:
				inBytes[i] = (char)(inBytes[i] ^ 0x2b);
				break;
			default:
				inBytes[i] = (char)(inBytes[i] ^ 0x55);
				break;
			}
		}
		return new String(inBytes);
	}
	
	/**
   * Load a properties list from an input stream.  The stream should
   * have the following format: <br>
   * An empty line or a line starting with <code>#</code> or
   * <code>!</code> is ignored.
   * Each line has one of the following formats:
   * <ul>
   * <li><code>key=value</code></li> 
   * <li><code>key:value</code></li>
   * <li><code>key value</code></li>
   * </ul>
   *    
   * The key ends at one of the characters ":= \t\r\n".  Spaces and
   * tabs around the separator are skipped.  The value ends at the
   * end of the line.
   *
   * @param in  the stream
   * @exception IOException for a bad input stream.
   */
  public synchronized void load(InputStream in) throws IOException
  {
    int c = in.read();
    while (c != -1)
      {
	boolean skipRestOfLine = false;

	switch (c)
	  {
	  case ' ':
	  case '\t':
	  case '\r':
	  case '\n':
	    c = in.read();
	    continue;
	  case '#':
	  case '!':
	    skipRestOfLine = true;
	    break;
	  }

	if (skipRestOfLine)
	  {
	    // The line terminator is left for the whitespace case above.
	    while (c != -1 && c != '\n' && c != '\r')
	      c = in.read();
	    continue;
	  }

	/* Read key. */
	boolean finished = false;
	StringBuffer key = new StringBuffer();
	while (c >= 0 && !finished)
	  {
	    switch (c)
	      {
	      default:
		key.append((char) c);
		c = in.read();
		continue;
	      case ' ':
	      case '\t':
	      case '\r':
	      case '\n':
	      case '=':
	      case ':':
		finished = true;
		break;
	      }
	    break;
	  }

	/* Skip whitespace before the separator. */
	while (c == ' ' || c == '\t')
	  c = in.read();

	/* Read separator. */
	if (c == '=' || c == ':')
	  c = in.read();

	/* Skip whitespace after the separator. */
	while (c == ' ' || c == '\t')
	  c = in.read();

	/* Read value */
	StringBuffer value = new StringBuffer();
	while (c >= 0)
	  {
	    if (c == '\n' || c == '\r')
	      break;
	    int oldC = c;
	    c = in.read();
	    value.append((char) oldC);
	  }
	// Put the pair in the hash table.
	props.put(key.toString(), value.toString());
      }
  }

  
}
