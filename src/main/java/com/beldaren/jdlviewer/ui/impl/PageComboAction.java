package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageComboAction implements ActionListener
{
  private final BannerControlPanel owner;

  PageComboAction(BannerControlPanel p)
  {
    owner = p;
  }

  public void actionPerformed(ActionEvent e)
  {
    boolean flag = ImageButtonAction.guardFlag;
    if(!flag && e.getSource() == owner.getPageSelector() && !flag)
    {
      if(owner.isUpdating() || flag)
        return;
      int i = owner.getPageSelector().getSelectedIndex();
      int j = owner.getPageSelector().getModel().getSize();
      if(i >= 0)
      {
        // With seven or more entries, two entries come before the page numbers
        if(j < 7)
          BravaBeanFactory.getInterface(owner.getEnvironment()).setCurrentPage(i);
        else if(i == 0)
          BravaBeanFactory.getInterface(owner.getEnvironment()).setCurrentPage(0);
        else if(i == 1)
          BravaBeanFactory.getInterface(owner.getEnvironment()).setCurrentPage(j - 3);
        else
          BravaBeanFactory.getInterface(owner.getEnvironment()).setCurrentPage(i - 2);
        return;
      }
      String selectedItem = (String)owner.getPageSelector().getSelectedItem();
      try
      {
        int k = Integer.parseInt(selectedItem);
        if(!flag && k <= 0 || flag)
          return;
        if(k <= owner.getPageSelector().getItemCount())
          BravaBeanFactory.getInterface(owner.getEnvironment()).setCurrentPage(k-1);
      }
      catch(Exception exception)
      {
        exception.printStackTrace();
      }
    } else
    if(e.getSource() == owner.getNextButton())
      BravaBeanFactory.getInterface(owner.getEnvironment()).nextPage();
    else
    if(e.getSource() == owner.getPrevButton())
      BravaBeanFactory.getInterface(owner.getEnvironment()).previousPage();
  }
}
