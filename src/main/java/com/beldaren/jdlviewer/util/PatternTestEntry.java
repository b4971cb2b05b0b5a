/*
 * Parses one textual pattern-test entry into a byte pattern, a range of start offsets and a list
 * of extensions, then reports whether a byte buffer holds that pattern within the range. The
 * constructor splits the text with decomposeString, which turns hex-marked sections into
 * characters through hexifyString, and then fills the fields that test and getExtensionList read.
 * Separators and messages come from StringDecoder.decode, some passed through decryptString.
 */
package com.beldaren.jdlviewer.util;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.StringDecoder;

/**
 * This class encapsulates a pattern test entry. Each entry specifies what
 * byte pattern is to be located, the range of offsets in which to look for
 * the pattern, and the extension(s) that belong to the pattern.
 */
public class PatternTestEntry {

    /**
     * Together with byteOffsetMin, this is an inclusive range of start positions that test tries,
     * though it stops earlier near the buffer's end.
     */
    protected int    byteOffsetMax=0;
    protected int    byteOffsetMin=0;
    protected String pattern=null;
    /**
     * Comes from pattern.getBytes(), so it uses the platform default charset.
     */
    protected byte[] patternBytes=null;
    protected Vector extensionList=null;

    /**
     * Builds the entry from its textual form; throws if the entry does not
     * consist of exactly five components.
     *
     */
    public PatternTestEntry(String gifpatternEntry) throws IOException {

        //  Decompose the entry into a vector.
        Vector vec = decomposeString(gifpatternEntry);

        //  Test for proper number of components.
        if (vec.size()==5) {
            // Integer.parseInt throws NumberFormatException if this component or the next one is
            // not a decimal integer.
            this.byteOffsetMin = Integer.parseInt((String) vec.elementAt(1));
            this.byteOffsetMax = Integer.parseInt((String) vec.elementAt(2));
            this.pattern = (String) vec.elementAt(3);
            this.patternBytes = this.pattern.getBytes();
            // The first component holds the extensions, which are split further by
            // buildExtensions.
            this.buildExtensions((String) vec.elementAt(0));
        } else {
            // Any component count other than five is rejected, so no field is filled in for a
            // malformed entry.
            throw new IOException(decryptString(StringDecoder.decode("")));
        }
    }

    /**
     * Test the supplied byte array for this pattern. Returns true if the
     * pattern was found.
     *
     */
	public boolean test(final byte[] bytes) {
	
        // found starts false, so a buffer too short for any offset in the range returns false.
        boolean found = false;
        for (int i=this.byteOffsetMin; i <= this.byteOffsetMax; i++) {
            // Start positions end before bytes.length minus the pattern length: with a 10-byte
            // buffer and a 3-byte pattern, offsets 0 to 6 are tried even if byteOffsetMax is 20.
            if (i >= (bytes.length-this.patternBytes.length))
                break;
            for (int j=0; j<this.patternBytes.length; j++) {
                // found holds only the latest byte comparison; the inner loop leaves it true only
                // when every pattern byte matched.
                found = bytes[i+j] == this.patternBytes[j];
                if (! found)
                    break;
            }
            if (found) break;
        }
        return found;
    }
    
    protected void buildExtensions(String extensions) {
        StringTokenizer st = new StringTokenizer(extensions, StringDecoder.decode(""));
        // The tokens are counted first so the vector is created with exactly that capacity.
        int size = st.countTokens();
        this.extensionList = new Vector(size);
        try {
            for (int i=0; i<size; i++) {
                String ext = new String(st.nextToken());
                this.extensionList.addElement(ext);
            }
        } catch (java.util.NoSuchElementException nse) {
            // If the tokenizer runs out early, the list keeps the extensions added so far.
            return;
        }
    }

    /**
     * Return the extension list.
     *
     */
    public Vector getExtensionList() {
        return( this.extensionList );
    }

