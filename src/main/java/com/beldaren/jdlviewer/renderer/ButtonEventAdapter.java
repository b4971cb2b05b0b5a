package com.beldaren.jdlviewer.renderer;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This class implements a MouseAdapter that passes mouse button
 * events of the owner's view on to the DLInterface.
 */
 class ButtonEventAdapter extends MouseAdapter {

   private final BusyFlag owner;

    ButtonEventAdapter( BusyFlag parent) {
        super();
        owner = parent;
    }

    /**
     * Invoked when a mouse button has been pressed on a component. 
     * @param e 
     *      Event representing the mouse pressed event.
     */
     public void mousePressed( MouseEvent e) {
         BusyFlag.noteInput(owner, e);

         int result = DLInterface.getInstance(BusyFlag.getEnvironment(owner)).mousePressed(BusyFlag.getViewId(owner), e.getX(), e.getY(),
        BusyFlag.getMouseModifiers(owner, e));
         
        BusyFlag.storeResult(owner, result);
    }

    /**
     * Invoked when the mouse button has been clicked (pressed and released) on a component. 
     * @param e 
     *      Event representing the mouse clicked event.
     * 
     */
    public void mouseClicked( MouseEvent e) {
         BusyFlag.noteInput(owner, e);

         // Only left-button double clicks are passed on
         if (e.getClickCount() == 2) {
             if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {

                int result = DLInterface.getInstance(BusyFlag.getEnvironment(owner)).leftMouseDoubleClicked(BusyFlag.getViewId(owner),
                        e.getX(), e.getY());
                BusyFlag.storeResult(owner, result);
            }
        }
    }

    /**
     * Invoked when a mouse button has been released on a component. 
     * @param e 
     *      Event representing the mouse released event.
     */
    public void mouseReleased(MouseEvent e) {
         BusyFlag.noteInput(owner, e);

         int result = DLInterface.getInstance(BusyFlag.getEnvironment(owner)).mouseReleased(BusyFlag.getViewId(owner),
              e.getX(), e.getY(),
              BusyFlag.getMouseModifiers(owner, e));

        BusyFlag.storeResult(owner, result);
    }
}
