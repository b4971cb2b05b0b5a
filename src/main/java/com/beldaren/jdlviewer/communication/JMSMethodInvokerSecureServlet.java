/*
 * Makes a remote call over HTTPS. It builds an https URL from the inherited host, port and path,
 * writes the call with sendCall, and decodes the reply with receiveResult. Unlike the plain
 * servlet invoker, it turns caching off for the connection and sends a User-Agent header taken
 * from CustomPanel.
 */
package com.beldaren.jdlviewer.communication;

import com.fennorio.dms.common.CustomPanel;
import com.beldaren.jdlviewer.util.IGCResourceBundle;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import unnamed.StringDecoder;

public class JMSMethodInvokerSecureServlet extends JMSMethodInvokerServlet{

  public JMSMethodInvokerSecureServlet(String host, int port, String url,String user, IGCResourceBundle res){
    super(host,port,url,user,res);
  }

  public Object invokeMethod() throws Exception{
    InputStream is = null;
    DataOutputStream dos = null;
    OutputStream os = null;
    URL urlForServlet = null;
    try {
    urlForServlet = new URL("https",this.hostname,this.port,this.urlStr);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    try{
    // Open a connection to the servlet
      this.uc = urlForServlet.openConnection();
      // Applies to this connection only, unlike the setDefaultUseCaches call in the plain servlet
      // invoker.
      this.uc.setUseCaches(false);
      this.uc.setAllowUserInteraction(false);
      this.uc.setRequestProperty("Content-Type","application/octet-stream");
      this.uc.setRequestProperty("Accept","application/octet-stream");     
      this.uc.setIfModifiedSince(0l);
      // Inform the Connection, we want to send OUTPUT 
      this.uc.setDoOutput(true);
      // Inform the Connection, we want to receive INPUT 
      this.uc.setDoInput(true);

      this.uc.setRequestProperty("Cache-Control","no-cache");

      // Set the desired http header.
      this.uc.setRequestProperty("User-Agent" ,CustomPanel.userAgent);
      
      os = this.uc.getOutputStream();
      dos = new DataOutputStream(os);
      this.sendCall(dos);
      // Closing dos also closes os, so the request body is complete before getInputStream fetches
      // the response.
      dos.flush();
      dos.close();
      os.close();
      is = this.uc.getInputStream();

    }
    catch(IOException ioe){
      ioe.printStackTrace();
      // The cause is only printed; callers get a fixed English message rather than one looked up
      // in res.
      throw new IOException("The document server could not be reached.");			
    }finally{
      // Cleared on success and failure alike, so a retry must set its arguments again.
      this.args = null;
    }

    Object rtn;
    try{
    	rtn = this.receiveResult(is);
    }catch(Exception e){
    	// Closes the response stream before rethrowing, so a failed decode does not leave it open.
    	closeQuietly(is);
    	throw e;
    }
    // An InputStream result is returned with the response still open, and the caller must close
    // it; other results close every stream below.
    if(rtn instanceof InputStream)
    	return rtn;
    if(is!=null){
    	try{
    		is.close();
    	}catch(Exception e){}
    }
    if(os!=null){
    	try{
    		os.close();
    	}catch(Exception e){}
    }
    if(dos!=null){
    	try{
    		dos.close();
    	}catch(Exception e){}
    }
    
    return rtn;
  }
}
