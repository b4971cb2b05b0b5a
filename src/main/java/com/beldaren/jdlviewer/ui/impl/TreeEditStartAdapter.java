package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class TreeEditStartAdapter extends MouseAdapter {

   TreeEditStartAdapter(BannerTree tree) {
      super();

      parent = tree;
   }

   private final BannerTree parent;

   @Override
   public void mousePressed(MouseEvent evt) {
      final TreePath path = parent.getPathForLocation(evt.getX(), evt.getY());
      final int k = parent.getRowForLocation(evt.getX(), evt.getY());

      if (k == -1) {
         // user selected a location not on a node
         return;
      }

      if (evt.getClickCount() != 1) {
         // only a single click starts editing
         return;
      }

      // Single mouse click, start editing
      parent.startEditingAtPath(path);
      PreviewHandler.getTreeEditor(BannerTree.getBannerModel(parent)).requestFocus();
   }
}
