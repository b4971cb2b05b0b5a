/*
 * Shows the viewer's markup dialogs in Swing and returns the user's answer to the caller. Most
 * methods wrap one modal JOptionPane call whose title and message are looked up in the resource
 * bundle using the literal text as key, and they return nothing for plain notices. The
 * close-for-review dialog is built by hand from a list and three buttons, and the export and open
 * methods delegate to SaveOrEmailDialog and RowSelectionDialog. No state is kept between calls;
 * the private unmask helper turns masked resource keys back into plain ones before lookup.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.jmyriad.dms.IMarkupDialogs;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.StringDecoder;

/**
 * Purpose:
 * Swing implementation of IMarkupDialogs
 *
 */
public class DefaultMarkupDialogs implements IMarkupDialogs {


    public DefaultMarkupDialogs() {
    }




    /**
     * Returns the text the user typed, or null when the user cancels or closes the input dialog.
     */
    public String showMarkupSaveAsDialog(ViewerEnvironment env, Frame viewerFrame) {
        return JOptionPane.showInputDialog(
                viewerFrame,
                Resource.getIGCResourceBundle().getString(
                        "Markup name:"),
                Resource.getIGCResourceBundle().getString(
                        "Save Markup As"),
                JOptionPane.QUESTION_MESSAGE);
    }


