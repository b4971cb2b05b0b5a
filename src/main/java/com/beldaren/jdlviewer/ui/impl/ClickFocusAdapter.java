/*
 * On a click, activates the banner text field and then hands keyboard focus to the tree editor
 * reached through the field's preview handler.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickFocusAdapter extends MouseAdapter {

   ClickFocusAdapter(BannerTextField tree) {
      super();

      owner = tree;
   }

   private final BannerTextField owner;

   @Override
   public void mouseClicked(MouseEvent evt) {
      owner.activate();
      PreviewHandler.getTreeEditor(BannerTextField.getPreviewHandler(owner)).requestFocus();
   }
}
