package com.beldaren.jdlviewer.util;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A collection of singleton maps, one per class, whose entries can all be removed by key
 * using nullifyAllKeyedObjects().
 */
public class NullableSingletonMap extends HashMap {

  /**
   * Static map of the singleton instances of this class, keyed by the name of the class
   * passed to getMap(). There is one instance per class name.
   */
  private static HashMap map=new HashMap();

  private NullableSingletonMap() {}

  /**
   * Returns a singleton instance of a Map hashing by the given class (type). Only one Map instance can be
   * assigned to any given Class name. If the object does not exist in the hashing scheme, then
   * one is created by this call - else the existing one is returned (a singleton).
   */
  public static NullableSingletonMap getMap(Class type) {
    String key=type.getName();
    NullableSingletonMap singleObj=(NullableSingletonMap)map.get(key);
    if(singleObj==null) {
      singleObj=new NullableSingletonMap();
      map.put(key,singleObj);
    }
    return singleObj;
  }

  /**
   * Removes from all of the maps in the collection all members with the specified key so that they can be
   * removed from the virtual machine by the java garbage collector.
   * @param key The key of the object that is to be garbage collected.
   */
  public static void nullifyAllKeyedObjects(Object key) {
    for(Iterator iter=map.values().iterator();iter.hasNext();) {
      NullableSingletonMap hashMap=(NullableSingletonMap)iter.next();
      hashMap.remove(key);
      if(IGCResourceBundle.checkFlag!=0) break;
    }
  }

}
