/*
 * Sends one method call to a remote document server over a new TCP socket and decodes the typed
 * reply. invokeMethod opens the socket, sendCall writes a tagged binary request (client id, user,
 * class name, method name, then each argument with a type tag) and receiveResult reads the reply,
 * optionally gzip-compressed, turning its type tag into a boxed value, byte array, string, string
 * array or the open stream itself. It shares clientID, args and res with its superclass: the reply
 * overwrites clientID, and args is cleared after every send. The socket is closed on any failure
 * and after any result that is not a stream.
 */
package com.beldaren.jdlviewer.communication;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.IGCResourceBundle;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.zip.GZIPInputStream;

import unnamed.StringDecoder;

/**
 * Each instance is fixed to one host, port and user at construction, while clientID carries over
 * between calls, so the next request sends whatever id the server last returned.
 */
public class JMSMethodInvokerSocket extends JMSMethodInvoker
{
    protected int port;
    protected String hostname;
    protected String username;

    protected Object receiveResult(InputStream is) throws Exception
    {
        Object retval = null;
        DataInputStream dis;

        // a leading ZIPPED byte marks a gzip-compressed reply
        byte firstByte = (byte)is.read();
        if (firstByte == ZIPPED)
        {
            // GZIPInputStream reads the gzip header in its constructor, so a reply marked ZIPPED
            // that carries no valid gzip data fails here with an IOException.
            dis = new DataInputStream(new GZIPInputStream(is));
        }
        else
        {
            dis = new DataInputStream(is);
        }

        int id = dis.readInt();
        // The reply's id always wins: later calls through sendCall send this id back to the
        // server.
        if (clientID != id)
        {
            clientID = id;
        }
        
        byte retType = 0;
        // A reply may end right after the id, in which case retType stays 0 and, unless 0 equals
        // one of the type constants, null is returned.
        try
        {
            retType = dis.readByte();
        }
        catch (EOFException expected) { }

        if (retType == EXCEPTION)
        {
            // exception message
            byte[] ebuffer = readBytes(dis, dis.readInt());
            String emsg = new String(ebuffer);
            throw new Exception(emsg);
        }
        else if (retType == JMSEXCEPTION)
        {
            // localization key of an exception message
            byte[] ebuffer = readBytes(dis, dis.readInt());
            String emsgKey = new String(ebuffer);
            String emsg = null;

            // The Exception thrown inside this try is not a MissingResourceException, so it passes
            // through to the caller; only a key absent from the bundle falls back to the raw key
            // as the message.
            try
            {
                emsg = (res == null) ? emsgKey : res.getString(emsgKey);
                throw new Exception(emsg);
            }
            catch (MissingResourceException fallback)
            {
                throw new Exception(emsgKey);
            }
        }
        else if (retType == INPUTSTREAM)
        {
            // The caller gets the live DataInputStream positioned after the type byte and becomes
            // responsible for it, because invokeMethod leaves the socket open for this result.
            retval = dis;
        }
        else if (retType == BYTE)
        {
            retval = new Byte(dis.readByte());
        }
        else if (retType == SHORT)
        {
            retval = new Short(dis.readShort());
        }
        else if (retType == INTEGER)
        {
            retval = new Integer(dis.readInt());
        }
        else if (retType == LONG)
        {
            retval = new Long(dis.readLong());
        }
        else if (retType == FLOAT)
        {
            retval = new Float(dis.readFloat());
        }
        else if (retType == DOUBLE)
        {
            retval = new Double(dis.readDouble());
        }
        else if (retType == BYTEARRAY)
        {
            // A negative size is rejected by readBytes, and the bytes are read in chunks, so a
            // large declared size costs memory only as data actually arrives.
            int arraysize = dis.readInt();
            byte[] buffer = readBytes(dis, arraysize);
            retval = buffer;
        }
        else if (retType == STRING)
        {
            retval = dis.readUTF();
        }
        else if (retType == STRINGARRAY)
        {
            int size = dis.readInt();
            // A size of 0 yields an empty String array rather than null.
            if (size < 0)
            {
                throw new IOException("Invalid array size: " + size);
            }
            ArrayList strings = new ArrayList();
            for (int i = 0; i < size; i++)
            {
                strings.add(dis.readUTF());
            }
            String[] stringArray = (String[])strings.toArray(new String[strings.size()]);
            retval = stringArray;
        }
        else if (retType == BOOLEAN)
        {
            retval = new Boolean(dis.readBoolean());
        }

        return retval;
    }

