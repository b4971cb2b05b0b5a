/*
 * Action for the previous-page control: it resolves the bean from the banner panel's environment
 * and calls previousPage without checking the mouse tool.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousPageAction implements ActionListener {
  private final BannerControlPanel owner;
  
  PreviousPageAction(BannerControlPanel p) {
    owner = p;
  }
  
  public void actionPerformed(ActionEvent evt) {
    BravaBeanFactory.getInterface(BannerControlPanel.getEnvironment(owner)).previousPage();
  }
}
