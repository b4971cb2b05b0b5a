package com.beldaren.jdlviewer.datamodel;

public interface DocModel {
	
	/**get the name of the document.
	 * The name does not include the extension of the document.
	 * @return the name of the document*/
	public String getDocNativeName();
	
	/**Get the doc name plus an extension based on the document type.
	 * @return the display name of the document.
	 */
	public String getDocDisplayName();
	
	/**
	 * Is the current document a csf? 
	 * @return true if this document is a csf; false otherwise.
	 */
	public boolean isDocCSF();
	
    /**
     * gets the expire time for a document stored as a long. 
     * @return the expire date of the document.
     */
	public long getCSFExpireDate();
}
