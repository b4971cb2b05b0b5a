package com.beldaren.jdlviewer.renderer;

import java.util.ListResourceBundle;

/**
 * The core resource bundle of the viewer.
 */
public class BravaClientResource extends ListResourceBundle {
   static final Object[][] contents = {
   };

   public Object[][] getContents() { return contents; }
}
