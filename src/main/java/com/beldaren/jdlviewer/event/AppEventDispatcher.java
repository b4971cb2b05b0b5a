/*
 * Routes AppEvents to listeners grouped by category, the top byte of the event type, with one
 * dispatcher per ViewerEnvironment kept in NullableSingletonMap. Callers register listeners with
 * addAppEventListener. broadcastAppEvent wraps the type and data in an AppEvent and calls each
 * listener of its category on the AWT event dispatch thread: directly when already on that thread,
 * otherwise through invokeLater or invokeAndWait. Until GUI_READY_STATUS is broadcast, events
 * other than SHOW_STATUS_ANIMATED are queued and then posted in order. Animated status events with
 * data are dropped unless the calling thread first called processStatusEventsForThread.
 */
package com.beldaren.jdlviewer.event;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.StringDecoder;

public class AppEventDispatcher {
  /**
   * Class object cached lazily by getInstance and used as the key for NullableSingletonMap; each
   * read reloads it if it is still null.
   */
  static Class appEventDispatcherClass;

  /**
   * Maps an Integer category (event type & EVENT_CATEGRORY_MASK) to the ArrayList of listeners
   * registered for it, in registration order.
   */
  private Map categories;
  /**
   * Broadcasters held in FIFO order while guiIsReady is false.
   */
  private ArrayList eventsBeforeGuiReady;
  private ViewerEnvironment env;
  private boolean guiIsReady;
  /**
   * Keyed by thread name, so threads that share a name share one registration.
   */
  private Map statusThreads = new HashMap();

  static int abortFlag = 0;

  /**
   * Holds type, data and environment for posting to the AWT event queue. The listener list is
   * looked up when run executes, not when the broadcaster is posted, so a listener added in
   * between is also called.
   */
  class AsynchronousBroadcaster implements Runnable {
    Object data;
    int eventType;
    ViewerEnvironment env;

    public AsynchronousBroadcaster(int eventType, Object data, ViewerEnvironment env) {
      this.eventType = eventType;
      this.data = data;
      this.env = env;
    }
    public void run() {
      int flag = abortFlag;
      AppEvent event = new AppEvent(eventType, data, env);
      int cat = eventType & AppEvent.EVENT_CATEGRORY_MASK;
      List listeners = (List)categories.get(new Integer(cat));
      if (listeners != null) {
        int i = 0;
        do {
          if (i >= listeners.size())
            return;
          AppEventListener l = (AppEventListener)listeners.get(i);
          l.appEventOccurred(event);
          i++;
        } while (flag == 0);
        BravaBeanFactory.creationToggle = !BravaBeanFactory.creationToggle;
      }
    }

  }

  /**
   * This constructor is private so that all outside code must
   * use the singleton instance to broadcast and receive AppEvents
   */
  private AppEventDispatcher(ViewerEnvironment env) {
    categories = new HashMap();
    this.env = env;
    eventsBeforeGuiReady = new ArrayList();
  }
  /**
   * Only the top byte counts. For example, passing DOC_IS_IN_FUTURE_FORMAT (0x0c00001e) registers
   * under 0x0c000000. Adding the same listener twice makes it receive each event twice.
   */
  public void addAppEventListener(int category, AppEventListener l) {
      int flag = abortFlag;
    // turn off all but the category bits
    category &= AppEvent.EVENT_CATEGRORY_MASK;
    List list = (List)categories.get(new Integer(category));
    if (list == null) {
      list = new ArrayList();
      categories.put(new Integer(category), list);
    }
    list.add(l);
    if (BravaBeanFactory.creationToggle)
      abortFlag = flag + 1;
  }
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no try
   * block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  public static AppEventDispatcher getInstance(ViewerEnvironment env) {

    Class lookupClass = appEventDispatcherClass;
    if (lookupClass == null) {
      lookupClass = classForName("com.beldaren.jdlviewer.event.AppEventDispatcher");
      appEventDispatcherClass = lookupClass;
    }

    // A dispatcher is created only when none is stored for env, so later calls with the same
    // environment return the same instance.
    if (NullableSingletonMap.getMap(lookupClass).get(env) == null) {

      Class storeClass = appEventDispatcherClass;
      if (storeClass == null) {
        storeClass = classForName("com.beldaren.jdlviewer.event.AppEventDispatcher");
        appEventDispatcherClass = storeClass;
      }

      NullableSingletonMap.getMap(storeClass).put(env, new AppEventDispatcher(env));
    }

    Class resultClass = appEventDispatcherClass;
    if (resultClass == null) {
      resultClass = classForName("com.beldaren.jdlviewer.event.AppEventDispatcher");
      appEventDispatcherClass = resultClass;
    }
    return (AppEventDispatcher)NullableSingletonMap.getMap(resultClass).get(env);
  }
  
