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
  void aParameterGivenAtStartOverridesItsDefault() throws Exception {
    assertEquals("1024", new ApplicationViewerEnvironment(new String[] {"windowheight=700"})
        .getConfigurationParameter("windowwidth"));
    assertEquals("900", new ApplicationViewerEnvironment(new String[] {"WindowWidth=900"})
        .getConfigurationParameter("windowwidth"));

    File properties = new File(dir, "viewer.properties");
    FileWriter out = new FileWriter(properties);
    out.write("WindowWidth=850\n");
    out.close();
    assertEquals("850", new ApplicationViewerEnvironment(properties.getPath())
        .getConfigurationParameter("windowwidth"));
  }
}
