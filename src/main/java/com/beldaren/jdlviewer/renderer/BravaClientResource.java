package com.beldaren.jdlviewer.renderer;

import java.util.ListResourceBundle;

/**
 * The core resource bundle of the viewer.
 */
public class BravaClientResource extends ListResourceBundle {
   static final Object[][] contents = {
      // the title of the viewer's frame
      { "FrameTitle", "JDL Viewer" },
      // the version lines unnamed.Launcher prints and the log file starts with
      { "ProductName", "JDL Viewer" },
      { "ProductVersion", "1.0" },
      { "BuildVersion", "1.0" },
   };

   public Object[][] getContents() { return contents; }
}
