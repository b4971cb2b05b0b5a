/*
 * Switches the Swing look and feel for the whole application through UIManager: clear selects the
 * cross-platform look and setToSystem selects the platform's native look. Neither method rethrows;
 * clear prints the failure's stack trace, while setToSystem logs an unmasked message followed by
 * the exception through ClientLog.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.ClientLog;

import javax.swing.UIManager;

import unnamed.StringDecoder;

public class LookAndFeel {
    public LookAndFeel() {
    }


    /**
     * Components already shown keep their old look until their UI is updated.
     */
    public static void clear() {
        try {
            UIManager.setLookAndFeel(UIManager
                    .getCrossPlatformLookAndFeelClassName());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setToSystem() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            // The exception text is appended to the unmasked message so the log records the cause.
            ClientLog
            .getInstance()
            .error(
            		unmask(StringDecoder.decode("")) + e);
        }

    }

    /** Unmasks a message by XOR-ing each character with a repeating five-value sequence. */
    private static String unmask(String text) {
        // Same XOR scheme as the other unmask helpers but with its own sequence; for example,
        // index 6 uses 6 % 5 = 1 and so mask 85.
        char[] chars = text.toCharArray();
        int i = 0;
        while (i != chars.length) {
            int mask;
            switch (i % 5) {
                case 0: mask = 26; break;
                case 1: mask = 85; break;
                case 2: mask = 93; break;
                case 3: mask = 100; break;
                default: mask = 60; break;
            }
            chars[i] = (char) (mask ^ chars[i]);
            i++;
        }
        return new String(chars);
    }

}
