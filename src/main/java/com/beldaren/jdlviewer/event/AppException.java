/*
 * Unchecked exception carrying an int error code read through getErrorCode; the one-argument
 * constructor leaves the message null.
 */
package com.beldaren.jdlviewer.event;

public class AppException extends RuntimeException {
	private int errorCode;

	public AppException(int errorCode, String from) {
		super(from);
		this.errorCode = errorCode;
	}

	public AppException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

}