  /**
   * Indicate that the gui is ready to receive events and post the
   * events that were queued until then.
   */
  public void dontWaitForGuiIsReady() {
    // Set before draining, so broadcasts made from now on skip the queue.
    guiIsReady = true;
    while (eventsBeforeGuiReady.size() > 0) {
      AsynchronousBroadcaster ad = (AsynchronousBroadcaster)eventsBeforeGuiReady.remove(0);
      // invokeLater keeps the queued order, so listeners see these events in the order they were
      // broadcast.
      EventQueue.invokeLater(ad);
      if (abortFlag != 0)
        return;
    }
  }
  public void removeAppEventListener(AppEventListener l) {
    // List.remove drops only the first occurrence in each category list.
    for (Iterator iter = categories.values().iterator(); iter.hasNext(); ) {
      ((List)iter.next()).remove(l);
      if (abortFlag != 0) return;
    }
  }
  public void removeStatusEventThread() {
    // Undoes processStatusEventsForThread for the current thread name.
    statusThreads.remove(Thread.currentThread().getName());
  }
 
  // XORs each character with a key that repeats every five characters
  private static String decryptString(String s) {
    char[] decCh = s.toCharArray();
    int len = decCh.length;
    int i = 0;
    while (i < len) {
      char kc;
      switch (i % 5) {
        case 0:
          kc = 103;
          break;
        case 1:
          kc = 121;
          break;
        case 2:
          kc = 19;
          break;
        case 3:
          kc = 105;
          break;
        default:
          kc = 88;
          break;
      }
      decCh[i] = (char) (decCh[i] ^ kc);
      i++;
    }
    return  new String(decCh);
  }
  private void broadcastAppEventInDispatchThread(int eventType, Object data, boolean wait) {
    if (wait) {
      try {
        // wait for the event to actually be broadcast
        EventQueue.invokeAndWait(new AsynchronousBroadcaster(eventType, data, env));
        return;
      } catch (Exception ex) {
        ex.printStackTrace();
        if (abortFlag == 0)
          return;
      }
    }

    EventQueue.invokeLater(new AsynchronousBroadcaster(eventType, data, env));
  }
  public void broadcastAppEvent(int eventType, Object data, boolean wait) {
    int flag = abortFlag;

    boolean statusReady;
    if (flag == 0) {
      // animated status is only shown for threads that registered for status events
      if (eventType == AppEvent.SHOW_STATUS_ANIMATED && data != null
          && statusThreads.get(Thread.currentThread().getName()) == null)
        return;
    }

    // GUI_READY_STATUS releases the queued events first and is then posted itself, so it reaches
    // listeners after them.
    if (eventType == (flag == 0 ? AppEvent.GUI_READY_STATUS : AppEvent.SHOW_STATUS_ANIMATED)) {
      dontWaitForGuiIsReady();
      EventQueue.invokeLater(new AsynchronousBroadcaster(eventType, data, env));
      if (flag == 0)
        return;
    }

    statusReady = guiIsReady;

    // Before the GUI is ready, everything except SHOW_STATUS_ANIMATED is queued and the caller
    // returns at once, even when wait is true.
    if (flag == 0) {
      // until the gui is ready, events other than animated status are queued
      if (!statusReady && eventType != AppEvent.SHOW_STATUS_ANIMATED) {
        eventsBeforeGuiReady.add(new AsynchronousBroadcaster(eventType, data, env));
        return;
      }
      // Listeners are called directly only on the dispatch thread; any other thread hands the
      // event to broadcastAppEventInDispatchThread.
      statusReady = EventQueue.isDispatchThread();
    }

    if (statusReady) {
      AppEvent event = new AppEvent(eventType, data, env);
      int cat = eventType & AppEvent.EVENT_CATEGRORY_MASK;
      List listeners = (List)categories.get(new Integer(cat));
      if (listeners == null) return;
      int i = 0;
      do {
        if (i >= listeners.size())
          return;
        AppEventListener l = (AppEventListener)listeners.get(i);
        l.appEventOccurred(event);
        i++;
      } while (flag == 0);
    }

    broadcastAppEventInDispatchThread(eventType, data, wait);
  }
  /**
   * Off the dispatch thread this posts the event and returns without waiting for listeners.
   */
  public void broadcastAppEvent(int eventType, Object data) {
    broadcastAppEvent(eventType, data, false);
  }
  public void processStatusEventsForThread() {
    // Registers the current thread name, so its SHOW_STATUS_ANIMATED events with non-null data are
    // not dropped.
    statusThreads.put(Thread.currentThread().getName(), StringDecoder.decode(""));
  }
}
