package com.beldaren.util;

import java.io.InputStream;

/**
 * ISData is a simple wrapper for getting a InputStream and a 
 * related size for the data stream.
 *
 */
 public class ISData{

	private InputStream is;
	private int size;
	
	public ISData(InputStream is, int size){
		this.is = is;
		this.size = size;
	}
	
	public int getSize(){
		return size;
	}
	
	public InputStream getInputStream(){
		return is;
	}
	
 }
