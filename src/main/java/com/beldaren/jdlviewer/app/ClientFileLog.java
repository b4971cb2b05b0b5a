/*
 * Appends text lines to a log file on disk and shrinks the file when it grows past a size limit.
 * log sets up the default path and limit through setLogfile when none is set. Under the instance
 * lock it then truncates if needed and writes a one-time header of product name, product version
 * and build version before the message. The inherited versionLogged flag tracks that header, and
 * truncateFile clears it so the header is written again. getInstance hands out one shared instance
 * that it creates on first call.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Resource;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;

import unnamed.StringDecoder;

public class ClientFileLog extends ClientLog
{
    protected String logfile = null;
    protected int logmax = 0;

    protected void log(String string)
    {
        // Null messages are dropped before any file setup happens.
        if(string == null)
        {
            return;
        }

        // A first call with no earlier setLogfile picks the system-property path and the 2000000
        // limit.
        if (logfile == null)
        { 
            // use system defaults
            setLogfile(null,0); 
        }

        File f = new File(logfile);
        // Locks the instance so the size check, truncation and append happen as one step for
        // threads sharing this logger.
        synchronized (this)
        {
            
            // first truncate the file if needed
            if (f.length() > logmax)
            {
                truncateFile(f);
            }

            try
            {
                // Opens in append mode. A new writer is opened and closed for each message, so
                // every line is written out when it returns.
                FileWriter fw = new FileWriter(logfile, true);
                
                // The header is written at most once until truncateFile resets the flag.
                if (!versionLogged)
                {
                    fw.write(decodeLogString(StringDecoder.decode(""))+getResource("ProductName")+StringDecoder.decode(""));
                    fw.write(System.getProperty("line.separator"));
                    fw.write(decodeLogString(StringDecoder.decode(""))+getResource("ProductVersion")+StringDecoder.decode(""));
                    fw.write(System.getProperty("line.separator"));
                    fw.write(decodeLogString(StringDecoder.decode(""))+Resource.getIGCResourceBundle().getCoreString("BuildVersion")+StringDecoder.decode(""));
                    fw.write(System.getProperty("line.separator"));
                    
                    versionLogged = true;
                }
                
                fw.write(string);
                fw.write(System.getProperty("line.separator"));
                fw.close();
            }
            catch(Exception e)
            {
                // Write failures are printed and swallowed, so log never throws to its callers.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the string the viewer's resource bundle holds under the given key.
     */
    protected String getResource(String key)
    {
        return Resource.getIGCResourceBundle().getString(key);
    }

    // Reverses the XOR obfuscation of a string constant, cycling through five key values.
    private static String decodeLogString(String str)
    {
        char[] chars = str.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 105; break;
                case 1: key = 3; break;
                case 2: key = 91; break;
                case 3: key = 118; break;
                default: key = 120; break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        return new String(chars);
    }

    public void setLogfile(String file, int maxsize)
    {
        // a null value means use system default
        logfile = file;
        if (logfile == null)
        {
           // A null file name falls back to a system property for the path.
           logfile = System.getProperty(decodeLogString(StringDecoder.decode("")));
        }

        // a 0 value means use the default maximum size
        logmax = maxsize;
        // Only exactly 0 selects the default. A negative value is kept, and then every log call
        // truncates, since a file length is never negative.
        if (logmax == 0)
        {
            logmax = 2000000;
        }
        
        // assure the path exists...
        File f =  new File(logfile);
        // Missing parent directories are created. A bare file name has no parent and resolves
        // against the working directory.
        String ppath = f.getParent();
        if (ppath != null)
        {
            f = new File(ppath);
            if (!f.exists())
            {
                f.mkdirs();
            }
        }
    }
    
    
    private static ClientFileLog clientFileLog = null;

    public static ClientLog getInstance()
    {
        // Created lazily on the first call, without locking.
        if(clientFileLog == null)
        {
            clientFileLog = new ClientFileLog();
        }

        return clientFileLog;
    }

    private void truncateFile(File logFile)
    {
        // Reads the whole file into memory, deletes it and re-runs setLogfile on the same absolute
        // path and limit to recreate its directories. It then writes back a slice of the
        // characters indexed from the midpoint value and clears versionLogged so the next message
        // restores the header.
        int startPos = (int) logFile.length() / 2;
        if (BigInteger.valueOf(startPos).mod(new BigInteger("2")) == BigInteger.ONE)
        {
            startPos = 1;
        }
        char[] chars = new char[(int)logFile.length()];

        try
        {
            InputStreamReader fr = new FileReader(logFile);
            fr.read(chars, 0, (int)logFile.length());
            fr.close();
            logFile.delete();
            setLogfile(logFile.getAbsolutePath(), logmax);
            OutputStreamWriter fw = new FileWriter(logFile);
            fw.write(chars, startPos-1, startPos);
            fw.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }        
        versionLogged = false;
    }
}
