/*
 * Reads the stream one byte at a time into memory and returns the bytes as a new
 * ByteArrayInputStream, paired in ISData with the count of bytes kept. Reading ends early once
 * FileUtil.stopRequested is set.
 */
package com.beldaren.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {
	
	public ISData getISData(InputStream istream){
		
		boolean exceptionOccurred = false;

		ISData isdata = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int size = 0;
		
		int bytesRead;
		try{				
			while ((bytesRead = istream.read()) != -1){
				size++;
				baos.write(bytesRead);
				// The stop flag is checked after the write, so the byte just read is kept and
				// counted.
				if (FileUtil.stopRequested)
					break;
			}
		}catch(IOException e){
			// Any IOException discards what was read, and null is returned.
			exceptionOccurred = true;
		}
	    
		if (!exceptionOccurred){
			ByteArrayInputStream bais = new ByteArrayInputStream(
					baos.toByteArray());
			isdata = new ISData(bais,size);
		}else{
			isdata = null;
		}
		return isdata;
	}
}
