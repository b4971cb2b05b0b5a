package com.beldaren.jdlviewer.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fennorio.dms.common.SystemPropertyApplet;

import java.applet.Applet;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The applet's parameters as the page gives them, read through the applet's host. Needs a display.
 */
class AppletViewerEnvironmentTest {

  @Test
  void readsThePageParametersThroughTheHostAndFillsInDefaultsAndTheCodeBase() throws Exception {
    // The first argument is the applet class; the rest are the page's name=value parameters.
    Applet applet = new AppletHost(new String[] {SystemPropertyApplet.class.getName(), "WindowWidth=900",
        "markupgroupsurl=http://localhost/review/groups", "codebase=target/", "width=300", "height=100"}).launch();
    try {
      AppletViewerEnvironment env = new AppletViewerEnvironment(applet);
      // Names match regardless of case, so WindowWidth is read as windowwidth.
      assertEquals("900", env.getConfigurationParameter("windowwidth"));
      // The page gives no WindowHeight, so its default is read.
      assertEquals("768", env.getConfigurationParameter("WindowHeight"));
      // a parameter without a default is asked of the host when it is read
      assertEquals("http://localhost/review/groups", env.getConfigurationParameter("markupgroupsurl"));
      assertEquals(new File("target").toURI().toString(), env.getConfigurationParameter("codebase"));
      // Support files default to the native folder under the code base.
      assertEquals(new File("target/native").toURI().toURL(), env.getSupportFilesURL());
      // No page value and no default gives the empty string.
      assertEquals("", env.getConfigurationParameter("pageurl"));
    } finally {
      SwingUtilities.getWindowAncestor(applet).dispose();
    }
  }
}
