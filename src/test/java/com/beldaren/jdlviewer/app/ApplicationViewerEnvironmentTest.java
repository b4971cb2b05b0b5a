/*
 * Checks how ApplicationViewerEnvironment takes its configuration, either from a properties file
 * named at start or from key=value arguments. It also checks how the environment reports a
 * renderer library that cannot be loaded. Each test builds its own environment over files in a
 * temporary folder.
 */
package com.beldaren.jdlviewer.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.beldaren.jdlviewer.event.AppException;

import java.io.File;
import java.io.FileWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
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
    // The key is written as WindowWidth and read as windowwidth, so the lookup is expected to
    // ignore case.
    assertEquals("850", new ApplicationViewerEnvironment(properties.getPath())
        .getConfigurationParameter("windowwidth"));
  }

  @Test
  void anArgumentsValueMayHoldAnEqualsSignOrBeEmpty() throws Exception {
    // The path holds an = sign inside a=b.xdl, so the argument must be split at its first = only.
    // markupname= has an empty value and must not make the constructor fail.
    ApplicationViewerEnvironment env = new ApplicationViewerEnvironment(new String[] {
        "docsource=" + new File(dir, "a=b.xdl").getPath(), "markupname="});
    assertEquals(new File(dir, "a=b.xdl").getPath(), env.getConfigurationParameter("docsource"));
  }

  @Test
  void aRendererThatCannotBeLoadedIsTheViewersOwnError() throws Exception {
    // No file is created at this path in the temporary folder, so loading it must fail with a
    // message that ends with the path.
    final ApplicationViewerEnvironment env = new ApplicationViewerEnvironment(new String[] {
        "rendererpath=" + new File(dir, "libdlrenderer.so").getPath()});
    assertEquals("The renderer library could not be loaded: " + new File(dir, "libdlrenderer.so").getPath(),
        assertThrows(AppException.class, new Executable() {
          public void execute() {
            env.loadRendererDll();
          }
        }).getMessage());
  }
}
