/*
 * Keeps one document's opening options, fixed at construction, so that getters can read them back
 * once opening can go ahead.
 */
package com.beldaren.jdlviewer.renderer;

/**
 * A document whose opening waits for a password.
 */
class PendingDocument {
  private String  path;
  private String  title;
  private int     pageIndex;
  private int     colorScheme;
  private boolean monochrome;

  private final DLInterface owner;

  /**
   * Nothing is checked here: a null path or title, or any page or scheme number, is stored exactly
   * as given.
   */
  PendingDocument(DLInterface myself, String p, String t, int page,
                  int scheme, boolean mono) {
    owner = myself;
    path = p;
    title = t;
    pageIndex = page;
    colorScheme = scheme;
    monochrome = mono;
  }

  public String getPath() {
    return path;
  }

  public String getTitle() {
    return title;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public int getColorScheme() {
    return colorScheme;
  }

  public boolean isMonochrome() {
    return monochrome;
  }
}
