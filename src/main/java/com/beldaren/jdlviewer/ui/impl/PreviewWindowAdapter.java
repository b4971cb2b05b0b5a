/*
 * Opens and closes the print preview for the print settings dialog through the environment's bean
 * interface.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PreviewWindowAdapter extends WindowAdapter {

   PreviewWindowAdapter(PrintSettingsDialog dialog) {
      super();

      owner = dialog;
   }

   private final PrintSettingsDialog owner;

   @Override
   public void windowOpened(WindowEvent evt) {
      // The old image is cleared before the page is rendered, and only then does focus go to the
      // banners button.
      BravaBeanFactory.getInterface(PrintSettingsDialog.getEnvironment(owner)).clearPreviewImage();
      BravaBeanFactory.getInterface(PrintSettingsDialog.getEnvironment(owner)).printPreviewPage();
      PrintSettingsDialog.getBannersButton(owner).requestFocus();
   }

   @Override
   public void windowClosed(WindowEvent evt) {
      // The interface is fetched again and checked for null; unregistering is skipped when there
      // is none.
      if (BravaBeanFactory.getInterface(PrintSettingsDialog.getEnvironment(owner)) != null) {
         BravaBeanFactory.getInterface(PrintSettingsDialog.getEnvironment(owner)).unregisterPreview();
      }
   }
}
