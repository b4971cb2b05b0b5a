/*
 * Provides one action per ViewerEnvironment that makes the markup text box take on the document's
 * background when triggered. getInstance stores the instance in this class's NullableSingletonMap
 * on the first request and returns the stored one afterwards. The instance from getInstance starts
 * disabled, so it does nothing for the user until setEnabled(true) is called on it.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import unnamed.StringTable;

public class OpaqueAction extends ImageButtonAction
{
    protected boolean ready;
    protected boolean selected;
    /**
     * Cached Class object used as the map key, filled by loadClass on first use.
     */
    static Class resolvedClass;
    
    /**
     * Unlike the private constructor, this one leaves the action enabled.
     */
    protected OpaqueAction(final ViewerEnvironment env, final String name) {
        super(env, name);
        this.selected = false;
        this.ready = false;
    }
    
    public void actionPerformed(final ActionEvent ev) {
        BravaBeanFactory.getInterface(this.env).setMarkupTextBoxMatchDocumentBackground();
    }
    
    private OpaqueAction(final ViewerEnvironment env) {
        super(env, Resource.getIGCResourceBundle().getString("Opaque"));
        this.selected = false;
        this.ready = false;
        // The shared instance starts disabled.
        this.setEnabled(false);
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // Uses the same position-mod-5 scheme as the other buttons but with its own keys, so
            // index 6 uses the second key, 55.
            switch (i % 5) {
                case 0: key = 40; break;
                case 1: key = 55; break;
                case 2: key = 12; break;
                case 3: key = 16; break;
                default: key = 10; break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        return new String(chars);
    }
    
    public static OpaqueAction getInstance(final ViewerEnvironment env) {
        // Creates and stores an instance only when the environment has none, then returns the
        // stored value with a second lookup.
        if (NullableSingletonMap.getMap(OpaqueAction.resolvedClass == null ? (OpaqueAction.resolvedClass = loadClass("com.beldaren.jdlviewer.ui.impl.OpaqueAction")) : OpaqueAction.resolvedClass).get(env) == null) {
            NullableSingletonMap.getMap(OpaqueAction.resolvedClass == null ? (OpaqueAction.resolvedClass = loadClass("com.beldaren.jdlviewer.ui.impl.OpaqueAction")) : OpaqueAction.resolvedClass).put(env, new OpaqueAction(env));
        }
        return (OpaqueAction)NullableSingletonMap.getMap((OpaqueAction.resolvedClass == null) ? (OpaqueAction.resolvedClass = loadClass("com.beldaren.jdlviewer.ui.impl.OpaqueAction")) : OpaqueAction.resolvedClass).get(env);
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so it can be called inside the ternary
     * without a throws clause.
     */
    static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
