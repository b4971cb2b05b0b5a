/*
 * Callback that AppEventDispatcher calls on the AWT event thread for each event in a category the
 * listener registered for.
 */
package com.beldaren.jdlviewer.event;

public interface AppEventListener {
  public void appEventOccurred(AppEvent event);
}
