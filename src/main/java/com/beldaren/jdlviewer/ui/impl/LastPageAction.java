/*
 * Action for the last-page control: it resolves the bean through the banner panel's environment
 * and moves it to the last page, unless the mouse tool is 13.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.PageModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LastPageAction implements ActionListener {
  private final BannerControlPanel owner;

  LastPageAction(BannerControlPanel p) {
    owner = p;
  }

  public void actionPerformed(ActionEvent evt) {
    BravaBean bean = BravaBeanFactory.getInterface(BannerControlPanel.getEnvironment(owner));
    PageModel pageModel = bean;
    // As in the first-page action, mouse tool 13 blocks navigation.
    if(bean.getMouseTool() != 13 ) {
      pageModel.lastPage();
    }
  }
}
