/*
 * Hands out strings made of a running counter, a decoded prefix and the current time in
 * milliseconds, all from one instance that getInstance creates on first call.
 */
package com.beldaren.util;

import unnamed.StringDecoder;

public class UniqueNumberGenerator {
	private long index = 0;
	
	protected static UniqueNumberGenerator uniqueNumberGenerator;
	  
	/**
	 * Return a unique number.
	 */
	public synchronized  String getString() {
		// The counter restarts before it can reach Long.MAX_VALUE, so the next value returned
		// begins again at 1.
		if (index >= Long.MAX_VALUE - 1){
			index = 0;
		}
		String uniqueString = StringDecoder.decode("")
				+ System.currentTimeMillis();
		index++;
		return String.valueOf(index) + uniqueString;
	}
	
	public static UniqueNumberGenerator getInstance(){
		if (uniqueNumberGenerator == null){
			uniqueNumberGenerator = new UniqueNumberGenerator();
		}
		
		return uniqueNumberGenerator;
	}
	
	private UniqueNumberGenerator(){
		index = 0;
	}

}
