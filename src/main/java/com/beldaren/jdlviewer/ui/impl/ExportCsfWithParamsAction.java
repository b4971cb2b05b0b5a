/*
 * Offers the same CSF export flow under the "Publish to CSF..." tooltip by reusing every method of
 * ExportCsfAction. Its constructor is public and leaves the enabled state alone, so instances are
 * made directly rather than through the per-environment map.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.util.HashMap;

public class ExportCsfWithParamsAction extends ExportCsfAction {
    private HashMap parameterMap;

    public ExportCsfWithParamsAction(ViewerEnvironment env) {
        super(env, Resource.getIGCResourceBundle().getString("Publish to CSF..."));
    }

    // reverses the XOR masking applied to the string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 49; break;
                case 1: key = 9; break;
                case 2: key = 99; break;
                case 3: key = 24; break;
                default: key = 122; break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars);
    }

}
