/*
 * Runs text searches through the environment's BravaBean and tracks them through application
 * events. The static helpers lead to search or find: search copies the field's text and the match
 * case box into the bean before starting, and find sets the direction first. The busy flag is set
 * on TEXT_SEARCH_STARTED and cleared on TEXT_SEARCH_DONE, and it keeps a new search from starting
 * while one runs. The same two events create and dispose the progress dialog, which is shown later
 * on the event queue.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import unnamed.StringDecoder;

/**
 * The text search control at the end of the tool bar: a field for the text,
 * buttons to find it backward and forward, and a match case check box. A
 * raster page has no text, so the tool bar disables the control on raster
 * pages. While the search runs, a dialog shows its progress and lets the user
 * abort it.
 */
public class RasterControl extends JPanel implements AppEventListener {

    /**
     * Used for every bean and dispatcher lookup, so the control works on the bean of its own
     * environment.
     */
    private ViewerEnvironment environment;
    private Container beanContainer;
    private JTextField searchField;
    private JButton previousButton;
    private JButton nextButton;
    private JCheckBox matchCaseBox;
    /**
     * Non-null only from a TEXT_SEARCH_STARTED to the next TEXT_SEARCH_DONE; the queued show task
     * compares it with the dialog it captured.
     */
    private PageNumberDialog progressDialog;

    // set while a search runs
    private boolean busy;

    /**
     * Static access to busy from outside the instance; while it is true, search returns at once.
     */
    static void setBusy(RasterControl control, boolean flag) {
        control.busy = flag;
    }

    /**
     * Static entry to search; where and resume are passed to the bean unchanged.
     */
    static void refresh(RasterControl control, int where, boolean resume) {
        control.search(where, resume);
    }

    /**
     * Static entry to find, which sets the direction before searching.
     */
    static void setLevel(RasterControl control, int where, boolean forward) {
        control.find(where, forward);
    }

    public RasterControl(ViewerEnvironment env, Container container) {
        environment = env;
        beanContainer = container;

        // Lays the parts side by side in the order they are added below.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBackground(null);

        // The 12 columns set the preferred width, and the maximum size below keeps BoxLayout from
        // stretching the field past 120 by 18 pixels.
        searchField = new JTextField(12);
        searchField.setFont(new Font(StringDecoder.decode(""), Font.PLAIN, 10));
        searchField.setMaximumSize(new Dimension(120, 18));
        searchField.setToolTipText(Resource.getIGCResourceBundle().getString("Text to find"));
        searchField.addKeyListener(new EnterKeyListener(this));
        searchField.addFocusListener(new SelectAllOnFocus(this));

        // Each image button comes from an ImageButtonAction with four icons, and the action passed
        // to getImageButton decides what a click does.
        previousButton = new ImageButtonAction(env,
                Resource.getIGCResourceBundle().getString("Find previous"),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode(""))).getImageButton(new HideLevelAction(this));
        nextButton = new ImageButtonAction(env,
                Resource.getIGCResourceBundle().getString("Find next"),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode(""))).getImageButton(new ShowLevelAction(this));
        // With no border, each button takes only the room of its image.
        previousButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        nextButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        previousButton.addMouseListener(new ToggleRolloverListener(this, previousButton));
        nextButton.addMouseListener(new ToggleRolloverListener(this, nextButton));
        matchCaseBox = new JCheckBox(Resource.getIGCResourceBundle().getString("Match case"));
        // The check box reuses the field's 10 point font so the row reads evenly.
        matchCaseBox.setFont(searchField.getFont());

        add(searchField);
        add(previousButton);
        add(nextButton);
        add(matchCaseBox);

        // Search start and end events come in the misc category; without this registration, only
        // setBusy would change busy and the dialog would never appear.
        AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.MISC_EVENT_CATEGORY, this);
    }

    /**
     * JPanel.setEnabled does not reach child components, so each part is switched here one by one.
     */
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        searchField.setEnabled(flag);
        previousButton.setEnabled(flag);
        nextButton.setEnabled(flag);
        matchCaseBox.setEnabled(flag);
    }

    // Searches the field's text from the given place (1 the first page,
    // 2 the current position, 3 the last page)
    private void search(int where, boolean resume) {
        // A search that is already running makes new requests return without queueing them.
        if (busy) {
            return;
        }
        String text = searchField.getText();
        // An empty field starts nothing and leaves the bean's search settings unchanged.
        if (text.length() == 0) {
            return;
        }
        // The text and case setting are set on the bean before the search starts, so it uses what
        // is on screen now and not the values from the last search.
        BravaBean bean = BravaBeanFactory.getInterface(environment);
        bean.setSearchText(text);
        bean.setSearchMatchCase(matchCaseBox.isSelected());
        bean.search(where, resume);
    }

    // Searches forward or backward
    private void find(int where, boolean forward) {
        // The direction is stored on the bean first because search passes none; resume is false
        // here, so find always starts a fresh search.
        BravaBeanFactory.getInterface(environment).setSearchForward(forward);
        search(where, false);
    }

    public void appEventOccurred(AppEvent event) {
        int type = event.getEventType(environment);
        if (type == AppEvent.TEXT_SEARCH_STARTED) {
            // the search started: show its progress
            busy = true;
            // If a second start event arrives while a dialog exists, that dialog is reused instead
            // of opening another.
            if (progressDialog == null) {
                // The dialog is given the bean's current page as it stands when the search starts.
                progressDialog = new PageNumberDialog(environment,
                        BravaBeanFactory.getInterface(environment).getCurrentPage());
                // The final copy lets the queued task check later whether this dialog is still the
                // current one.
                final PageNumberDialog dialog = progressDialog;
                // Showing is put on the event queue so this listener returns first; if
                // TEXT_SEARCH_DONE is handled before the task runs, progressDialog is null by
                // then, the check fails and the disposed dialog is never shown.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        // not when the search ended before
                        if (dialog == progressDialog) {
                            dialog.setVisible(true);
                        }
                    }
                });
            }
        } else if (type == AppEvent.TEXT_SEARCH_DONE) {
            // Clearing busy lets the next search call through.
            busy = false;
            if (progressDialog != null) {
                // The dialog is disposed and its reference dropped, so the next start event makes
                // a fresh dialog and any show task still queued sees a different object.
                progressDialog.dispose();
                progressDialog = null;
            }
        }
    }
}
