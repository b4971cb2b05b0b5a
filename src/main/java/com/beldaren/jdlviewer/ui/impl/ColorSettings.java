/*
 * Keeps one colour action per ViewerEnvironment, remembering the colour used for markup text-box
 * backgrounds. getInstance creates the instance on the first request for an environment and stores
 * it in this class's NullableSingletonMap, so ToolButton and other callers share it.
 * setMarkupColor stores the colour and redraws the button's swatch icon. A click passes the stored
 * colour's red, green and blue values to the bean interface as the text-box background.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

import unnamed.StringTable;

public class ColorSettings extends ImageButtonAction {
    protected JButton button;
    protected boolean active;
    protected boolean pending;
    protected Color markupColor;

    /**
     * Class object used as the map key, loaded by name on first use and cached here.
     */
    static Class resolvedClass;

    /**
     * Starts with a blue swatch icon while markupColor is black, so the icon and the colour differ
     * until setMarkupColor is called.
     */
    protected ColorSettings(final ViewerEnvironment env, final String name) {
        super(env, name, new ColorSwatchIcon(Color.blue));
        this.active = false;
        this.pending = false;
        this.markupColor = Color.black;
    }

    public Color getMarkupColor() {
        return this.markupColor;
    }

    /**
     * Only getInstance calls this, with the label from the resource bundle and a black swatch that
     * matches the black default colour.
     */
    private ColorSettings(final ViewerEnvironment env) {
        super(env, Resource.getIGCResourceBundle().getString(
                                "Colored"), new ColorSwatchIcon(Color.black));
        this.active = false;
        this.pending = false;
        this.markupColor = Color.black;
    }

    public void actionPerformed(final ActionEvent ev) {
        BravaBeanFactory.getInterface(this.env).setMarkupTextBoxColorBackground(this.markupColor.getRed(), this.markupColor.getGreen(),
                this.markupColor.getBlue());
    }

    public static ColorSettings getInstance(final ViewerEnvironment env) {
        // Looks up the environment's entry and stores a new instance if there is none. The final
        // get returns whatever is stored, so repeated calls for one environment yield the same
        // object.
        if (NullableSingletonMap.getMap(ColorSettings.resolvedClass == null ? (ColorSettings.resolvedClass = loadClass("com.beldaren.jdlviewer.ui.impl.ColorSettings")) : ColorSettings.resolvedClass).get(env) == null) {
            NullableSingletonMap.getMap(ColorSettings.resolvedClass == null ? (ColorSettings.resolvedClass = loadClass("com.beldaren.jdlviewer.ui.impl.ColorSettings")) : ColorSettings.resolvedClass).put(env, new ColorSettings(env));
        }
        return (ColorSettings) NullableSingletonMap.getMap((ColorSettings.resolvedClass == null) ? (ColorSettings.resolvedClass = loadClass("com.beldaren.jdlviewer.ui.impl.ColorSettings")) : ColorSettings.resolvedClass).get(env);
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0: key = 115; break;
                case 1: key = 124; break;
                case 2: key = 8; break;
                case 3: key = 83; break;
                default: key = 54; break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        return new String(chars);
    }

    public void setMarkupColor(final Color color) {
        this.markupColor = color;
        // A new swatch icon is built on each call, so the button shows the current colour.
        this.setIcon(new ColorSwatchIcon(this.markupColor));
    }

    /**
     * Turns the checked ClassNotFoundException into an error, so the call can sit inside an
     * expression without a throws clause.
     */
    static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
