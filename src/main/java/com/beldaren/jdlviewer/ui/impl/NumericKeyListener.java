package com.beldaren.jdlviewer.ui.impl;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * <b>NumericKeyListener</b> lets only digits, the decimal point, backspace
 * and delete be typed; any other key beeps and is consumed.
 */
public class NumericKeyListener implements KeyListener {
    
    public void keyPressed(KeyEvent e) {}
    
    public void keyReleased(KeyEvent e) {}
    
    public void keyTyped (KeyEvent e) {
        char ch = e.getKeyChar();
        if (!Character.isDigit(ch) && ch!='.'
        && ch!=KeyEvent.VK_BACK_SPACE
        && ch!=KeyEvent.VK_DELETE) {
            ((Component)e.getSource()).getToolkit().beep();
            e.consume();
        }
    }
}
