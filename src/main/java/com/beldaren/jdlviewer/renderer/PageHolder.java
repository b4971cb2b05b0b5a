/*
 * Holds one BusyFlag for a DLInterface owner; static getPage and setPage read and replace it.
 */
package com.beldaren.jdlviewer.renderer;

class PageHolder {

  private BusyFlag p;

  private final DLInterface owner;

  static BusyFlag getPage(PageHolder holder) {
    return holder.p;
  }

  static BusyFlag setPage(PageHolder holder, BusyFlag page) {
    holder.p = page;
    return page;
  }

  PageHolder(DLInterface myself) {
    owner = myself;
  }
}
