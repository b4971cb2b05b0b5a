/*
 * Reads a variable's value by running an external program with the name as its argument and taking
 * the first line it prints. The program's path is checked first, and an exception is thrown when
 * it is missing.
 */
package com.beldaren.jdlviewer.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import unnamed.StringDecoder;

public class GetEnvironmentVariable {

	/**
	 * Both fields are static, so every caller shares the last process and the last value read.
	 */
	protected static Process process;

	protected static String environmentVariable = null;

	public static String getVariableValue(String variableName) throws Exception {

		File f = new File(DECODE_STRING(StringDecoder.decode("")));

		if (f.exists() == false)
			throw new Exception(DECODE_STRING(StringDecoder.decode("")));
		
		try{
			
			String command []={DECODE_STRING(StringDecoder.decode("")),variableName};
			
			process = Runtime.getRuntime().exec(command);						
			
			// the first output line holds the value
			BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
			
			// readLine gives null when the program prints nothing. Because the field is only set
			// here, a failed read leaves the previous call's value in place.
			environmentVariable = input.readLine();
			
			input.close();					
			
			process.destroy();
		}catch(Exception ex){
			ex.printStackTrace();
			process.destroy();
		}
		
		
		return environmentVariable;		

	}

	private static String DECODE_STRING(String s) {

		byte[] spider = { (byte) 58, (byte) 83, (byte) 32, (byte) 45, (byte) 104};

		char szASCIIString[] = s.toCharArray();

		int baArrayLength = spider.length;

		for (int i = 0; i < szASCIIString.length; i++) {

			// Each character is XORed with the key byte at position i mod 5.
			szASCIIString[i] = (char) (szASCIIString[i] ^ spider[i % baArrayLength]);
		}

		return (new String(szASCIIString));
	}
}
