/*
 * Action for the next-page control: it resolves the bean from the banner panel's environment and
 * calls nextPage without checking the mouse tool.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextPageAction implements ActionListener {
  private final BannerControlPanel owner;

  NextPageAction(BannerControlPanel p) {
    owner = p;
  }

  public void actionPerformed(ActionEvent evt) {
    BravaBeanFactory.getInterface(BannerControlPanel.getEnvironment(owner)).nextPage();
  }
}
