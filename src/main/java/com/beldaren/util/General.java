package com.beldaren.util;

import unnamed.StringDecoder;

public class General {
	public static int unsign(byte b) {
		return (0xFF & b);
	}

	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		int i = 0;
		
		// XOR with a key that repeats every five characters
		while (length != i)
		{
			int k;
			switch (i % 5) {
				case 1:
					k = 121;
					break;
				case 2:
					k = 94;
					break;
				case 3:
					k = 35;
					break;
				case 4:
					k = 83;
					break;
				default:
					k = 83;
			}
			chars[i] = (char) (k ^ chars[i]);
			i++;
			if (length == i)
			{
				return new String(chars);
			}
		}
		return new String(chars);
		
	}
	
	public static String translate(String src){
		
		// Applies rot13 to ASCII letters, keeping their case;
		// all other characters pass through unchanged.
		
		if (FileUtil.stopRequested)
			return src;	
				
		StringBuffer b = new StringBuffer();
		
		char ch;
		int ca;
		int cb;
		
		char ib=0;
		
		if (src != null){
			for (int i=0; i < src.length(); i++){
				ch = src.charAt(i);
				ib = (char)(ch & 0x20); // bit to clear to get upper case
		    	
				ca = (ch & ~ib);
				if (ca >= 'A' && ca <= 'Z'){
					cb = (((((ca - 'A') + 13) % 26) + 'A')); // rot13
				}else{
					cb = ca;
				}
				
				b.append((char)(cb | ib));
			}
		}

		// a null input yields an empty string
		src = b.toString();

		return src;

	}
	
		public static String getBrowserPath(){
			String osName = System.getProperty(decode(StringDecoder.decode("")));
			return (!osName.toLowerCase().endsWith(decode(StringDecoder.decode(""))) ? decode(StringDecoder.decode("")) : decode(StringDecoder.decode("")));
		}
}
