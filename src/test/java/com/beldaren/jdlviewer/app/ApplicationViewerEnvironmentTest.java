/*
 * Writes a properties file with one parameter to a temporary folder, then checks that an
 * environment started from its path returns that value when it is read with a lower-case key.
 */
package com.beldaren.jdlviewer.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApplicationViewerEnvironmentTest {

  @TempDir
  File dir;

  @Test
  void readsTheParametersOfThePropertiesFileGivenAtStart() throws Exception {
    File properties = new File(dir, "viewer.properties");
    FileWriter out = new FileWriter(properties);
    out.write("WindowWidth=850\n");
    out.close();
    assertEquals("850", new ApplicationViewerEnvironment(properties.getPath())
        .getConfigurationParameter("windowwidth"));
  }
}
