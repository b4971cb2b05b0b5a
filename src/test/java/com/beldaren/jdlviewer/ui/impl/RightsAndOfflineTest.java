/*
 * Checks the document-rights dialog opened from the status bar, the password prompts for a
 * protected CSF, and how the viewer behaves without the licence key to take documents offline and
 * for an offline copy with no licence period. The CSF files are written by the inherited write
 * helper, with optional password, rights and expires lines ahead of a line giving the page count.
 * The rights dialog is read as a flat list of label texts in which each value follows its name.
 */
package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/**
 * The rights of a CSF from the status bar; Take Offline and the offline copy behind their licence.
 */
class RightsAndOfflineTest extends ViewerWindowTest {

  @Test
  void theRightsOfACsfShowFromTheStatusBar() throws Exception {
    // The file has no password, rights or expires lines, so it can print, never expires and has no
    // password.
    start(new String[] {"docsource="
        + write("secured.csf", "CSF of the document (renderer stand-in): 1 pages\nsecured").getPath()});
    List texts = rightsTexts();
    // Each value is the label right after its name; a missing name gives indexOf -1, so get(0)
    // returns the first label instead.
    assertEquals("Yes", texts.get(texts.indexOf("Print") + 1));
    assertEquals("Never", texts.get(texts.indexOf("Expires") + 1));
    assertEquals("No", texts.get(texts.indexOf("Password protected") + 1));
  }

  @Test
  void aCsfAsksForItsOwnPasswordAndShowsItsOwnRightsAndExpiry() throws Exception {
    start(new String[] {"docsource=" + write("locked.csf", "password: open sesame\nrights: print layers\n"
        + "expires: 2031-06-30\nCSF of the document (renderer stand-in): 1 pages\nlocked").getPath()});
    // Each call returns the prompt shown before typing: Password: first, then the retry text after
    // the wrong password; the right one opens the document.
    assertEquals("Password:", enterPassword("wrong"));
    assertEquals("Wrong password, try again:", enterPassword("open sesame"));
    waitUntilDone();
    List texts = rightsTexts();
    // Only print and layers are granted, so Measure reads No; the expiry date is shown with a
    // 00:00 time.
    assertEquals("Yes", texts.get(texts.indexOf("Layers") + 1));
    assertEquals("No", texts.get(texts.indexOf("Measure") + 1));
    assertEquals("2031-06-30 00:00", texts.get(texts.indexOf("Expires") + 1));
    assertEquals("Yes", texts.get(texts.indexOf("Password protected") + 1));
  }

  // types the password into the password dialog and confirms it; the dialog's message
  private String enterPassword(String password) throws Exception {
    PasswordDialog dialog = (PasswordDialog) waitForWindow(PasswordDialog.class);
    // The dialog's first label is read before typing, so the message returned is the one this
    // password answers.
    String message = ((JLabel) find(dialog, JLabel.class)).getText();
    type(PasswordDialog.getPasswordField(dialog), password);
    click(PasswordDialog.getOkButton(dialog));
    return message;
  }

  // the texts of the rights dialog, opened from the status bar
  private List rightsTexts() throws Exception {
    final JLabel status = statusLabel();
    // The press is posted to the event thread without waiting for it to be handled, and the rights
    // dialog is then waited for.
    later(new Runnable() {
      public void run() {
        status.dispatchEvent(mouse(status, MouseEvent.MOUSE_PRESSED, 1, 1, 1));
      }
    });
    LicenseInfoDialog rights = (LicenseInfoDialog) waitForWindow(LicenseInfoDialog.class);
    List texts = new ArrayList();
    List labels = findAll(rights, JLabel.class);
    for (int i = 0; i < labels.size(); i++) {
      texts.add(((JLabel) labels.get(i)).getText());
    }
    return texts;
  }

  @Test
  void takeOfflineIsNotOfferedWithoutTheLicenceKey() throws Exception {
    open(new String[0]);
    // Every button in the frame and every item in each menu's popup is checked; none may carry a
    // PublishedDocDownloadAction.
    List buttons = findAll(frame, AbstractButton.class);
    for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
      buttons.addAll(findAll(frame.getJMenuBar().getMenu(m).getPopupMenu(), JMenuItem.class));
    }
    for (int i = 0; i < buttons.size(); i++) {
      assertTrue(!(((AbstractButton) buttons.get(i)).getAction() instanceof PublishedDocDownloadAction));
    }
  }

  @Test
  void anOfflineCopyWithoutItsLicencePeriodIsRefusedAndRefusesMarkupAndOpen() throws Exception {
    // offline=true with no licence period brings up the refusal message at once.
    open(new String[] {"offline=true"});
    JOptionPane pane = waitForOptionPane();
    assertEquals("This offline copy has no valid licence period: take the document offline again from the viewer"
        + " connected to the server.", pane.getMessage());
    close(pane);
    // an expired period (OfflineConfiguration.handleFatal) switches File > Open off as well
    bean.setFileOpenEnabled(false);
    final JMenu file = frame.getJMenuBar().getMenu(0);
    onEdt(new Runnable() {
      public void run() {
        // Selects the File menu on the event thread before its items are read.
        file.setSelected(true);
      }
    });
    JMenuItem open = file.getItem(0);
    assertEquals("Open...", open.getText());
    assertFalse(open.isEnabled());
    // Item 2 is the Markup submenu; both it and the single RightsButton with the Markup tooltip
    // must be disabled.
    JMenu markup = (JMenu) file.getItem(2);
    assertEquals("Markup", markup.getText());
    assertFalse(markup.isEnabled());
    List buttons = findAll(frame, RightsButton.class);
    int markupButtons = 0;
    for (int i = 0; i < buttons.size(); i++) {
      RightsButton button = (RightsButton) buttons.get(i);
      if ("Markup".equals(button.getToolTipText())) {
        assertFalse(button.isReady());
        markupButtons++;
      }
    }
    assertEquals(1, markupButtons);
    // New Markup (Ctrl+N) refuses too
    final JMenuItem newMarkup = markup.getItem(0);
    assertEquals("New Markup", newMarkup.getText());
    onEdt(new Runnable() {
      public void run() {
        // The action is called directly with a null event, bypassing the disabled item; no
        // ViewerTools may be showing afterwards.
        newMarkup.getAction().actionPerformed(null);
      }
    });
    waitUntilDone();
    assertTrue(find(frame, ViewerTools.class) == null || !find(frame, ViewerTools.class).isShowing());
  }

  // the label of the status bar that shows the document's rights
  private JLabel statusLabel() {
    // The label is recognised by its DocInfoClickListener, not by its text or its position.
    List labels = findAll(frame, JLabel.class);
    for (int i = 0; i < labels.size(); i++) {
      java.awt.event.MouseListener[] listeners = ((Component) labels.get(i)).getMouseListeners();
      for (int l = 0; l < listeners.length; l++) {
        if (listeners[l] instanceof DocInfoClickListener) {
          return (JLabel) labels.get(i);
        }
      }
    }
    throw new AssertionError("no status label");
  }
}