    /**
     * Decompose a string into a vector.
     *
     */
    protected Vector decomposeString(String entry) throws NoSuchElementException {
        Vector vec = new Vector();
        // Passing true makes the delimiters come back as tokens, so the loop can spot markers and
        // drop separators itself.
        StringTokenizer st = new StringTokenizer(entry, decryptString(StringDecoder.decode("")), true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.equals(StringDecoder.decode("")))
            {
                //  The following part is hex encoded and must be followed by a terminator.
                String hex = hexifyString(st.nextToken(StringDecoder.decode("")));
                // Nothing left after the hex part means the terminator is missing, and the entry
                // is rejected.
                if (!st.hasMoreTokens())
                    throw new NoSuchElementException(decryptString(StringDecoder.decode("")));
                vec.addElement(hex);
                // Consumes the terminator and, by passing the first delimiter set again, puts the
                // tokenizer back on its original delimiters.
                st.nextToken(decryptString(StringDecoder.decode("")));
                continue;
            }
            // Tokens equal to any of these five decoded values are treated as separators and left
            // out of the vector.
            if (!token.equals(StringDecoder.decode("")) && !token.equals(StringDecoder.decode("")) &&
                !token.equals(StringDecoder.decode("")) && !token.equals(StringDecoder.decode("")) &&
                !token.equals(StringDecoder.decode("")))
                vec.addElement(token);
        }
        return( vec );
    }

    protected String hexifyString(String str) {
        String returnStr = null;
        String tmpStr1 = null;
        // Delimiters are returned as tokens, so the loop below must skip them itself.
        StringTokenizer st = new StringTokenizer(str, StringDecoder.decode(""), true);
        tmpStr1 = st.nextToken();
        if (!tmpStr1.equals(StringDecoder.decode(""))) {
            returnStr = new String(tmpStr1);
            tmpStr1 = null;
            if (st.hasMoreTokens())
            {
                tmpStr1 = st.nextToken();
            }
        }
		
        while (true)
        {
			
            if (st.hasMoreTokens() && tmpStr1.length()<=2)
            {
        		if (tmpStr1.equals(StringDecoder.decode("")))
        		{
        			tmpStr1 = st.nextToken();
        			continue;
        		}
        		// Each token of up to two hex digits becomes one character, so "41" parses to 65
        		// and adds 'A'.
        		String c1 = String.valueOf((char) Integer.valueOf(tmpStr1, 16).intValue());
        		if (returnStr == null)
        			returnStr = new String(c1);
        		else
        			returnStr = returnStr.concat(c1);
        		tmpStr1 = st.nextToken();
        		continue;
            }
            //  Last token reached.
            if (!st.hasMoreTokens() && tmpStr1 == null)
                break;
            // A longer token gives one character from its first two hex digits, then the rest is
            // appended as is and parsing stops: "41xyz" adds "Axyz".
            if (tmpStr1.length()>2) {
                String c1 = new String(tmpStr1.substring(0,2));
                tmpStr1 = tmpStr1.substring(2);
                c1=String.valueOf((char) Integer.valueOf(c1, 16).intValue());
                if (returnStr == null)
                    returnStr = new String(c1);
                else
                    returnStr = returnStr.concat(c1);
                returnStr = returnStr.concat(tmpStr1);
                break;
            }
            String c1 = String.valueOf((char)Integer.valueOf(tmpStr1, 16).intValue());
            if (returnStr == null)
                returnStr = new String(c1);
            else
                returnStr = returnStr.concat(c1);
            break;
        }

        return returnStr;
    }
    
    
    /**
     * XORs each character with one of five constants in turn, cycling by position, so applying it
     * twice returns the input.
     */
    private static String decryptString(final String str) {
        char[] result = str.toCharArray();
        int SHIFT01 = 85 ;
        int SHIFT02 = 44 ;
        int SHIFT03 = 2 ;
        int SHIFT04 = 5 ;
        int SHIFT05 = 109 ;
        for (int x=0, i=0, len=result.length; x<len ; x++) {
            switch ( i++ % 5 )
            {
                case 0: result[x] = (char) (SHIFT01^result[x]); break;
                case 1: result[x] = (char) (SHIFT02^result[x]); break;
                case 2: result[x] = (char) (SHIFT03^result[x]); break;
                case 3: result[x] = (char) (SHIFT04^result[x]); break;
                case 4: result[x] = (char) (SHIFT05^result[x]); break;
                default : break;
            }
        }
        return new String(result);
    }

}
