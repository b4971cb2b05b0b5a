package com.beldaren.jdlviewer.renderer;

import java.io.InputStream;

/**
 * Retrieves the xdl of a document and the dl files it names, for the
 * <code>IntegrationWrapper</code>.
 */
public interface DLRetriever {

    /**
     * @return true if several dl files can be read at once, as one archive stream.
     */
    public boolean supportComplexInputStream();

    /**
     * @return a stream of the dl file <code>name</code> of the document.
     */
    public InputStream getDL(String document, String name, IntegrationWrapper wrapper) throws Exception;

    /**
     * @return an archive stream of the dl files <code>names</code> of the document.
     */
    public InputStream getDLs(String document, String[] names, IntegrationWrapper wrapper) throws Exception;

    /**
     * @return a stream of the xdl of the document.
     */
    public InputStream getXDL(String document, int version, IntegrationWrapper wrapper) throws Exception;
}
