package com.beldaren.jdlviewer.ui.impl;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * <b>DigitKeyListener</b> class's usage would be to prevent the user from
 * typing anything other than a digit, backspace or delete
 */
public class DigitKeyListener implements KeyListener {

    public void keyPressed(KeyEvent e) { 
    }
    public void keyTyped(KeyEvent e) {
    
	char c = e.getKeyChar();
        if( !Character.isDigit(c) && c != KeyEvent.VK_BACK_SPACE && c != KeyEvent.VK_DELETE) {
            ((Component)e.getSource()).getToolkit().beep();
            e.consume();
        }
    }
    
    public void keyReleased(KeyEvent e) {
    } 
}
