/*
 * Forwards AWT key events to DLInterface, keeping key state between events in a BusyFlag through
 * its static helpers. keyPressed stores the mapped key code and sends it at once when non-zero;
 * keyTyped, delivered by AWT after keyPressed, sends the typed character only when that stored
 * state is 0, 13 or 14, then resets it to 0; keyReleased sends its own mapped code and leaves the
 * stored state alone.
 */
package com.beldaren.jdlviewer.renderer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ViewerKeyListener extends KeyAdapter {
    private final BusyFlag keyState;

    public void keyTyped(KeyEvent keyEvent) {
        char c;
        if ((BusyFlag.getKeyState(this.keyState) == 0 || BusyFlag.getKeyState(this.keyState) == 14 || BusyFlag.getKeyState(this.keyState) == 13) && (c = keyEvent.getKeyChar()) != '\uffff' && !Character.isISOControl(c)) {
            DLInterface.getInstance(BusyFlag.getEnvironment(this.keyState)).keyPressed(BusyFlag.getKeyId(this.keyState), 0, c);
        }
        BusyFlag.setKeyState(this.keyState, 0);
    }

    ViewerKeyListener(BusyFlag busyFlag) {
        this.keyState = busyFlag;
    }

    public void keyPressed(KeyEvent keyEvent) {
        BusyFlag.recordKeyEvent(this.keyState, keyEvent);
        BusyFlag.setKeyState(this.keyState, BusyFlag.mapKeyCode(this.keyState, keyEvent.getKeyCode()));
        keyEvent.getKeyChar();
        if (BusyFlag.getKeyState(this.keyState) != 0) {
            DLInterface.getInstance(BusyFlag.getEnvironment(this.keyState)).keyPressed(BusyFlag.getKeyId(this.keyState), BusyFlag.getKeyState(this.keyState), ' ');
        }
    }

    public void keyReleased(KeyEvent keyEvent) {
        BusyFlag.recordKeyEvent(this.keyState, keyEvent);
        int n = BusyFlag.mapKeyCode(this.keyState, keyEvent.getKeyCode());
        if (n != 0) {
            DLInterface.getInstance(BusyFlag.getEnvironment(this.keyState)).keyReleased(BusyFlag.getKeyId(this.keyState), n, ' ');
        }
    }
}
