/*
 * Interface for producing CSF and PDF output from a drawing, burning markup into a CSF and reading
 * security XML; several of these calls may throw Exception.
 */
package com.beldaren.jdlviewer.datamodel;

public interface PublishModel
{
	void generateCSF(String dwgFilename, String csfPath, String password) throws Exception;

	void exportCSF(String fName);

	void burninMarkupIntoCSF(String csfFilename, String dwgPath, boolean incSources, String password) throws Exception;

	void generatePDF(String dwgFilename, String pdfPath, boolean append) throws Exception;

	void exportPDF(String fName);

	boolean getSecurityXML(String xmlFName) throws Exception;
}
