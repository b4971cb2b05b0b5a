/*
 * Handles actions from the banner panel's page selector and from its next and previous buttons. A
 * selection in the selector becomes a zero-based page passed to setCurrentPage, and the buttons
 * step the bean one page. Selector events are ignored while the panel reports that it is updating.
 */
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
    if(!flag && e.getSource() == BannerControlPanel.getPageSelector(owner) && !flag)
    {
      // An event that comes while the panel is updating is ignored.
      if(BannerControlPanel.isUpdating(owner) || flag)
        return;
      int i = BannerControlPanel.getPageSelector(owner).getSelectedIndex();
      int j = BannerControlPanel.getPageSelector(owner).getModel().getSize();
      // As an example, with j = 10, index 0 gives page 0, index 1 gives page 7 (j - 3), and index
      // 5 gives page 3 (i - 2). With fewer than seven entries, the index is used directly as the
      // page.
      if(i >= 0)
      {
        // With seven or more entries, two entries come before the page numbers
        if(j < 7)
          BravaBeanFactory.getInterface(BannerControlPanel.getEnvironment(owner)).setCurrentPage(i);
        else if(i == 0)
          BravaBeanFactory.getInterface(BannerControlPanel.getEnvironment(owner)).setCurrentPage(0);
        else if(i == 1)
          BravaBeanFactory.getInterface(BannerControlPanel.getEnvironment(owner)).setCurrentPage(j - 3);
        else
          BravaBeanFactory.getInterface(BannerControlPanel.getEnvironment(owner)).setCurrentPage(i - 2);
        return;
      }
      // A negative index means the combo box holds text that is not one of its items, so that text
      // is parsed as a one-based page number.
      String selectedItem = (String)BannerControlPanel.getPageSelector(owner).getSelectedItem();
      try
      {
        int k = Integer.parseInt(selectedItem);
        if(!flag && k <= 0 || flag)
          return;
        // Typed numbers from 1 up to the item count are accepted, e.g. "4" gives
        // setCurrentPage(3). Text that is not a number throws NumberFormatException, which is
        // caught and printed.
        if(k <= BannerControlPanel.getPageSelector(owner).getItemCount())
          BravaBeanFactory.getInterface(BannerControlPanel.getEnvironment(owner)).setCurrentPage(k-1);
      }
      catch(Exception exception)
      {
        exception.printStackTrace();
      }
    } else
    if(e.getSource() == BannerControlPanel.getNextButton(owner))
      BravaBeanFactory.getInterface(BannerControlPanel.getEnvironment(owner)).nextPage();
    else
    if(e.getSource() == BannerControlPanel.getPrevButton(owner))
      BravaBeanFactory.getInterface(BannerControlPanel.getEnvironment(owner)).previousPage();
  }
}
