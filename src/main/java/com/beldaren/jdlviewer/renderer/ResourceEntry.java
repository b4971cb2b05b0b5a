/*
 * Holds a resource's path, title, page count, order and cached flag for a DLInterface owner; only
 * the constructor sets them.
 */
package com.beldaren.jdlviewer.renderer;

class ResourceEntry {
  private String  path;
  private String  title;
  private int     pages;
  private int     order;
  private boolean cached;

  private final DLInterface owner;

  public String getPath() {
    return path;
  }
  
  public String getTitle() {
    return title;
  } 

  public int getPages() {
    return pages;
  }
  
  public boolean isCached() {
    return cached;
  }
  
  /**
   * The fourth argument o is the order and the fifth argument s is the page count, the reverse of
   * the field order.
   */
  ResourceEntry(DLInterface myself, String p, String t, int o,
                int s, boolean c) {
    owner = myself;
    path = p;
    title = t;
    order = o;
    pages = s;
    cached = c;
  }

  public int getOrder() {
    return order;
  }
}
