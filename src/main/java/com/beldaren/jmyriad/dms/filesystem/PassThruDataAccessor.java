/*
 * Forwards a document viewer's document, version, markup and naming requests to the server. Each
 * server call gets an invoker from getJMSMethodInvoker, names a server class and method, adds
 * arguments in a fixed order and returns the result of invokeMethod, cast to the expected type.
 * Most calls send the cookie field last; it is set in init from the viewer environment. Two
 * behaviours depend on an environment flag: getDocVersion can use the local file timestamp instead
 * of asking the server, and retrieveDoc can stream a local file or URL to a conversion call
 * instead of asking the server for the document by name. getDocVersion caches its result in the
 * inherited version field, which retrieveMarkup sends and getDocInfo relies on.
 */
package com.beldaren.jmyriad.dms.filesystem;

import com.beldaren.jdlviewer.communication.JMSMethodInvoker;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.jmyriad.dms.BaseGenericDMSDataAccessor;
import com.beldaren.jmyriad.dms.DocInfo;
import com.beldaren.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import unnamed.StringDecoder;

/**
 * Data accessor that forwards document and markup requests to the server through JMS method calls.
 */
public class PassThruDataAccessor extends BaseGenericDMSDataAccessor {
    /**
     * Sent as the last argument of most server calls; holds this decoded default until init
     * replaces it with a configuration value.
     */
    String cookie = StringDecoder.decode("");

    //to retrieve the version of the document
    public String getDocVersion(String ref) throws Exception {
        // Only written in the timestamp branch; the value returned is always the version field or
        // null.
        String local_version = ref;

        if (ref == null) {
            return null;
        }

        // Once version is non-null it is returned for any ref without a new lookup, so the first
        // successful lookup decides the result of every later call.
        if (version == null) {
            // just use the file timestamp
            if (env.isParamTrue(StringDecoder.decode(""))) {
                try {
                    File f = new File(ref);
                    // lastModified is in milliseconds, so integer division gives whole seconds:
                    // 1500 ms becomes "1". A file that does not exist reports 0, which gives "0".
                    long time = f.lastModified() / 1000;  // in seconds
                    local_version = new Long(time).toString();
                    version = local_version;
                } catch (Exception ex) {
                    // version stays null here, so the next call tries again.
                    return null;
                }
            } else {
                JMSMethodInvoker jmsmi = getJMSMethodInvoker();
                jmsmi = getJMSMethodInvoker();
                jmsmi.setJMSClassName("PassThruServer");
                jmsmi.setJMSMethodName("getDocVersion");
                jmsmi.setArg(ref);
                jmsmi.setArg(cookie);

                // The server's answer is cached even when it is null, and then the next call asks
                // again.
                version = (String) jmsmi.invokeMethod();
            }

            return version;
        } else return version;

    }

    //asks the server for the markup list of the document
    public String[] retrieveMarkupList(String docName, boolean includeDefaultName) throws Exception {
        JMSMethodInvoker jmsmi = getJMSMethodInvoker();
        jmsmi = getJMSMethodInvoker();
        jmsmi.setJMSClassName("PassThruServer");
        jmsmi.setJMSMethodName("getMarkupList");

        jmsmi.setArg(docName);
        jmsmi.setArg(includeDefaultName);
        jmsmi.setArg(checkSubdirs);
        jmsmi.setArg(customMarkupDirectory);
        jmsmi.setArg(markupDirectory);
        jmsmi.setArg(cookie);

        return (String[]) jmsmi.invokeMethod();
    }

    /**
     * Sends the cached version field, which stays null until getDocVersion has stored a value, so
     * callers that need a version must call getDocVersion first.
     */
    public InputStream retrieveMarkup(String docName, boolean useNative, boolean isCustomMarkup) throws Exception {
        JMSMethodInvoker jmsmi = getJMSMethodInvoker();
        jmsmi = getJMSMethodInvoker();
        jmsmi.setJMSClassName("PassThruServer");
        jmsmi.setJMSMethodName("retrieveMarkup");

        jmsmi.setArg(docName);
        jmsmi.setArg(version);
        jmsmi.setArg(markupDirectory);
        jmsmi.setArg(checkSubdirs);
        jmsmi.setArg(useNative);
        jmsmi.setArg(isCustomMarkup);
        jmsmi.setArg(cookie);

        return (InputStream) jmsmi.invokeMethod();
    }

    //to save the markup data for the docName markup name
    public void saveMarkup(String markupPath, byte[] data, boolean useNative) throws Exception {
        JMSMethodInvoker jmsmi = getJMSMethodInvoker();
        jmsmi = getJMSMethodInvoker();
        jmsmi.setJMSClassName("PassThruServer");
        jmsmi.setJMSMethodName("saveMarkup");

        jmsmi.setArg(markupPath);
        jmsmi.setArg(data);
        jmsmi.setArg(checkSubdirs);
        jmsmi.setArg(markupDirectory);
        jmsmi.setArg(useNative);
        jmsmi.setArg(cookie);

        jmsmi.invokeMethod();
    }

