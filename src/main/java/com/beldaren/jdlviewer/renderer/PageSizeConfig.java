/*
 * Supplies the page width and height, read once from an environment configuration parameter.
 * loadPageSize counts its calls and parses only on the first one; every later call returns the
 * stored static values, which default to 22 by 34. parsePageSize checks the text and writes both
 * sizes only after all checks pass. A bad value therefore leaves the defaults in place and is
 * logged as a warning.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import unnamed.StringDecoder;

public class PageSizeConfig {

    static float pageWidth  = 22; // width is x
    static float pageHeight = 34; // height is y
    
    /**
     * Incremented before parsing, so a failed first parse is never retried.
     */
    static int loadCount;
    
    public PageSizeConfig() {
    }

    public static float[] loadPageSize(ViewerEnvironment environment){
        if (++loadCount > 1) {
            return toArray();
        }
        String paramValue = environment.getConfigurationParameter(unscramble(StringDecoder.decode("")));
		// Any exception from parsing, including a NumberFormatException from Float.parseFloat, is
		// logged with the raw value and its message instead of being thrown.
		try {
			parsePageSize(paramValue);
		}
		catch (Exception ex) {
			ClientLog.getInstance().warn(unscramble(StringDecoder.decode("")) + paramValue + unscramble(StringDecoder.decode("")) + ex.getMessage());
		}
        return toArray();
    }
    
    private static void parsePageSize(String value) throws Exception {
        if (value == null || value.equals(StringDecoder.decode(""))) {
			throw new Exception(unscramble(StringDecoder.decode("")));
        }
        // Expects three comma-separated parts: for "11,17,u", ix is 2 and iy is 5, giving x "11",
        // y "17" and units "u"; with a single comma, ix equals iy and the value is rejected.
        int ix = value.indexOf(',');
        int iy = value.lastIndexOf(',');
        if (ix == -1 || iy == -1 || ix == iy) {
			throw new Exception(unscramble(StringDecoder.decode("")));
        }
        String xs = value.substring(0, ix);
        String ys = value.substring(ix + 1, iy);
        float x = Float.parseFloat(xs);
        float y = Float.parseFloat(ys);
        if (x == 0 || y == 0) {
            throw new Exception(unscramble(StringDecoder.decode("")));
        }
        // Lower-casing makes the units comparison case-insensitive.
        String units = value.substring(iy+1).toLowerCase();
        // Decides whether the given sizes have to be divided by 25.4
        boolean converted;
        if (units.equals(StringDecoder.decode(""))) {
            converted = units.equals(StringDecoder.decode(""));
        }
        else if (units.equals(StringDecoder.decode(""))) {
            converted = units.equals(StringDecoder.decode(""));
        }
        else {
            throw new Exception(unscramble(StringDecoder.decode("")));
        }
        // When converted, 431.8 by 863.6 becomes 17 by 34.
        if (converted){
            pageWidth = x/25.4f;
            pageHeight = y/25.4f;
        }
        else {
            pageWidth = x;
            pageHeight = y;
        }
    }

    /**
     * Builds a new {width, height} array on each call, so changing the returned array does not
     * alter the stored sizes.
     */
    private static float[] toArray() {
        return new float[] {pageWidth, pageHeight};
    }
    
    /**
     * Uses the same five-step repeating XOR as the one in DocumentViewModel, but with different
     * key values.
     */
    private static String unscramble(String scrambled){
        char[] result  = scrambled.toCharArray();
        char key = 0;
        int i = 0;

        while (result.length != i) {
            switch ( i++ % 5) {
                case 0: {
                    key = (char)0x15;
                    break;
                }
                case 1: {
                    key = (char)0x7A;
                    break;
                }
                case 2: {
                    key = (char)0x5D;
                    break;
                }
                case 3: {
                    key = (char)0x7F;
                    break;
                }
                case 4: {
                    key = (char)0x42;
                    break;
                }
            }
            result[i-1] ^= key;
            if (result.length == i) {
                break;
            }
        }
        return new String(result);
    }
}
