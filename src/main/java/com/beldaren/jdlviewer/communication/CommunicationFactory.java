/*
 * Holds connection settings and builds the JMSMethodInvoker that matches the protocol string. An
 * https protocol gives a secure servlet invoker and an http one gives a plain servlet invoker.
 * Both receive httpHost and httpPort, with the JMS host and port passed in the query string. Any
 * other protocol gives a socket invoker that receives hostname and port directly.
 */
package com.beldaren.jdlviewer.communication;

import com.beldaren.jdlviewer.util.Resource;

import unnamed.StringDecoder;

public class CommunicationFactory {
	private String clientServerProtocol;
	private String hostname;
	private int port;
	private String username;
	private String servletLocation;
	private String httpHost;
	private int httpPort;


	public CommunicationFactory(String clientServerProtocol, String hostname,String port,
						String username, String servletLocation, String httpHost, String httpPort){
		this.clientServerProtocol=clientServerProtocol;
		this.hostname=hostname;
		try{
			// A port that does not parse is printed and leaves the field at 0; for example, "80a"
			// yields 0.
			this.port=Integer.parseInt(port);
		}catch(Exception e){
			e.printStackTrace();
		}
		this.username=username;
		this.servletLocation=servletLocation;
		this.httpHost=httpHost;
		try{
			this.httpPort= Integer.parseInt(httpPort);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public JMSMethodInvoker getMethodInvoker(){
		JMSMethodInvoker methodInvoker=null;
		// https is tested first because any string containing it also contains http. A null
		// protocol throws NullPointerException here.
		if(clientServerProtocol.indexOf("https")!=-1){
			//secure servlet
			String URL=servletLocation+"?jmshost="+hostname+"&jmsport="+port;
			methodInvoker=new JMSMethodInvokerSecureServlet(httpHost,httpPort,URL,username,Resource.getIGCResourceBundle());
		}else if(clientServerProtocol.indexOf("http")!=-1){
			//non-secure servlet
			String URL=servletLocation+"?jmshost="+hostname+"&jmsport="+port;
			methodInvoker=new JMSMethodInvokerServlet(httpHost,httpPort,URL,username,Resource.getIGCResourceBundle());
		}else{
			//non-secure socket connection
			methodInvoker=new JMSMethodInvokerSocket(hostname,port,username,Resource.getIGCResourceBundle());
		}


		return methodInvoker;

	}
	// XORs each character with a repeating five-value key
	private static String decryptCommunicationString(String message){
		char[] chars = message.toCharArray();
		for (int i = 0; i < chars.length; i++){
			int key;
			switch (i % 5){
				case 0: key = 65; break;
				case 1: key = 10; break;
				case 2: key = 32; break;
				case 3: key = 105; break;
				default: key = 50; break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars);
	}
}