    public void showNoMarkupToOpenDialog(ViewerEnvironment env, Frame viewerFrame) {
        JOptionPane.showMessageDialog(
                viewerFrame,
                Resource.getIGCResourceBundle().getString(
                        "There are no markups to open for this document."),
                Resource.getIGCResourceBundle().getString(
                        "Open Markup"),
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Maps the SaveOrEmailDialog result to an int: 2 when isConfirmed() is true after show()
     * returns, otherwise 0.
     */
    public int showExportPDFOptionDialog(ViewerEnvironment env, Frame viewerFrame){
        SaveOrEmailDialog dialog = new SaveOrEmailDialog(env, viewerFrame);
        dialog.show();
        int retVal = 0;
        if (dialog.isConfirmed())
            retVal = 2;
        return retVal;
    }

    /**
     * Same mapping as the PDF export: 2 if confirmed, else 0.
     */
    public int showExportCSFOptionDialog(ViewerEnvironment env, Frame viewerFrame){
        SaveOrEmailDialog dialog = new SaveOrEmailDialog(env, viewerFrame);
        dialog.show();
        int retVal = 0;
        if (dialog.isConfirmed())
            retVal = 2;
        return retVal;
    }


    /**
     * Returns the JOptionPane result, that is YES_OPTION, NO_OPTION or CLOSED_OPTION when the
     * window is closed without a choice.
     */
    public int showMarkupSavePromptDialog(ViewerEnvironment env, Frame viewerFrame) {
        return JOptionPane.showConfirmDialog(
                viewerFrame,
                Resource.getIGCResourceBundle().getString(
                        "The markup has changed. Do you want to save it?"),
                Resource.getIGCResourceBundle().getString(
                        "Save Markup"),
                JOptionPane.YES_NO_OPTION);
    }

    public void showMarkupDuplicateNameDialog(ViewerEnvironment env, Frame viewerFrame) {
        JOptionPane.showMessageDialog(
                viewerFrame,
                Resource.getIGCResourceBundle().getString(
                        "A markup with this name already exists. Please choose another name."),
                Resource.getIGCResourceBundle().getString(
                        "Save Markup As"),
                JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * The message lists the characters a markup name may not contain; the doubled backslash and
     * escaped quote in the literal are Java escapes, so the key holds one backslash and one quote.
     */
    public void showMarkupInvalidNameDialog(ViewerEnvironment env, Frame viewerFrame) {
        JOptionPane.showMessageDialog(
                viewerFrame,
                Resource.getIGCResourceBundle().getString(
                        "The markup name is not valid: it may not contain any of the characters \\ / : * ? \" < > |"),
                Resource.getIGCResourceBundle().getString(
                        "Save Markup As"),
                JOptionPane.ERROR_MESSAGE);
    }


    /**
     * Lets the user pick review markups to close and returns their user ids, or null when nothing
     * is selected or the dialog is cancelled.
     */
    public String[] showMarkupCloseForReviewDialog(ViewerEnvironment env, Frame viewerFrame, String[] reviewUserIds) {
        JPanel panel = new JPanel();
        DefaultListModel listModel = new DefaultListModel();
        // The list shows display names but keeps the same order as reviewUserIds, so a selected
        // index can later be mapped back to its id.
        for (int i = 0; i < reviewUserIds.length; i++) {
            listModel.addElement(
                    BravaBeanFactory.getInterface(env).getMarkupDisplayName(
                            reviewUserIds[i]));
        }
        JList userList = new JList(listModel);
        // MULTIPLE_INTERVAL_SELECTION allows several non-adjacent users to be chosen at once.
        userList.setSelectionMode(
                javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        panel.setLayout(new GridLayout(1, 1));
        panel.add(new JScrollPane(userList));
        // The help button is driven by a DialogAction whose label is a resource string looked up
        // through an unmasked key.
        JButton helpButton = new JButton(new DialogAction(
                env,
                Resource.getIGCResourceBundle().getString(unmask(StringDecoder.decode("")))));
        JButton closeSelectedButton = new JButton(Resource.getIGCResourceBundle().getString("Close Selected"));
        JButton cancelButton = new JButton(Resource.getIGCResourceBundle().getString("Cancel"));
        // Passing the buttons themselves as options makes JOptionPane lay them out in this order:
        // Close Selected, Cancel, Help.
        Object[] options = new Object[]{closeSelectedButton, cancelButton, helpButton};
        String dialogTitle = Resource.getIGCResourceBundle().getString("Close Review Markups");
        String dialogMessage = Resource.getIGCResourceBundle().getString(unmask(StringDecoder.decode("")));
        // The list panel is the message area and dialogMessage is the initially selected value, so
        // the buttons do not set the pane's value; each button's own listener hides the dialog.
        JOptionPane optionPane = new JOptionPane(
                panel, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, options,
                dialogMessage);
        JDialog dialog = optionPane.createDialog(viewerFrame, dialogTitle);
        // Close Selected only hides the dialog and keeps the selection; Cancel also clears the
        // selection, which leads to a null result below.
        closeSelectedButton.addActionListener(new DialogHideListener(this, dialog));
        cancelButton.addActionListener(new DialogHideClearListener(this, dialog, userList));
        // createDialog returns a modal dialog, so show() returns only after one of the listeners
        // or the window hides it.
        dialog.show();
        if (optionPane.getValue() != JOptionPane.UNINITIALIZED_VALUE) {
            // closed from the window (or Escape) as by Cancel
            userList.clearSelection();
        }
        // Example: with ids {a, b, c} and rows 0 and 2 selected, the result is {a, c}; an empty
        // selection leaves the result null rather than an empty array.
        String[] returnValue = null;
        int[] selectedIndices = userList.getSelectedIndices();
        if (null != selectedIndices && selectedIndices.length > 0) {
            returnValue = new String[selectedIndices.length];
            for (int i = 0; i < selectedIndices.length; i++) {
                returnValue[i] = reviewUserIds[selectedIndices[i]];
            }
        }
        return returnValue;
    }

    /**
     * The markup name is appended after the translated prompt and a colon, so the name itself is
     * never translated.
     */
    public int showMarkupSaveToServerDialog(ViewerEnvironment env, Frame viewerFrame, String markupName){
        return JOptionPane.showConfirmDialog(
                viewerFrame,
                Resource.getIGCResourceBundle().getString(
                        "Save this markup to the server as") + ": " + markupName,
                Resource.getIGCResourceBundle().getString( "Save Markup to Server"),
                JOptionPane.YES_NO_OPTION);
    }

    public String showHyperlinkInputDialog(ViewerEnvironment env, Frame viewerFrame) {
        return JOptionPane.showInputDialog(
                viewerFrame,
                Resource.getIGCResourceBundle().getString( "Hyperlink address (URL):"),
                Resource.getIGCResourceBundle().getString( "Markup Hyperlink"),
                JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Offers the file names in a RowSelectionDialog with false as its third argument and returns
     * only the first selected item, or null when the dialog returns null or an empty array.
     */
    public String showMarkupOpenDialog(ViewerEnvironment env, Frame viewerFrame, String[] markupFileNames) {
        RowSelectionDialog dialog = new RowSelectionDialog(env, markupFileNames, false);
        dialog.show();
        String[] markups = dialog.getSelectedItems();
        return (markups == null || markups.length == 0) ? null : markups[0];
    }


    /**
     * Same dialog with true as the third argument; the selected items are returned as the dialog
     * gives them, which may be null.
     */
    public String[] showMarkupOpenForReviewDialog(ViewerEnvironment env, Frame viewerFrame, String[] markupFileNames) {
        RowSelectionDialog dialog = new RowSelectionDialog(env, markupFileNames, true);
        dialog.show();
        return dialog.getSelectedItems();
    }


    public void nullifyDialogs() {
    }

    /** Unmasks a resource key by XOR-ing each character with a repeating five-value sequence. */
    private static String unmask(String text) {
        // Applying the same XOR twice restores the input, so masking and unmasking use this one
        // routine.
        char[] chars = text.toCharArray();
        int i = 0;
        while (i != chars.length) {
            int mask;
            // The mask depends only on the index modulo 5, so index 7 uses mask 85 and index 10
            // starts the sequence again with 33; for example 'A' (65) at index 0 becomes 65 ^ 33 =
            // 96.
            switch (i % 5) {
                case 0: mask = 33; break;
                case 1: mask = 22; break;
                case 2: mask = 85; break;
                case 3: mask = 73; break;
                default: mask = 21; break;
            }
            chars[i] = (char) (mask ^ chars[i]);
            i++;
        }
        return new String(chars);
    }

}