    /**
     * Does not send the cookie. On any failure the error message is logged and the decoded default
     * is returned in place of a server value.
     */
    public String getIntegrationDescr() {
        String integrationDescr = StringDecoder.decode("");
        try {
            JMSMethodInvoker jmsmi = getJMSMethodInvoker();
            jmsmi = getJMSMethodInvoker();
            jmsmi.setJMSClassName("PassThruServer");
            jmsmi.setJMSMethodName("getIntegrationDescr");

            integrationDescr = (String) jmsmi.invokeMethod();
        } catch (Exception e) {
            ClientLog.getInstance().error(e.getMessage());
        }
        return integrationDescr;
    }

    //get the displayable name for the doc name while save/save as
    public String getDocDisplayName(String docName) {
        // check the configuration first
        String displayName = env.getConfigurationParameter(StringDecoder.decode(""));


        if (displayName.length() > 0) {
            return displayName;
        } else {
            String dName = null;
            try {
                JMSMethodInvoker jmsmi = getJMSMethodInvoker();
                jmsmi = getJMSMethodInvoker();
                jmsmi.setJMSClassName("PassThruServer");
                jmsmi.setJMSMethodName("getDocDisplayName");

                jmsmi.setArg(docName);
                jmsmi.setArg(env.getConfigurationParameter(StringDecoder.decode("")));

                // Stays null if the server call fails, so callers must handle a null name.
                dName = (String) jmsmi.invokeMethod();
            } catch (Exception e) {
                ClientLog.getInstance().error(e.getMessage());
            }

            return dName;
        }
    }

    //to retrieve docInfo for the document ref
    public DocInfo getDocInfo(String ref) throws Exception {
        // The cached DocInfo is reused only while its native name equals ref; asking for another
        // document rebuilds it.
        if (docInfo == null || !docInfo.getNativeName().equals(ref)) {
            // A local variable that hides the version field; if getDocVersion throws, it keeps the
            // decoded default, and if getDocVersion returns null it is null.
            String version = StringDecoder.decode("");
            try {
                version = getDocVersion(ref);
            } catch (Exception e) {
            }

            //check the permission for the document
            boolean isPermit = true;
            try {
                String paramsCfg = env.getConfigurationParameter(StringDecoder.decode(""));
                // Any failure while checking permission counts as a denial, so the DocInfo is
                // still built but marked as not permitted.
                isPermit = hasPermission(ref, version, paramsCfg);
            } catch (Exception pe) {
                isPermit = false;
            }

            docInfo = new DocInfo(ref, version, isPermit, null);
        }

        return docInfo;
    }

    //to close a doc
    public void closeDoc(String docNativeName) {
        // The base class closes the document locally before the server is told, so a failed server
        // call only logs and does not undo the local close.
        super.closeDoc(docNativeName);

        try {

            JMSMethodInvoker jmsmi = getJMSMethodInvoker();
            jmsmi = getJMSMethodInvoker();
            jmsmi.setJMSClassName("PassThruServer");
            jmsmi.setJMSMethodName("closeDoc");
            jmsmi.setArg(docNativeName);

            jmsmi.invokeMethod();
        } catch (Exception e) {
            ClientLog.getInstance().error(e.getMessage());
        }
    }

    /**
     * Validate for markup name uniqueness
     */
    public boolean isDuplicateMarkupName(String docName, String cmn) throws Exception {
        JMSMethodInvoker jmsmi = getJMSMethodInvoker();
        jmsmi = getJMSMethodInvoker();
        jmsmi.setJMSClassName("PassThruServer");
        jmsmi.setJMSMethodName("isDuplicateMarkupName");

        jmsmi.setArg(docName);
        jmsmi.setArg(cmn);
        jmsmi.setArg(checkSubdirs);
        jmsmi.setArg(customMarkupDirectory);
        jmsmi.setArg(markupDirectory);
        jmsmi.setArg(cookie);

        // The server's Boolean is unboxed; a null result would throw NullPointerException here.
        return ((Boolean) jmsmi.invokeMethod()).booleanValue();
    }

    // asks the server for the native name of the markup
    public String getMarkupNativeName(String markupName, String docName) {
        String markupNativeName = StringDecoder.decode("");
        try {
            JMSMethodInvoker jmsmi = getJMSMethodInvoker();
            jmsmi = getJMSMethodInvoker();
            jmsmi.setJMSClassName("PassThruServer");
            jmsmi.setJMSMethodName("getMarkupNativeName");
            jmsmi.setArg(markupName);
            jmsmi.setArg(docName);
            jmsmi.setArg(customMarkupDirectory);

            markupNativeName = (String) jmsmi.invokeMethod();
        } catch (Exception e) {
            ClientLog.getInstance().error(e.getMessage());
        }
        return markupNativeName;
    }

