package com.beldaren.jdlviewer.renderer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * This class implements a MouseMotionAdapter that passes mouse
 * movements of the owner's view on to the DLInterface.
 */
 class MotionEventAdapter extends MouseMotionAdapter {

    private final BusyFlag owner;

    MotionEventAdapter( BusyFlag parent) {
        super();
        owner = parent;
    }

    /**
     * Invoked when a mouse button is pressed on a component and then dragged. 
     * @param e
     *      Event representing the mouse dragged event.
     */
     public void mouseDragged( MouseEvent e) {
         BusyFlag.noteInput(owner, e);
         int result = DLInterface.getInstance(BusyFlag.getEnvironment(owner)).mouseMove(BusyFlag.getViewId(owner),
               e.getX(), e.getY()); // mouse moving
         BusyFlag.storeResult(owner, result);
    }

    /**
     * Invoked when the mouse has been moved on a component. 
     * @param e 
     *      Event representing the mouse moved event.
     */
     public void mouseMoved( MouseEvent e) {

         int result = DLInterface.getInstance(BusyFlag.getEnvironment(owner)).mouseMove(BusyFlag.getViewId(owner),
                 e.getX(), e.getY()); // mouse moving
         BusyFlag.storeResult(owner, result);
    }
}
