/*
 * Reads and sets the scroll position of one document through DLInterface, using the stored handle
 * and environment on every call.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.datamodel.ScrollData;
import com.beldaren.jdlviewer.datamodel.ScrollModel;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

public class DocumentScroll implements ScrollModel {
  private int docHandle;
  private ViewerEnvironment environment;

  public DocumentScroll (ViewerEnvironment environment, int docHandle) {
    this.docHandle = docHandle;
    this.environment = environment;
  }

  public ScrollData getScrollData() {
    return DLInterface.getInstance( environment).getScrollData(docHandle);
  }

  public void setHPos(int horizontal) {
    // The integer position is divided by 1000 as a double before being passed on, so setHPos(250)
    // sends 0.25 and setHPos(1500) sends 1.5.
    DLInterface.getInstance( environment).setHorizontalScrollPosition(docHandle, ((double) horizontal) / 1000);
  }

  public void setVPos(int vertical) {
    // Uses the same scaling as setHPos, applied to the vertical position.
    DLInterface.getInstance( environment).setVerticalScrollPosition(docHandle, ((double) vertical) / 1000);
  }

}
