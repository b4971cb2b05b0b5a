/*
 * Runs Launcher.main with System.out captured and checks that it prints exactly the product,
 * version and build lines.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class LauncherTest {

  @Test
  void printsTheThreeVersionLines() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      Launcher.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    // Splitting on the platform's line separator drops the trailing empty string, so exactly three
    // lines compare.
    assertArrayEquals(new String[] {"Product: JDL Viewer", "Version: 1.0", "Build: 1.0"},
        printed.toString().split(System.getProperty("line.separator")));
  }
}
