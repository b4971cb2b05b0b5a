package com.beldaren.jdlviewer.ui.impl;

import java.awt.FontMetrics;

import javax.swing.SwingUtilities;

import unnamed.StringDecoder;

/**
 * This class is used to truncate long text strings into shorter
 * strings that will fit into a component.
 */
public class TextTruncator {

    private static String decode(final String arg) {
        final char[] chr = arg.toCharArray();
        for (int k = 0, i = 0, j = chr.length; i != j; i++)
            switch (k++) {
                case 0:
                    chr[i] ^= 'Q';
                    continue;
                case 1:
                    chr[i] ^= 'J';
                    continue;
                case 2:
                    chr[i] ^= '8';
                    continue;
                case 3:
                    chr[i] ^= 3;
                    continue;
                case 4:
                    chr[i] ^= '.';
                    continue;
                case 5:
                    k = 1;
                    chr[i] ^= 'Q';
                    continue;
            }
        return new String(chr);
    }


    /**
     * returns the truncated String if the measured width of the String
     * is greater than the maximum width, otherwise returns the original
     * String unchanged
     *
     * This method measures the width of the original String each time
     * it is called.
     *
     * @param original      The string to truncate
     * @param useOS         if false, only the text after the last marker is kept;
     *                      if true, leading text is removed and a prefix added
     *                      until the String fits
     * @param fontMetrics   The fontmetrics used by the String
     * @param maxWidth      The maximum width
     * @return the original String if the String is less than the maxWidth
     */
    public static String truncate(final String original, final boolean useOS, FontMetrics fontMetrics, int maxWidth) {
        if (original == null) return null;

        // Get the entire text length.  If it fits, then
        // return it.
        int w = SwingUtilities.computeStringWidth(fontMetrics, original);
        if (w <= maxWidth) {
            return original;
        }

        if (!useOS) {
            int firstPos = original.lastIndexOf(StringDecoder.decode(""));
            if (original.lastIndexOf(StringDecoder.decode("")) > firstPos) {
                firstPos = original.lastIndexOf(StringDecoder.decode(""));
            }
            if (firstPos <= 0) {
                return original;  // We couldn't cut it any more
            }
            return original.substring(firstPos + 1); // truncated part
        }

        String truncated = original;
        String rest = original;
        // If this is still too long to fit, then keep taking more off of it.
        int firstPos = rest.indexOf(StringDecoder.decode(""));
        int dotPos = rest.indexOf(StringDecoder.decode(""));
        while (true) {
            if (firstPos >= 0 || dotPos >= 0) {
                int stopPos = Math.max(rest.indexOf(StringDecoder.decode("")),
                        rest.indexOf(StringDecoder.decode("")));
                rest = rest.substring(stopPos);
                truncated = decode(StringDecoder.decode("")) + rest;
                w = SwingUtilities.computeStringWidth(fontMetrics, truncated);
            } else {
                break; // nothing more to truncate
            }
            if (w < maxWidth) {
                break;
            }
            rest = rest.substring(1);
            firstPos = rest.indexOf(StringDecoder.decode(""));
            dotPos = rest.indexOf(StringDecoder.decode(""));
        } // while
        return truncated;
    }
}
