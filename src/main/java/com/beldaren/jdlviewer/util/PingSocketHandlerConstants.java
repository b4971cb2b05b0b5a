package com.beldaren.jdlviewer.util;

/**
 * The messages a client writes, in place of a method call, to the Brava server's socket.
 * A method call starts with <code>JMSMethodInvoker.CLIENTID</code>; these start with a byte
 * no call starts with. The server answers a ping with the ping message itself.
 */
public interface PingSocketHandlerConstants {
	/** Asks whether the server is running; the server writes the same four bytes back. */
	byte[] JMS_MSGID_PING = {'P', 'I', 'N', 'G'};
	/** Asks the server to finish the calls it is running, then stop. */
	byte[] JMS_MSGID_TERMINATE = {'T', 'E', 'R', 'M'};
	/** Asks the server to stop at once. */
	byte[] JMS_MSGID_TERMINATE_NOW = {'K', 'I', 'L', 'L'};
}
