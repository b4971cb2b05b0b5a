/*
 * Base toolbar button that ties a button to a numeric markup tool. A click broadcasts
 * MARKUP_TOOL_CHANGED with the tool number and ends by making that tool current on the bean
 * interface. For tool 13 it first sets tools 19 and 27. When a configuration switch is true, it
 * also applies configured colour, font and text-box background settings, sharing the colour with
 * ColorSettings. BookmarkButton and ThumbnailButton override actionPerformed with their own steps.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

import unnamed.StringTable;

public class ToolButton extends ImageButtonAction
{
    /**
     * Tool number passed to setMarkupTool and broadcast with each click.
     */
    protected int markupTool;
    
    public ToolButton(final ViewerEnvironment env, final String text, final Icon defaultIcon, final Icon rollover, final Icon clicked, final Icon disabledIcon, final int markupTool) {
        super(env, text, defaultIcon, rollover, clicked, disabledIcon);
        this.markupTool = markupTool;
    }
    
    public void actionPerformed(final ActionEvent ev) {
        AppEventDispatcher.getInstance(this.env).broadcastAppEvent(AppEvent.MARKUP_TOOL_CHANGED, new Integer(this.markupTool));
        // For tool 13, tools 19 and 27 are selected before the settings below are applied; the
        // final setMarkupTool still makes 13 current.
        if (this.markupTool == 13) {
            BravaBeanFactory.getInterface(this.env).setMarkupTool(19);
            BravaBeanFactory.getInterface(this.env).setMarkupTool(27);
            // All of these defaults are applied only when this switch parameter is true.
            if (this.env.isParamTrue(decode(StringTable.lookup("")))) {
                if (this.env.isParamSet(decode(StringTable.lookup("")))) {
                    final String colorParam = this.env.getConfigurationParameter(decode(StringTable.lookup("")));
                    // A value equal to the table entry is skipped, so it leaves the markup colour
                    // unchanged.
                    if (!colorParam.equals(StringTable.lookup(""))) {
                        final Color c = ColorPopupMenu.parseColor(colorParam);
                        BravaBeanFactory.getInterface(this.env).setMarkupColor(c.getRed(), c.getGreen(), c.getBlue());
                    }
                }
                if (this.env.isParamSet(decode(StringTable.lookup("")))) {
                    final String fontName = this.env.getConfigurationParameter(decode(StringTable.lookup("")));
                    BravaBeanFactory.getInterface(this.env).setMarkupFontName(fontName);
                }
                if (this.env.isParamSet(decode(StringTable.lookup("")))) {
                    // Lower-cased so the comparisons with the three mode values ignore case; a
                    // value that matches none of them changes no background mode.
                    final String pref = this.env.getConfigurationParameter(decode(StringTable.lookup(""))).toLowerCase();
                    if (pref.equals(decode(StringTable.lookup("")))) {
                        BravaBeanFactory.getInterface(this.env).setMarkupTextBoxTransparent();
                    }
                    if (pref.equals(decode(StringTable.lookup("")))) {
                        BravaBeanFactory.getInterface(this.env).setMarkupTextBoxMatchDocumentBackground();
                    }
                    Color c = null;
                    // A configured colour is stored in ColorSettings whichever mode matched, so
                    // the shared colour action holds it too.
                    if (this.env.isParamSet(decode(StringTable.lookup("")))) {
                        c = ColorPopupMenu.parseColor(this.env.getConfigurationParameter(decode(StringTable.lookup(""))));
                        ColorSettings.getInstance(this.env).setMarkupColor(c);
                    }
                    // For this mode the configured colour is used, falling back to the colour
                    // ColorSettings already holds.
                    if (pref.equals(decode(StringTable.lookup("")))) {
                        if (c == null) {
                            c = ColorSettings.getInstance(this.env).getMarkupColor();
                        }
                        if (c != null) {
                            BravaBeanFactory.getInterface(this.env).setMarkupTextBoxColorBackground(c.getRed(), c.getGreen(), c.getBlue());
                        }
                    }
                }
            }
        }
        // Runs last for every tool, so the button's own tool is current after the click.
        BravaBeanFactory.getInterface(this.env).setMarkupTool(this.markupTool);
    }
    
    public int getMarkupTool() {
        return this.markupTool;
    }
    
    public Icon getDefaultIcon() {
        return this.defaultIcon;
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                // Each index uses key i % 5, so index 5 starts over with 124.
                case 0: key = 124; break;
                case 1: key = 31; break;
                case 2: key = 125; break;
                case 3: key = 124; break;
                default: key = 41; break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        return new String(chars);
    }
}
