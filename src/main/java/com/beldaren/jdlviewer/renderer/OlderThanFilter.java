package com.beldaren.jdlviewer.renderer;

import java.io.File;
import java.io.FileFilter;

/**
 * This is a FileFilter that accepts files that are more than a day
 * older than a given time.
 */
class OlderThanFilter implements FileFilter {

  private final long cutoffTime;

  private final IntegrationWrapper owner;

  /**
   * Create an OlderThanFilter.
   * @param date the time in milliseconds
   */
  OlderThanFilter(IntegrationWrapper myself, long date) {
    owner = myself;
    cutoffTime = date;
  }
   
  /**
   * Returns <code>true</code> if and only if the given file's
   * <code>#lastModified()</code> time plus one day is less than the
   * cutoff time.
   *
   * @param file the file to be tested
   * @return true if the file is old enough
   */
  public boolean accept(File file) {
    return file.lastModified()+24*60*60*1000 < cutoffTime;
  }

}