    // asks the server for its version information
    public String getVersionInfo() {
        String versionInfo = StringDecoder.decode("");
        try {
            JMSMethodInvoker jmsmi = getJMSMethodInvoker();
            jmsmi = getJMSMethodInvoker();
            jmsmi.setJMSClassName("PassThruServer");
            jmsmi.setJMSMethodName("getVersionInfo");

            versionInfo = (String) jmsmi.invokeMethod();
        } catch (Exception e) {
            ClientLog.getInstance().error(e.getMessage());
        }
        return versionInfo;
    }

    //check for the markup name validity
    public boolean isValidMarkupName(String cmn, String cookie) throws Exception {
        JMSMethodInvoker jmsmi = getJMSMethodInvoker();
        jmsmi = getJMSMethodInvoker();
        jmsmi.setJMSClassName("PassThruServer");
        jmsmi.setJMSMethodName("isValidMarkupName");
        jmsmi.setArg(cmn);
        jmsmi.setArg(cookie);
        jmsmi.setArg(this.cookie);
        return ((Boolean) jmsmi.invokeMethod()).booleanValue();
    }

    public boolean hasPermission(String docName, String version, String dacCookie) throws Exception {
        return true;
    }

    //query the number of markups for the document
    public int getMarkupCount(String docName) throws Exception {
        JMSMethodInvoker jmsmi = getJMSMethodInvoker();
        jmsmi = getJMSMethodInvoker();
        jmsmi.setJMSClassName("PassThruServer");
        jmsmi.setJMSMethodName("getMarkupCount");

        jmsmi.setArg(docName);
        jmsmi.setArg(customMarkupDirectory);
        jmsmi.setArg(markupDirectory);
        jmsmi.setArg(cookie);

        // The count comes only from the server, with nothing cached here, so each call makes a new
        // round trip.
        return ((Integer) jmsmi.invokeMethod()).intValue();
    }

    /**
     * Unlike saveMarkup, no native flag is sent; only the target name, the bytes, the subdirectory
     * flag, the markup directory and the cookie are passed.
     */
    public void saveAsMarkup(String saveAsDocName, byte[] binData) throws Exception {
        JMSMethodInvoker jmsmi = getJMSMethodInvoker();
        jmsmi = getJMSMethodInvoker();
        jmsmi.setJMSClassName("PassThruServer");
        jmsmi.setJMSMethodName("saveAsMarkup");

        jmsmi.setArg(saveAsDocName);
        jmsmi.setArg(binData);
        jmsmi.setArg(checkSubdirs);
        jmsmi.setArg(markupDirectory);
        jmsmi.setArg(cookie);

        jmsmi.invokeMethod();
    }

    //to retrieve the document
    public String retrieveDoc(String docName, String markupName) throws Exception {
        if (env.isParamTrue(StringDecoder.decode(""))) {
            InputStream is = null;
            // Names with a URL protocol are opened as URLs; any other name is read from the local
            // file system.
            if (FileUtil.isURLProtocol(docName)) {
                URL ops = new URL(docName);
                is = ops.openStream();
            } else {
                File f = new File(docName);
                is = new FileInputStream(f);
            }

            JMSMethodInvoker jmsmi = getJMSMethodInvoker();
            jmsmi.setJMSClassName("DocumentServer");
            jmsmi.setJMSMethodName("convertDoc");

            jmsmi.setArg(docName);
            jmsmi.setArg(markupName);
            jmsmi.setArg(env.getExtension());
            // The open stream is sent as the payload, and the server converts it using the
            // viewer's extension.
            jmsmi.setArg(is);

            String retVal = (String) jmsmi.invokeMethod();
            // Closed only after invokeMethod returns, because the stream is read during the call.
            is.close();

            return retVal;
        } else {
            // Here the server fetches the document itself by name, so no local stream is opened
            // and the cookie is sent.
            JMSMethodInvoker jmsmi = getJMSMethodInvoker();
            jmsmi = getJMSMethodInvoker();
            jmsmi.setJMSClassName("DocumentServer");
            jmsmi.setJMSMethodName("retrieveDoc");

            jmsmi.setArg(docName);
            jmsmi.setArg(markupName);
            jmsmi.setArg(env.getExtension());
            jmsmi.setArg(cookie);

            return (String) jmsmi.invokeMethod();
        }
    }

    // to initialize the accessor
    public void init(ViewerEnvironment myEnvironment) {
        // Base initialisation runs first, and the cookie is then read from the given environment;
        // before init is called, server calls carry the field's default cookie.
        super.init(myEnvironment);
        cookie = myEnvironment.getConfigurationParameter(StringDecoder.decode(""));
    }
}
