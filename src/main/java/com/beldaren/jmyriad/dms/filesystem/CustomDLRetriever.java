/*
 * Fetches display-list streams from a remote DocumentServer by filling the environment's JMS
 * method invoker with a class name, a method name and ordered arguments, then casting the result
 * to an InputStream. getXDL records the requested page number. Later getDL and getDLs calls on
 * multi-source documents build their component key with that number appended, so getXDL should
 * come first for the key to match the page. getDL and getDLs log failures and return null, while
 * getXDL logs and rethrows.
 */
package com.beldaren.jmyriad.dms.filesystem;

import com.beldaren.jdlviewer.communication.JMSMethodInvoker;
import com.beldaren.jdlviewer.renderer.DLRetriever;
import com.beldaren.jdlviewer.renderer.IntegrationWrapper;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.io.IOException;
import java.io.InputStream;

import unnamed.StringDecoder;

public class CustomDLRetriever implements DLRetriever {
    private ViewerEnvironment env;

    /**
     * Page number from the last getXDL call; it stays 0 until then.
     */
    private int m_multiSourcePageIndex = 0;

    public InputStream getDLs(String componentKey, String[] dlNames, IntegrationWrapper iw) throws IOException {
	InputStream dlsInputStream = null;
	String dlComponentKey = componentKey;

	// For example, key "doc" with index 3 becomes "doc3"; single-source documents keep the key
	// unchanged.
	if (iw.isMultiSourceDocument()) {
	    dlComponentKey = new StringBuffer(String.valueOf(componentKey)).append(m_multiSourcePageIndex).toString();
	}
	try {
	    JMSMethodInvoker jmsInvoker = env.getJMSMethodInvoker();
	    jmsInvoker.setJMSClassName("DocumentServer");
	    jmsInvoker.setJMSMethodName("getDLs");
	    jmsInvoker.setArg(dlComponentKey);
	    jmsInvoker.setArg(dlNames);
	    jmsInvoker.setArg(iw.getDocVersion(dlComponentKey));
	    // The argument order must match the server method's parameters; any failure leaves the
	    // result null.
	    dlsInputStream = (InputStream)jmsInvoker.invokeMethod();
	} catch (Exception ex) {
	    ClientLog.getInstance().error(ex);
	}
	
	return dlsInputStream;
    }

    public InputStream getDL(String componentKey, String dlName, IntegrationWrapper iw) throws IOException {
	InputStream dlInputStream = null;
	String dlComponentKey = componentKey;
	
	if (iw.isMultiSourceDocument()) {
	    dlComponentKey = new StringBuffer(String.valueOf(componentKey)).append(m_multiSourcePageIndex).toString();
	}
	try {
	    JMSMethodInvoker jmsInvoker = env.getJMSMethodInvoker();
	    jmsInvoker.setJMSClassName("DocumentServer");
	    jmsInvoker.setJMSMethodName("getDL");
	    jmsInvoker.setArg(dlName);
	    // Only the name and version are sent; the adjusted key is used just to look up the
	    // version.
	    jmsInvoker.setArg(iw.getDocVersion(dlComponentKey));
	    dlInputStream = (InputStream)jmsInvoker.invokeMethod();
	} catch (Exception ex) {
	    ClientLog.getInstance().error(ex);
	}

	return dlInputStream;
    }
    
    public CustomDLRetriever(ViewerEnvironment env) {
        this.env = env;
    }

    public InputStream getXDL(String projectName, int pageNo, IntegrationWrapper iw)
        throws Exception
    {
	InputStream dlInputStream = null;
	String version = iw.getDocVersion(projectName);
	String docKey = null;
	String docName = projectName;
	// Stored before the request, so later DL lookups use this page even if the request fails.
	m_multiSourcePageIndex = pageNo;

	if(ClientLog.getInstance().isLogLevel(1)) {
	    ClientLog.getInstance().debug
		(new StringBuffer(StringDecoder.decode("")).append(projectName).append(StringDecoder.decode(""))
		 .append(version).append(StringDecoder.decode("")).append(pageNo).toString());
	}
		
	try {
	    JMSMethodInvoker jmsInvoker = env.getJMSMethodInvoker();

	    jmsInvoker.setJMSClassName("DocumentServer");
	    jmsInvoker.setJMSMethodName("getXDL");
	    jmsInvoker.setArg(projectName);
	    jmsInvoker.setArg(docName);
	    jmsInvoker.setArg(pageNo);
	    jmsInvoker.setArg(version);
	    jmsInvoker.setArg(0);
	    jmsInvoker.setArg(env.isConvertOnClient());
	    dlInputStream = (InputStream)jmsInvoker.invokeMethod();
	} catch (Exception ex) {
	    ClientLog.getInstance().error(ex);
	    // Unlike getDL and getDLs, a failure here reaches the caller after logging.
	    throw ex;
	}
	
	return dlInputStream;
    }

    /**
     * The environment stays null, while every fetch method calls env to get its invoker.
     */
    public CustomDLRetriever() {
        env = null;
    }

    public boolean supportComplexInputStream() {
	return true;
    }
}