    /**
     * Runs one full round trip and returns the decoded result, or throws if the server cannot be
     * reached or sends an error reply.
     */
    public Object invokeMethod() throws Exception
    {
        Object retval = null;
        Socket sc = null;
        InputStream is = null;

        try
        {
            sc = new Socket(hostname, port);

            OutputStream os = sc.getOutputStream();
            DataOutputStream dos = new DataOutputStream(os);
            sendCall(dos);
            is = sc.getInputStream();
        }
        catch (IOException ioe)
        {
            closeQuietly(sc);
            // Only IOExceptions from opening the socket or getting its streams arrive here,
            // because sendCall rewraps its own failures as plain Exception, which the next handler
            // catches with the original message.
            throw new IOException(res.getString("The document server could not be reached."));
        }
        catch (Exception e)
        {
            closeQuietly(sc);
            throw e;
        }
        finally
        {
            // Clearing args here as well means a call that fails before sendCall runs still does
            // not carry its arguments into the next call.
            args = null;
        }

        try
        {
            retval = receiveResult(is);
        }
        catch (Exception e)
        {
            closeQuietly(sc);
            throw e;
        }
        // A stream result still needs the socket, so it is closed only for the other result types.
        if (!(retval instanceof InputStream))
        {
            closeQuietly(sc);
        }
        if (BravaBeanFactory.creationToggle)
        {
            enabledFlag = !enabledFlag;
        }
        return retval;
    }

    public JMSMethodInvokerSocket(String hostname, int port, String un, IGCResourceBundle res)
    {
        super();
        this.hostname = hostname;
        this.port = port;
        this.username = un;
        this.res = res;
    }

