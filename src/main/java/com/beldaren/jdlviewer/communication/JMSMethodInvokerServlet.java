/*
 * Makes a remote call over plain HTTP. It opens a URLConnection to the inherited host and port
 * with the query path built by CommunicationFactory, writes the call into the request body with
 * sendCall, and decodes the reply stream with receiveResult. The secure subclass repeats this flow
 * with its own connection settings.
 */
package com.beldaren.jdlviewer.communication;

import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.IGCResourceBundle;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import unnamed.StringDecoder;

public class JMSMethodInvokerServlet extends JMSMethodInvokerSocket{
	String urlStr;
	URLConnection uc;

	public JMSMethodInvokerServlet(String host, int port, String url,String user, IGCResourceBundle res){
		super(host,port,user,res);
		this.urlStr = url;
	}

	public Object invokeMethod()throws Exception{
		InputStream is = null;
		DataOutputStream dos = null;
		OutputStream os =null;
		URL urlForServlet = null;
        try {
        	// If the URL is malformed, urlForServlet stays null; openConnection then throws, and
        	// the broad catch below turns that into the IOException.
        	urlForServlet = new URL("http",hostname,port,urlStr);
        	ClientLog.getInstance().debug(urlForServlet.toString());
        } catch (MalformedURLException e) {
          e.printStackTrace();
        }

		try{
	        this.uc = urlForServlet.openConnection();
	        this.uc.setUseCaches(true);
	        // setDefaultUseCaches changes the default for URLConnections opened afterwards, not
	        // only for this one.
	        this.uc.setDefaultUseCaches(true);
	        this.uc.setAllowUserInteraction(false);
	        this.uc.setRequestProperty("Content-Type","application/octet-stream");
	        this.uc.setRequestProperty("Accept","application/octet-stream");
	        this.uc.setDoOutput(true);
	        this.uc.setDoInput(true);
	        this.uc.setRequestProperty("Cache-Control","no-cache");
	        // A value of 0 means no If-Modified-Since header is sent.
	        this.uc.setIfModifiedSince(0l);
	        os = this.uc.getOutputStream();
	        dos = new DataOutputStream(os);
	        sendCall(dos);
	        // The body stream is closed before reading, so the whole call is written before the
	        // response is requested.
	        os.close();
	        is = this.uc.getInputStream();
        }
        catch(Exception ioe){
		  ClientLog.getInstance().error(ioe);
		  // The cause goes to ClientLog; callers see only an IOException whose text comes from
		  // res.
		  throw new IOException(res.getString("The document server could not be reached."));
        }finally{
		    // Cleared on success and failure alike, so every call needs its arguments set again.
		    this.args = null;
		}

        Object rtn;
        try{
        	// If decoding fails, the response stream is closed quietly before the exception is
        	// rethrown.
        	rtn = this.receiveResult(is);
        }catch(Exception e){
        	closeQuietly(is);
        	throw e;
        }
        // A stream result keeps the response open for the caller to read and close; any other
        // result closes all streams first.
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
  // XORs each character with a repeating five-value key
  private static String decodeText(String message){
    char[] chars = message.toCharArray();
    for (int i = 0; i < chars.length; i++){
      int key;
      switch (i % 5){
        case 0: key = 120; break;
        case 1: key = 53; break;
        case 2: key = 51; break;
        case 3: key = 55; break;
        default: key = 98; break;
      }
      chars[i] = (char) (key ^ chars[i]);
    }
    return new String(chars);
  }
}
