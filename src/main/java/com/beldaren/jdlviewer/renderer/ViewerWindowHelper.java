/*
 * Connects the viewer bean to its surroundings: it rewrites the title of the nearest enclosing
 * Frame and registers listeners on the event dispatcher tied to the bean. Both methods reach the
 * bean through static accessors on BravaBeanImpl, passing the stored viewer.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import unnamed.StringDecoder;

class ViewerWindowHelper {

  private final BravaBeanImpl viewer;

  void setTitleSuffix(String suffix)
  {
    // Walk up the hierarchy of this component until we see a <code>Frame</code>.
    Component c = BravaBeanImpl.getComponent(viewer);
    // Only parents are tested, never the starting component. If no Frame is found, the loop ends
    // when getParent returns null and no title changes.
    while (c != null)
    {
      Container parent = c.getParent();
      c = parent;
      if (parent instanceof Frame)
      {
        Frame f = (Frame)c;
        String t = f.getTitle();
        int index = t.indexOf(
                " - ");

        // Text after the first " - " is replaced. "Viewer - a.pdf" with suffix "b.pdf" gives
        // "Viewer - b.pdf", and a title without the separator, such as "Viewer", also becomes
        // "Viewer - b.pdf".
        int length = index != -1 ? index : t.length();
        
        t = t.substring(0, length) + " - " + suffix;
        f.setTitle(t);
        return;
      }
    }
  }

  // Removes the repeating five-character mask from an encoded string.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int i = 0;
    while (i != chars.length)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 127;
          break;
        case 1:
          mask = 38;
          break;
        case 2:
          mask = 86;
          break;
        case 3:
          mask = 7;
          break;
        default:
          mask = 17;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
      i++;
    }
    return new String(chars);
  }

  ViewerWindowHelper(BravaBeanImpl bean)
  {
    viewer = bean;
  }

  void registerListener(int type, AppEventListener l)
  {
    // The listener is added to the dispatcher found by this bean's key, for the given event type
    // only.
    AppEventDispatcher ed = AppEventDispatcher.getInstance(BravaBeanImpl.getDispatcherKey(viewer));
    ed.addAppEventListener(type, l);
  }
}
