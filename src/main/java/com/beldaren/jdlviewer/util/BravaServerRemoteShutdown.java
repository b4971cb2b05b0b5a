/*
 * Command-line client that checks or stops a server over TCP, using host, port and shutdown taken
 * from name=value arguments. With shutdown=true it sends a terminate-now message, and with
 * shutdown=false it only pings and prints whether the server answered. Every ping and shutdown
 * call opens a new socket into the one static field, so each call replaces the socket left by the
 * previous one.
 */
package com.beldaren.jdlviewer.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

import unnamed.StringDecoder;

public class BravaServerRemoteShutdown implements PingSocketHandlerConstants {

	private static Socket bravaServerShutdownSocket;

	private static Hashtable arguments = new Hashtable();

	public static void main(String[] args) {
		String bInClientMode, bShutDownServer, portNo;

		// Arguments without '=' are skipped, and a repeated name keeps its last value.
		for (int i = 0; i < args.length; i++) {
			int equals = args[i].indexOf("=");
			if (equals != -1) {
				arguments.put(args[i].substring(0, equals), args[i]
						.substring(equals + 1));
			}
		}
        bInClientMode = (String) arguments.get("host");
    // A missing or non-numeric port makes socket creation fail, so the server is reported as not
    // running and shutdown does nothing.
    portNo = (String) arguments.get("port");

		bShutDownServer = (String) arguments.get("shutdown");

		if ("true".equalsIgnoreCase(bShutDownServer)) {
			shutDownServer(bInClientMode, portNo);
			System.out.println("The server was asked to stop.");		
			return;
		}
		// Any shutdown value other than true or false, including a missing one, ends the program
		// without output.
		if (!"false".equalsIgnoreCase(bShutDownServer))
			return;
		if (isBravaServerRunning(bInClientMode, portNo))
			System.out.println("The server is running.");
		else
			System.out.println("The server is not running.");
	}

	// Removes the XOR mask from an encoded string constant.
	private static String decodeString(String inString) {
		char[] inBytes = inString.toCharArray();
		for (int i = 0; i < inBytes.length; i++) {
			switch (i % 5) {
			case 0:
				inBytes[i] = (char)(inBytes[i] ^ 0x70);
				break;
			case 1:
				inBytes[i] = (char)(inBytes[i] ^ 0x40);
				break;
			case 2:
				inBytes[i] = (char)(inBytes[i] ^ 0x31);
				break;
			case 3:
				inBytes[i] = (char)(inBytes[i] ^ 0x3f);
				break;
			default:
				inBytes[i] = (char)(inBytes[i] ^ 0x6e);
				break;
			}				
		}
		return new String(inBytes);
	}
     

	/**
	 * Works like shutDownServer but sends the plain terminate message instead of terminate-now.
	 */
	public static void shutDownServerCleanly(String host, String portNo) {
		if (!isBravaServerRunning(host, portNo))
			return;
		if (createSocketToBravaServer(host, portNo)) {
			try {
				OutputStream os = bravaServerShutdownSocket.getOutputStream();
				os.write(PingSocketHandlerConstants.JMS_MSGID_TERMINATE);
				os.flush();
				os.close();
				bravaServerShutdownSocket.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Any failure, such as a refused connection or a bad port, returns false and leaves the
	 * previous socket in the field.
	 */
	private static boolean createSocketToBravaServer(String host, String portNo) {
		try {
			bravaServerShutdownSocket = new Socket(host, Integer
					.parseInt(portNo));
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static boolean isBravaServerRunning(String host, String portNo) {
		boolean bServerRunning = false;
		if (createSocketToBravaServer(host, portNo)) {
			try {
				OutputStream os = bravaServerShutdownSocket.getOutputStream();
				os.write(PingSocketHandlerConstants.JMS_MSGID_PING);
				os.flush();
				InputStream is = bravaServerShutdownSocket.getInputStream();
				byte[] buf = new byte[4];
				// A single read may fill fewer than four bytes; only the first byte is compared
				// with the first byte of the ping message.
				is.read(buf, 0, 4);
								
				if (PingSocketHandlerConstants.JMS_MSGID_PING[0] == buf[0])
					bServerRunning = true;
			} catch (IOException ex) {
				bServerRunning = false;
			}

			try {
				bravaServerShutdownSocket.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return bServerRunning;
	}

	public static void shutDownServer(String host, String portNo) {
		if (!isBravaServerRunning(host, portNo))
			return;
		// The ping closed its own connection, so a second one is opened for the terminate message.
		if (createSocketToBravaServer(host, portNo)) {
			try {
				OutputStream os = bravaServerShutdownSocket.getOutputStream();
				os.write(PingSocketHandlerConstants.JMS_MSGID_TERMINATE_NOW);
				os.flush();
				os.close();
				bravaServerShutdownSocket.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	} 
}
