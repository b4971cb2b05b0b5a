package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The banners and watermarks dialog (File menu), its font dialog and the screen banner under the page.
 */
class BannersTest extends ViewerWindowTest {

  @Test
  void aScreenBannerWithATokenShowsUnderThePageAndTheWatermarkIsKept() throws Exception {
    open(new String[] {"username=ann"});
    PreviewHandler banners = openBannersDialog();
    edit(banners, 0, "Draft for %username%");
    edit(banners, 2, "Confidential");
    release((JButton) buttons(banners).get(2));

    assertEquals("Draft for ann", ((JLabel) find((BannerPanel) find(frame, BannerPanel.class), JLabel.class)).getText());
    assertEquals("Confidential", bean.getWatermarkBannersData().getWatermark());
  }

  @Test
  void theFontDialogSetsTheBannerFont() throws Exception {
    open(new String[0]);
    PreviewHandler banners = openBannersDialog();
    release((JButton) buttons(banners).get(0));
    FontChooserDialog fonts = (FontChooserDialog) waitForWindow(FontChooserDialog.class);
    final List lists = findAll(fonts, JList.class);
    onEdt(new Runnable() {
      public void run() {
        ((JList) lists.get(1)).setSelectedIndex(Font.BOLD);
        ((JList) lists.get(2)).setSelectedValue(new Integer(14), true);
        ((Component) lists.get(2)).dispatchEvent(mouse((Component) lists.get(2), MouseEvent.MOUSE_RELEASED, 1, 1, 1));
      }
    });
    click((JButton) buttons(fonts).get(0));
    release((JButton) buttons(banners).get(2));

    Font font = bean.getWatermarkBannersData().getFont();
    assertEquals(14, font.getSize());
    assertEquals(Font.BOLD, font.getStyle());
  }

  private PreviewHandler openBannersDialog() throws Exception {
    for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
      List items = findAll(frame.getJMenuBar().getMenu(m).getPopupMenu(), JMenuItem.class);
      for (int i = 0; i < items.size(); i++) {
        if (((JMenuItem) items.get(i)).getAction() instanceof PreviewAction) {
          click((JMenuItem) items.get(i));
        }
      }
    }
    return (PreviewHandler) waitForWindow(PreviewHandler.class);
  }

  // types the text into the line of the group (screen banner, screen watermark, watermark, the banner regions)
  private static void edit(PreviewHandler banners, final int group, final String text) throws Exception {
    final BannerTree tree = (BannerTree) find(banners, BannerTree.class);
    onEdt(new Runnable() {
      public void run() {
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        TreeNode line = root.getChildAt(group).getChildAt(0);
        tree.startEditingAtPath(new TreePath(new Object[] {root, root.getChildAt(group), line}));
        BannerTextField field = (BannerTextField) find(tree, BannerTextField.class);
        field.activate();
        field.setText(text);
        tree.stopEditing();
      }
    });
  }

  // the banners dialog's buttons act when the mouse button is released on them
  private static void release(final JButton button) throws Exception {
    later(new Runnable() {
      public void run() {
        button.dispatchEvent(mouse(button, MouseEvent.MOUSE_RELEASED, 1, 1, 1));
      }
    });
    Thread.sleep(500);
  }
}
