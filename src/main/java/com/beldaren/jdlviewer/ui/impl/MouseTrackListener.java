/*
 * Records the latest pointer position into the button group helper on each move or drag, so the
 * helper holds the last known coordinates.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class MouseTrackListener implements MouseMotionListener {
   private final ButtonGroupHelper owner;

   MouseTrackListener(ButtonGroupHelper owner) {
      this.owner = owner;
   }

   @Override
   public void mouseDragged(MouseEvent event) {
      // Drags update too, otherwise the stored position would go stale while a button is held.
      ButtonGroupHelper.setMouseX(owner, event.getX());
      ButtonGroupHelper.setMouseY(owner, event.getY());
   }

   @Override
   public void mouseMoved(MouseEvent event) {
      ButtonGroupHelper.setMouseX(owner, event.getX());
      ButtonGroupHelper.setMouseY(owner, event.getY());
   }
}
