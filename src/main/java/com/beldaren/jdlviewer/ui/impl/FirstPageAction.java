/*
 * Action for the first-page control: it finds the bean for the owning banner panel's environment
 * and moves it to the first page, unless the mouse tool is 13.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.PageModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstPageAction implements ActionListener {
  private final BannerControlPanel owner;

  FirstPageAction(BannerControlPanel controlPanel) {
    owner = controlPanel;
  }

  public void actionPerformed(ActionEvent evt) {
    BravaBean bean = BravaBeanFactory.getInterface(BannerControlPanel.getEnvironment(owner));
    PageModel pageModel = bean;
    // Navigation is skipped while the bean reports mouse tool 13.
    if(bean.getMouseTool() != 13) {
      pageModel.firstPage();
    }
  }
}
