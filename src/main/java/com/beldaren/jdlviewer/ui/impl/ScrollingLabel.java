package com.beldaren.jdlviewer.ui.impl;

import java.awt.Color;

import javax.swing.JLabel;

import unnamed.StringDecoder;

/**
 * Label that animates its text in a background thread until a new text is set.
 */
public class ScrollingLabel extends JLabel implements Runnable {
    private Color defaultBackground;
    private Color defaultForeground;
    private boolean running;
    private String text;

    /**
     * Creates an opaque label and remembers its default colors.
     */
    public ScrollingLabel() {
        setOpaque(true);
        defaultBackground = this.getBackground();
        defaultForeground = this.getForeground();
    }

    /**
     * Usual setText() method, except this method first aborts current scroll
     * and restores the default colors.
     *
     * @param text The text value
     */
    public void setText(final String text) {
        this.stopScrolling();
        this.setBackground(defaultBackground);
        this.setForeground(defaultForeground);

        synchronized (this) {
            super.setText(text);
        }
    }

    /**
     * Scrolls the given text, white on black, in a new thread.
     *
     * @param text The text to scroll
     */
    public void startScrolling(final String text) {
        this.setForeground(Color.white);
        this.setBackground(Color.black);
        this.text = text;
        this.running = true;
        (new Thread(this)).start();
    }

    /**
     * Stop scrolling the current string
     */
    public void stopScrolling() {
        running = false;
    }

    /**
     * Updates the shown text every 300 ms while scrolling is on.
     */
    public void run() {
        int counter = 0;
        String tmpText = text;
        while (running) {
            if (tmpText == null || tmpText.length() <= 0) break;

            synchronized (this) {

                // Restart the count when a new text was set
                boolean startsWith = tmpText.startsWith(this.text);
                if (startsWith)
                    counter++;
                else {
                    counter = 0;
                    tmpText = text;
                }

                // After more than ten steps cut the last ten characters, otherwise append
                if (counter > 10) {
                    counter = 0;
                    tmpText = tmpText.substring(0, tmpText.length() - 10);
                } else {
                    tmpText += StringDecoder.decodeString("");
                }
                super.setText(tmpText);
            }

            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                continue;
            }
        }
    }
}//end class
