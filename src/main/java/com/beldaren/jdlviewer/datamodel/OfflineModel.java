/*
 * Offline support: building a CSF from a document path and a page count passed as a string,
 * downloading published files from a delimited URL list, and finding a markup directory by name.
 */
package com.beldaren.jdlviewer.datamodel;

import unnamed.StringDecoder;

public interface OfflineModel {
	public static final String SERVER_MARKUP_DIR = StringDecoder.decode("");

	public abstract void generateCsfForOffline(String docPlusPath, String pageCount) throws Exception ;

	public abstract void downloadPublishedFiles(String name, String delimitedListOfURLs) throws Exception ;

	public abstract String getOfflineMarkupDirectory(String name);

}
