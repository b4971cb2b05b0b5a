package com.beldaren.jdlviewer.util;

/**
 * An object that can report whether it is in the null state.
 */
public interface Nullable {

  /**
   * returns true if this object is in the null state
   */
  public boolean isNull();

}
