/*
 * Drives the banners and watermarks dialog through its tree of editable lines. Results are checked
 * on the screen banner, the page view, the print preview and the bean's watermark data. Token
 * resolution is checked by painting or screen-capturing the same view once with literal text and
 * once with %username%, and expecting equal pixel counts when username is ann. Dialog buttons are
 * pressed with synthetic mouse releases followed by fixed sleeps, so the tests depend on timing.
 */
package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldaren.jdlviewer.renderer.BusyFlag;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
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
    // In the order that edit lists, group 0 is the screen banner and group 2 the watermark.
    edit(banners, 0, "Draft for %username%");
    edit(banners, 2, "Confidential");
    // Button 2 of the banners dialog is OK, which applies the lines and closes the dialog.
    release((JButton) buttons(banners).get(2));

    // The %username% token is replaced by the username parameter, ann.
    assertEquals("Draft for ann", ((JLabel) find((BannerPanel) find(frame, BannerPanel.class), JLabel.class)).getText());
    assertEquals("Confidential", bean.getWatermarkBannersData().getWatermark());
  }

  @Test
  void aScreenWatermarkShowsItsTokensResolved() throws Exception {
    open(new String[] {"username=ann"});
    // Group 1 is the screen watermark.
    setBanners(openBannersDialog(), new int[] {1}, "SW ann");
    final BusyFlag view = (BusyFlag) find(frame, BusyFlag.class);
    final BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
    Runnable paint = new Runnable() {
      public void run() {
        Graphics g = image.getGraphics();
        view.paint(g);
        g.dispose();
      }
    };
    onEdt(paint);
    // Grey pixels are counted with the literal text so the count with the token can be compared to
    // it.
    int literal = grey(image);
    setBanners(openBannersDialog(), new int[] {1}, "SW %username%");
    onEdt(paint);
    // More than 100 grey pixels shows the watermark was drawn at all, so equal counts do not mean
    // two empty images.
    assertTrue(literal > 100);
    assertEquals(literal, grey(image));
  }

  @Test
  void thePrintPreviewShowsTheBannersAndTheWatermarkResolved() throws Exception {
    open(new String[] {"username=ann"});
    for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
      List items = findAll(frame.getJMenuBar().getMenu(m).getPopupMenu(), JMenuItem.class);
      for (int i = 0; i < items.size(); i++) {
        // Items are matched by their action's class rather than their text, and every item whose
        // action is a PrintAction is clicked.
        if (((JMenuItem) items.get(i)).getAction() instanceof PrintAction) {
          click((JMenuItem) items.get(i));
        }
      }
    }
    PrintSettingsDialog print = (PrintSettingsDialog) waitForWindow(PrintSettingsDialog.class);
    // A fixed second for the preview to render before the baseline is captured.
    Thread.sleep(1000);
    int none = marks(print.getCanvas());
    // the watermark, a top and a right banner
    int[] groups = {2, 3, 12};
    // Button 2 of the print dialog opens the banners dialog for the preview.
    click((JButton) buttons(print).get(2));
    setBanners((PreviewHandler) waitForWindow(PreviewHandler.class), groups, "For ann");
    int literal = marks(print.getCanvas());
    click((JButton) buttons(print).get(2));
    setBanners((PreviewHandler) waitForWindow(PreviewHandler.class), groups, "For %username%");
    // At least 100 more marks than the bare preview shows the banners were drawn.
    assertTrue(literal > none + 100, literal + " " + none);
    assertEquals(literal, marks(print.getCanvas()));
  }

  @Test
  void theFontDialogSetsTheBannerFont() throws Exception {
    open(new String[0]);
    PreviewHandler banners = openBannersDialog();
    release((JButton) buttons(banners).get(0));
    FontChooserDialog fonts = (FontChooserDialog) waitForWindow(FontChooserDialog.class);
    final List lists = findAll(fonts, JList.class);
    onEdt(new Runnable() {
      // Font.BOLD is 1, so index 1 of the style list is selected; the size list is set to 14, and
      // a mouse release fires its listener.
      public void run() {
        ((JList) lists.get(1)).setSelectedIndex(Font.BOLD);
        ((JList) lists.get(2)).setSelectedValue(new Integer(14), true);
        ((Component) lists.get(2)).dispatchEvent(mouse((Component) lists.get(2), MouseEvent.MOUSE_RELEASED, 1, 1, 1));
      }
    });
    click((JButton) buttons(fonts).get(0));
    release((JButton) buttons(banners).get(2));

    // The font picked in the font dialog reaches the bean only after the banners dialog's OK.
    Font font = bean.getWatermarkBannersData().getFont();
    assertEquals(14, font.getSize());
    assertEquals(Font.BOLD, font.getStyle());
  }

  // types the text into the groups' lines and closes the banners dialog with OK
  private static void setBanners(PreviewHandler banners, int[] groups, String text) throws Exception {
    for (int i = 0; i < groups.length; i++) {
      edit(banners, groups[i], text);
    }
    release((JButton) buttons(banners).get(2));
    // Half a second for the dialog to close and the views to repaint.
    Thread.sleep(500);
  }

  // the light grey pixels: the watermark
  private static int grey(BufferedImage image) {
    int grey = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        // The alpha byte is masked off and only pixels exactly equal to 0xC0C0C0 are counted; any
        // other shade is not.
        grey += (image.getRGB(x, y) & 0xFFFFFF) == 0xC0C0C0 ? 1 : 0;
      }
    }
    return grey;
  }

  // the pixels of the print preview on the screen that are not white
  private static int marks(Canvas preview) throws Exception {
    // Robot captures the canvas's area of the real screen, so the preview must be visible and
    // uncovered.
    BufferedImage image = new Robot().createScreenCapture(new Rectangle(preview.getLocationOnScreen(), preview.getSize()));
    int marks = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        marks += (image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF ? 1 : 0;
      }
    }
    return marks;
  }

  private PreviewHandler openBannersDialog() throws Exception {
    for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
      List items = findAll(frame.getJMenuBar().getMenu(m).getPopupMenu(), JMenuItem.class);
      for (int i = 0; i < items.size(); i++) {
        // Clicks each item whose action is a PreviewAction, then returns the first banners dialog
        // that appears.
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
        // Each group's first child is its editable line, and editing starts at the path root,
        // group, line.
        TreeNode line = root.getChildAt(group).getChildAt(0);
        tree.startEditingAtPath(new TreePath(new Object[] {root, root.getChildAt(group), line}));
        BannerTextField field = (BannerTextField) find(tree, BannerTextField.class);
        // The field is activated before its text is set, and stopEditing then commits the text to
        // the tree.
        field.activate();
        field.setText(text);
        tree.stopEditing();
      }
    });
  }

  // the banners dialog's buttons act when the mouse button is released on them
  private static void release(final JButton button) throws Exception {
    // The release is queued on the event thread with later rather than waited for, and half a
    // second is then allowed for the button to act.
    later(new Runnable() {
      public void run() {
        button.dispatchEvent(mouse(button, MouseEvent.MOUSE_RELEASED, 1, 1, 1));
      }
    });
    Thread.sleep(500);
  }
}
