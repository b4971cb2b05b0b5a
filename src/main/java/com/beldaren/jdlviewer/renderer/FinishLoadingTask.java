package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

/**
 * This class is a Runnable that finishes loading an XDL.<br> 
 */
class FinishLoadingTask implements Runnable {

  private final String xdlName;  
  
  private final IntegrationWrapper owner;
  
  FinishLoadingTask(IntegrationWrapper myself, String name) {
    owner = myself;
    xdlName = name;
  }

  public void run() {
  
    BravaBeanFactory.getInterface(IntegrationWrapper._access$000(owner)).finishLoadingXDL(xdlName);
  }

}
