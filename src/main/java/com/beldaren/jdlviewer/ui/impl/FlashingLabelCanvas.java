/*
 * Paints a bordered sample of the chosen font on a white background, drawing it one point larger
 * and then at normal size on successive paints.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

import unnamed.StringDecoder;

public class FlashingLabelCanvas extends Canvas {

    private final FontChooserDialog font;
    /**
     * True makes the next paint use the enlarged font and request one more repaint.
     */
    boolean                     flashing;

    public FlashingLabelCanvas(FontChooserDialog f) {
        super();

        font = f;
    }


    /* Reverses the per-character XOR applied to stored strings. */
    private static String decryptString(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i != chars.length) {
            int key;
            switch (i % 5) {
                case 0:  key = 50; break;
                case 1:  key = 83; break;
                case 2:  key = 70; break;
                case 3:  key = 81; break;
                default: key = 63; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }


    public void paint(Graphics g) {

        setBackground(Color.white);
        g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
        if (flashing)
            g.setFont(font.selectedFont.deriveFont(font.selectedFont.getSize() + 1.0F));
        else
            g.setFont(font.selectedFont);

        g.drawString(FontChooserDialog.localize("AaBbYyZz"), 2, getSize().height - 3);
        // Only the enlarged frame asks for a repaint: true draws +1pt, repaints and flips to
        // false, and false draws normal size and stops.
        if(flashing)
            this.repaint();
        flashing = !flashing;
    }
}
