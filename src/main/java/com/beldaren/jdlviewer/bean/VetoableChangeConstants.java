/*
 * Holds one string constant, produced by StringDecoder when the interface initializes.
 */
package com.beldaren.jdlviewer.bean;

import unnamed.StringDecoder;

public interface VetoableChangeConstants {
	public static final String VIEWER_CLOSING = StringDecoder.decode("");
}
