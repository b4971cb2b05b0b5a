package com.beldaren.jdlviewer.renderer;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This is a FilenameFilter accepting file names that begin
 * with some prefix string.
 */
class PrefixFilter implements FilenameFilter {

  private String prefix;

  private final IntegrationWrapper owner;

  /**
   * Create a PrefixFilter.
   *
   * @param p the prefix 
   */
  PrefixFilter(IntegrationWrapper myself, String p) {
    owner = myself;
    prefix = p;
  }
  /**
   * Returns <code>true</code> if and only if the name of the file
   * starts with the prefix string.
   *
   * @param dir the directory
   * @param fname the file name
   * @return true if the file name matches the prefix
   */
  public boolean accept(File dir, String fname) {
    return fname.startsWith(prefix);
  }

}
