/*
 * Checks IndexListModel against the event dispatcher: a PAGE_PROPERTY_CHANGED broadcast fills the
 * list with page names and the selected page, and select(index) sends a SWITCH_PAGE event instead
 * of changing the selection itself. All of it runs inside one invokeAndWait on the event thread,
 * and the results are read afterwards.
 */
package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beldaren.jdlviewer.datamodel.PageData;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.EventQueue;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class IndexListModelTest {

  @Test
  void listsThePagesAndSwitchesToTheSelectedOne() throws Exception {
    // A proxy environment: hashCode and equals go by identity so it can serve as a per-environment
    // key, and every other method returns null, so a method with a primitive return type would
    // throw.
    final ViewerEnvironment env = (ViewerEnvironment) Proxy.newProxyInstance(
        ViewerEnvironment.class.getClassLoader(), new Class[] {ViewerEnvironment.class},
        new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("hashCode")) {
              return Integer.valueOf(System.identityHashCode(proxy));
            }
            if (method.getName().equals("equals")) {
              return Boolean.valueOf(proxy == args[0]);
            }
            return null;
          }
        });
    final List switched = new ArrayList();
    // The one-element array carries the model out of the anonymous Runnable.
    final IndexListModel[] model = new IndexListModel[1];
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        AppEventDispatcher dispatcher = AppEventDispatcher.getInstance(env);
        dispatcher.dontWaitForGuiIsReady();
        model[0] = IndexListModel.create(env);
        dispatcher.addAppEventListener(AppEvent.PAGE_EVENT_CATEGORY, new AppEventListener() {
          public void appEventOccurred(AppEvent event) {
            if (event.getEventType(env) == AppEvent.SWITCH_PAGE) {
              switched.add(event.getData());
            }
          }
        });
        dispatcher.broadcastAppEvent(AppEvent.PAGE_PROPERTY_CHANGED,
            new PageData(3, new String[] {"Cover", "Plan", "Section"}, 1));
        model[0].select(2);
      }
    });

    assertEquals(3, model[0].getSize());
    assertEquals("Section", model[0].getElementAt(2));
    // Still the page given in PageData, index 1: select(2) only asked for a switch, so the
    // selection waits for the next page event.
    assertEquals("Plan", model[0].getSelectedItem());
    assertEquals(1, switched.size());
    assertEquals(Integer.valueOf(2), switched.get(0));
  }
}