    /**
     * Every field is written as a tag byte followed by its value, and every string field is
     * written as an int byte count followed by the raw bytes.
     */
    protected void sendCall(DataOutputStream dos) throws Exception
    {
        try
        {
            dos.writeByte(CLIENTID);
            dos.writeInt(clientID);

            dos.writeByte(USER);
            // getBytes uses the platform default charset, and the prefix counts bytes, not
            // characters, so for example a five-letter name with one two-byte character is sent
            // with length 6.
            dos.writeInt(username.getBytes().length);
            dos.write(username.getBytes());

            dos.writeByte(CLASSNAME);
            dos.writeInt(className.getBytes().length);
            dos.write(className.getBytes());

            dos.writeByte(METHODNAME);
            dos.writeInt(methodName.getBytes().length);
            dos.write(methodName.getBytes());

            // A null argument list is sent as a count of 0 with no argument entries following.
            int nargs = (args == null) ? 0 : args.size();
            dos.writeByte(ARGCOUNT);
            dos.writeInt(nargs);

            if (args != null)
            {
                for (int i = 0, n = args.size(); i < n; i++)
                {
                    Object o = args.elementAt(i);
                    if (o instanceof Byte)
                    {
                        dos.writeByte(BYTE);
                        dos.writeByte(((Byte)o).byteValue());
                    }
                    else if (o instanceof Short)
                    {
                        dos.writeByte(SHORT);
                        dos.writeShort(((Short)o).shortValue());
                    }
                    else if (o instanceof Integer)
                    {
                        dos.writeByte(INTEGER);
                        dos.writeInt(((Integer)o).intValue());
                    }
                    else if (o instanceof Long)
                    {
                        dos.writeByte(LONG);
                        dos.writeLong(((Long)o).longValue());
                    }
                    else if (o instanceof Float)
                    {
                        dos.writeByte(FLOAT);
                        dos.writeFloat(((Float)o).floatValue());
                    }
                    else if (o instanceof Double)
                    {
                        dos.writeByte(DOUBLE);
                        dos.writeDouble(((Double)o).doubleValue());
                    }
                    else if (o instanceof byte[])
                    {
                        dos.writeByte(BYTEARRAY);
                        dos.writeInt(((byte[])o).length);
                        // Unlike single strings, which writeUTF limits to 65535 encoded bytes,
                        // byte arrays carry a 4-byte length, so their size is limited only by int
                        // range.
                        dos.write((byte[])o);
                    }
                    else if (o instanceof String)
                    {
                        dos.writeByte(STRING);
                        dos.writeUTF((String)o);
                    }
                    else if (o instanceof String[])
                    {
                        dos.writeByte(STRINGARRAY);
                        String[] s = (String[])o;
                        dos.writeInt(s.length);
                        for (int temp = 0; temp < s.length; temp++)
                          dos.writeUTF(s[temp]);
                    }
                    else if (o instanceof Boolean)
                    {
                        dos.writeByte(BOOLEAN);
                        dos.writeBoolean(((Boolean)o).booleanValue());
                    }
                    else if (o instanceof InputStream)
                    {
                        dos.writeByte(INPUTSTREAM);

                        // stream is sent in length-prefixed chunks, closed by an end marker
                        InputStream is = (InputStream)o;
                        // Each chunk carries its actual read count, so a stream of 250000 bytes
                        // goes out as chunks of 102400, 102400 and 45200 bytes when every read
                        // fills the buffer.
                        byte[] buffer = new byte[102400];
                        int read = 0;
                        while ((read = is.read(buffer)) >= 0)
                        {
                            dos.writeInt(read);
                            dos.write(buffer, 0, read);
                        }
                        dos.writeInt(-268435456);
                    }
                    else
                    {
                        throw new Exception(res.getString("This kind of argument cannot be sent to the document server."));
                    }
                }
            }
            // Four EOS bytes close the request; the stream is flushed only after them.
            dos.writeByte(EOS);
            dos.writeByte(EOS);
            dos.writeByte(EOS);
            dos.writeByte(EOS);
            dos.flush();
        }
        catch (Exception e)
        {
            // Rewrapping keeps only the message, so callers cannot tell an IOException from an
            // unsupported argument type by its class.
            throw new Exception(e.getMessage());
        }
        finally
        {
            // args is cleared whether or not sending succeeded, so each argument list is used for
            // one call only.
            args = null;
        }
    }

    /**
     * Close errors are swallowed so that cleanup after a failure cannot hide the exception already
     * being thrown.
     */
    protected static void closeQuietly(Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (IOException ignored) { }
        }
    }

    // reads length bytes in chunks, so the buffer grows only with data actually received
    private static byte[] readBytes(DataInputStream dis, int length) throws IOException
    {
        if (length < 0)
        {
            throw new IOException("Invalid length: " + length);
        }
        // The buffer never exceeds 8192 bytes: for a length of 20000 it reads 8192, 8192 and then
        // 3616 bytes; a length of 0 skips the loop and returns an empty array.
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0)
        {
            int n = Math.min(remaining, chunk.length);
            // readFully throws EOFException if the stream ends before n bytes arrive, so a short
            // reply never produces a partly filled array.
            dis.readFully(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    // XORs each character with a key that cycles through five values
    private static String decodeText(String in)
    {
        char[] chars = in.toCharArray();
        int length = chars.length;
        int val = 0;

        while (length != val)
        {
            int key;
            switch (val % 5)
            {
              case 0: key = 14;
                      break;
              case 1: key = 11;
                      break;
              case 2: key = 23;
                      break;
              case 3: key = 29;
                      break;
              default: key = 93;
                      break;
            }
            chars[val] = (char)((int)chars[val] ^ key);
            val++;
        }
        
        return new String(chars);
    }
}
