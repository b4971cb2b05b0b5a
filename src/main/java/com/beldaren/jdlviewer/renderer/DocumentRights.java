/*
 * Answers permission checks and password attempts for one document by passing its handle and the
 * request to DLInterface.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.datamodel.RightsModel;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

public class DocumentRights implements RightsModel {
  private int docHandle;
  private ViewerEnvironment environment;

  public DocumentRights (ViewerEnvironment environment, int docHandle) {
    this.docHandle = docHandle;
    this.environment = environment;
  }

  public boolean mayI(int action) {
    return DLInterface.getInstance( environment).mayI(docHandle, action);
  }

  public int tryPassword(String password,
                         String type1) throws Exception {
    // The int comes straight from DLInterface, which defines its meaning; nothing is checked here.
    int ret = DLInterface.getInstance( environment).tryPassword(docHandle, password, type1);
    return ret;
  }

}
