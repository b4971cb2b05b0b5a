/*
 * Registers four localized strings with DLInterface under ids 0 to 3. Each string is read from the
 * IGC resource bundle, using a key that passes first through StringDecoder.decode and then through
 * the local decode.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import unnamed.StringDecoder;

public class LocalizedStringsLoader {
    /**
     * Each id is paired with exactly one bundle key. A key missing from the bundle makes getString
     * throw, which stops the remaining registrations.
     */
    public static void registerStrings(ViewerEnvironment environment){
        DLInterface.getInstance(environment).addLocalizedString( 
                0, 
                Resource.getIGCResourceBundle().getString(
                        decode(StringDecoder.decode(""))
        ));
        DLInterface.getInstance(environment).addLocalizedString( 
                1, 
                Resource.getIGCResourceBundle().getString(
                        decode(StringDecoder.decode(""))
        ));
        DLInterface.getInstance(environment).addLocalizedString( 
                2, 
                Resource.getIGCResourceBundle().getString(
                        decode(StringDecoder.decode(""))
        ));
        DLInterface.getInstance(environment).addLocalizedString( 
                3, 
                Resource.getIGCResourceBundle().getString(
                        decode(StringDecoder.decode(""))
        ));
        
    }
    
    /**
     * XORs each character with a repeating five-entry key table and returns a string of the same
     * length. Because XOR is its own inverse, applying it twice returns the input.
     */
    private static String decode(String text) {
        char keys[] = new char[]{'h',
                    25, '|', 'O', 30};
        char[] textChars = text.toCharArray();
        int j = 0, keyIndex = 0;
        while (j < textChars.length)
        {
            int current = textChars[j] ^ keys[keyIndex];
            textChars[j] = (char) current;
            // The key position wraps to 0 after the fifth character, so a 7-character input uses
            // positions 0,1,2,3,4,0,1.
            keyIndex++;
            if (keyIndex == keys.length)
                keyIndex = 0;
            j++;
        }

        String sessKey = new String(textChars);
        return sessKey;
    }

}
