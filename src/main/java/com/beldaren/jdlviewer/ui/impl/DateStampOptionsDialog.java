/*
 * Shows a modal dialog that edits a SecurityXmlLoader's date-stamp, permission and markup options,
 * and writes them back when the user confirms. The constructor builds the widgets, lays them out
 * in two columns of titled panels, copies the loader's values into them and then attaches action
 * listeners. Each of these steps depends on fields that the step before it sets. Listener classes
 * reach the private behaviour through the package-level static methods at the end, each of which
 * forwards to one private method. The loader is shared state: loadSettings reads it, saveSettings
 * writes the widget state into it, and confirmAndClose checks it to decide whether to ask for
 * stamp text before saving.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import unnamed.StringDecoder;

/**
 * The super call passes true, so the dialog is modal: a caller that shows it blocks until it is
 * hidden, and can then read isConfirmed and getSettings.
 */
public class DateStampOptionsDialog extends JDialog {
    private SimpleDateFormat dateFormat;
    private ViewerEnvironment viewerEnvironment;
    /**
     * When true, the first markup box is kept selected and disabled, loadSettings leaves its state
     * alone, and refreshPrintOptions never clears it.
     */
    private boolean forced = false;
    /**
     * Set only in confirmAndClose and never reset to false in this class, so once the user
     * confirms it stays true for this dialog instance.
     */
    private boolean confirmed = false;
    private SecurityXmlLoader settings;
    private String stampText;
    /**
     * The date shown in dateText. It is assigned only through setDate, so it stays null until
     * setDate has run.
     */
    private Date selectedDate;
    private JCheckBox includeDateBox;
    private JRadioButton fixedDateRadio;
    private JRadioButton todayRadio;
    private JRadioButton customDateRadio;
    private JTextField dateText;
    private JButton dateButton;
    private DatePicker datePicker;
    private JLabel dateHintLabel;
    private JCheckBox formatBoxOne;
    private JCheckBox formatBoxTwo;
    private JCheckBox formatBoxThree;
    private JCheckBox formatBoxFour;
    private JCheckBox formatBoxFive;
    private JCheckBox printBoxOne;
    private JCheckBox printBoxTwo;
    private JCheckBox printBoxThree;
    private JLabel iconLabel;
    private JButton previewButton;
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;

    // XORs the characters with a repeating five-value key
    private static String decryptString(String encString) {
        char[] a = encString.toCharArray();
        int[] c = {107, 87, 104, 127, 109};

        // The key index j wraps to 0 when it reaches the key length, so character i is XORed with
        // key element i mod 5. Applying the method twice returns the input, and an empty input
        // gives an empty string.
        for (int i = 0, j = 0; i < a.length; i++, j++) {
            if (j == c.length) {
                j = 0;
            }
            a[i] ^= c[j];
        }
        return new String(a);
    }

    public DateStampOptionsDialog(ViewerEnvironment viewerEnvironment,
                                  SecurityXmlLoader settings) {
        // The owner is the frame that holds the bean container, and the trailing true makes the
        // dialog modal.
        super(JOptionPane.getFrameForComponent
                (BravaBeanFactory.getInterface(viewerEnvironment).getBeanContainer()),
                Resource.getIGCResourceBundle().getString("CSF Security Options"), true);

        this.viewerEnvironment = viewerEnvironment;
        this.settings = settings;
        // The date pattern is read from the resource bundle, so a localisation can change how
        // dateText renders dates. A bundle value that is not a valid pattern makes
        // SimpleDateFormat throw here, before any widget exists.
        this.dateFormat = new SimpleDateFormat(Resource.getIGCResourceBundle().getString("yyyy-MM-dd"));

        // The order is required: layout places the fields that initComponents creates,
        // loadSettings sets their state, and pack can only size the dialog once everything has
        // been added.
        initComponents();
        layoutComponents();
        loadSettings();
        addListeners();
        pack();
        setResizable(false);
        // Positioning comes after pack, so the dialog's final size is known when it is centred.
        DialogPosition.set(viewerEnvironment, this, DialogPosition.CENTER);
    }

    public DateStampOptionsDialog(ViewerEnvironment viewerEnvironment,
                                  SecurityXmlLoader settings,
                                  boolean forced) {
        // Chaining runs the full build first, with forced still false, so loadSettings has already
        // copied the stored value into the first markup box. The lines below then override it.
        this(viewerEnvironment, settings);
        this.forced = forced;
        if (forced) {
            printBoxOne.setSelected(true);
            printBoxOne.setEnabled(false);
        }
    }

    public SecurityXmlLoader getSettings() {
        return settings;
    }

    private void initComponents() {
        // First group: include-date check box
        this.includeDateBox = new JCheckBox(Resource.getIGCResourceBundle()
                .getString("Stamp a date and a text on the document"));

        // Second group: date source radio buttons
        this.fixedDateRadio = new JRadioButton(Resource.getIGCResourceBundle()
                .getString("Date of viewing"));
        this.todayRadio = new JRadioButton(Resource.getIGCResourceBundle()
                .getString("Pick a date:"));
        this.customDateRadio = new JRadioButton(Resource.getIGCResourceBundle()
                .getString("Enter a date:"));
        // The group lets at most one of the three date radios be selected at a time.
        ButtonGroup dateGroup = new ButtonGroup();
        dateGroup.add(fixedDateRadio);
        dateGroup.add(todayRadio);
        dateGroup.add(customDateRadio);
        this.dateText = new JTextField();
        // The user cannot type in this field; its text changes only through setDate.
        dateText.setEditable(false);

        BufferedImage dateIconImage = IGCImages.getInstance().getBufferedImage(decryptString(StringDecoder.decode("")));
        ImageIcon dateIcon = new ImageIcon(dateIconImage);
        dateButton = new JButton(dateIcon);
        // This fixes the button at 28 by 20, and the NONE fill used in buildRadioPanel keeps it at
        // that size.
        dateButton.setPreferredSize(new Dimension(28, 20));
        this.datePicker = new DatePicker(this);
        this.dateHintLabel = new JLabel(Resource.getIGCResourceBundle()
                .getString("Use the arrow keys"));

        // Third group: format check boxes
        this.formatBoxOne = new JCheckBox(Resource.getIGCResourceBundle()
                .getString("Allow printing"));
        this.formatBoxTwo = new JCheckBox(Resource.getIGCResourceBundle()
                .getString("Allow copying text"));
        this.formatBoxThree = new JCheckBox(Resource.getIGCResourceBundle()
                .getString("Allow measuring"));
        this.formatBoxFour = new JCheckBox(Resource.getIGCResourceBundle()
                .getString("Allow layer control"));
        this.formatBoxFive = new JCheckBox(Resource.getIGCResourceBundle()
                .getString("Allow saving as"));


        // Fourth group: print check boxes
        this.printBoxOne = new JCheckBox(Resource.getIGCResourceBundle()
                .getString("Burn in markups"));
        this.printBoxTwo = new JCheckBox(Resource.getIGCResourceBundle()
                .getString("Allow editing markups"));
        this.printBoxThree = new JCheckBox(Resource.getIGCResourceBundle()
                .getString("Allow viewing markups"));

        // Fifth group: bottom buttons
        BufferedImage image = IGCImages.getInstance().getBufferedImage(decryptString(StringDecoder.decode("")));
        ImageIcon icon = new ImageIcon(image);
        this.iconLabel = new JLabel(icon);
        this.previewButton = new JButton(new PreviewAction(viewerEnvironment));
        this.okButton = new JButton(Resource.getIGCResourceBundle()
                .getString("OK"));
        this.cancelButton = new JButton(Resource.getIGCResourceBundle()
                .getString("Cancel"));
        this.helpButton = new JButton(new DialogAction
                (viewerEnvironment, Resource.getIGCResourceBundle()
                        .getString(decryptString(StringDecoder.decode("")))));
    }

    private void layoutComponents() {
        // Left Panels
        JPanel checkPanel = buildCheckPanel();
        JPanel radioPanel = buildRadioPanel();
        JPanel actionPanel = buildActionPanel();
        JPanel buttonPanel = buildButtonPanel();

        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // Vertical slack is shared 2:3 between the date-stamp panel and the date panel. For
        // example, 50 extra pixels give them 20 and 30.
        c.weighty = 2;
        c.fill = GridBagConstraints.BOTH;
        leftPanel.add(checkPanel, c);
        c.gridy++;
        c.weighty = 3;
        c.insets = new Insets(10, 0, 0, 0);
        leftPanel.add(radioPanel, c);
        c.gridy++;
        // A weight of 0 keeps the icon and preview row at its natural height.
        c.weighty = 0;
        c.insets = new Insets(10, 0, 0, 0);
        leftPanel.add(buttonPanel, c);

        // Right Panels
        JPanel optionsPanel = buildOptionPanel();
        JPanel subOptionsPanel = buildSubOptionPanel();

        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new GridBagLayout());
        // Fresh constraints stop the left column's weights and insets from carrying over into the
        // right column.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        // All weights in this column are 0, so its panels keep their preferred heights and take no
        // extra space.
        rightPanel.add(optionsPanel, c);
        c.gridy++;
        c.insets = new Insets(10, 0, 0, 0);
        rightPanel.add(subOptionsPanel, c);
        c.gridy++;
        c.insets = new Insets(10, 0, 0, 0);
        // The OK, Cancel and Help row is built before the others but placed last, at the bottom of
        // the right column.
        rightPanel.add(actionPanel, c);

        // Main Panel
        Container pane = getContentPane();
        pane.setLayout(new GridBagLayout());
        c = new GridBagConstraints();
        c.insets = new Insets(10, 10, 10, 10);
        c.gridx = 0;
        c.gridy = 0;
        // Horizontal slack is split 4:3 between the columns. For example, 70 extra pixels give the
        // left column 40 and the right 30.
        c.weightx = 4;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        pane.add(leftPanel, c);
        c.gridx = 1;
        c.weightx = 3;
        pane.add(rightPanel, c);
    }

    private JPanel buildCheckPanel() {
        JPanel checkPanel = new JPanel();

        checkPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        // The 14-pixel left inset matches the indent of the check boxes in the other panels.
        c.insets = new Insets(0, 14, 0, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        checkPanel.add(this.includeDateBox, c);

        TitledBorder titledBorder = new TitledBorder
                (Resource.getIGCResourceBundle()
                        .getString("Date Stamp"));
        checkPanel.setBorder(titledBorder);
        return checkPanel;
    }

    private JPanel buildRadioPanel() {
        JPanel radioPanel = new JPanel();

        radioPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        //fixed date radio
        c.gridx = 0;
        c.gridy = 0;
        c.weighty = 0;
        c.weightx = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 14, 3, 0);
        radioPanel.add(fixedDateRadio, c);

        //todays date radio
        c.gridy = 1;
        radioPanel.add(todayRadio, c);

        //user-entered radio
        c.gridy = 2;
        // The last row takes all vertical slack, so the rows above it stay packed at the top.
        c.weighty = 1;
        radioPanel.add(customDateRadio, c);

        //spacer, date text field and date picker
        c.gridx = 1;
        c.gridy = 0;
        c.weighty = 0;
        // The 100-pixel strut sets a minimum width for column 1, so dateText and datePicker below
        // it cannot shrink narrower than that.
        radioPanel.add(Box.createHorizontalStrut(100), c);

        c.gridy = 1;
        radioPanel.add(dateText, c);
        c.gridy = 2;
        c.weighty = 1;
        radioPanel.add(datePicker, c);

        //date button
        c.gridx = 2;
        c.gridy = 1;
        // Columns 0 and 1 have a weight of 0, so column 2 absorbs all horizontal slack.
        c.weightx = 1;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        radioPanel.add(dateButton, c);

        //date hint label
        c.gridy = 2;
        c.weighty = 1;
        radioPanel.add(dateHintLabel, c);

        TitledBorder titledBorder = new TitledBorder
                (Resource.getIGCResourceBundle()
                        .getString("Date"));
        radioPanel.setBorder(titledBorder);
        return radioPanel;
    }

    private JPanel buildOptionPanel() {
        JPanel optionPanel = new JPanel();
        // set margines to 0 so that they take up less space
        formatBoxOne.setMargin(new Insets(0, 0, 0, 0));
        formatBoxTwo.setMargin(new Insets(0, 0, 0, 0));
        formatBoxThree.setMargin(new Insets(0, 0, 0, 0));
        formatBoxFour.setMargin(new Insets(0, 0, 0, 0));
        formatBoxFive.setMargin(new Insets(0, 0, 0, 0));

        optionPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 14, 0, 0);
        optionPanel.add(formatBoxOne, c);

        c.gridy = 1;
        optionPanel.add(formatBoxTwo, c);

        c.gridy = 2;
        optionPanel.add(formatBoxThree, c);

        c.gridy = 3;
        optionPanel.add(formatBoxFour, c);

        c.gridy = 4;
        // The weight on the final box pushes the five permission boxes to the top of the panel.
        c.weighty = 1;
        optionPanel.add(formatBoxFive, c);

        TitledBorder titledBorder = new TitledBorder
                (Resource.getIGCResourceBundle()
                        .getString("Permissions"));
        optionPanel.setBorder(titledBorder);
        return optionPanel;
    }

    private JPanel buildSubOptionPanel() {
        JPanel subOptionPanel = new JPanel();
        // set margines to 0 so that they take up less space
        printBoxOne.setMargin(new Insets(0, 0, 0, 0));
        printBoxTwo.setMargin(new Insets(0, 0, 0, 0));
        printBoxThree.setMargin(new Insets(0, 0, 0, 0));

        subOptionPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weighty = 0;
        c.insets = new Insets(0, 14, 0, 0);
        subOptionPanel.add(printBoxOne, c);

        c.gridy = 1;
        subOptionPanel.add(printBoxTwo, c);

        c.gridy = 2;
        // The same rule applies here: the last markup box takes the vertical slack, so the rows
        // stay at the top.
        c.weighty = 1;
        subOptionPanel.add(printBoxThree, c);

        TitledBorder titledBorder = new TitledBorder
                (Resource.getIGCResourceBundle()
                        .getString("Markups"));
        subOptionPanel.setBorder(titledBorder);
        return subOptionPanel;
    }

    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel();
        previewButton.setMargin(new Insets(2, 2, 2, 2));

        buttonPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridy = 0;
        c.gridx = 0;
        buttonPanel.add(iconLabel, c);
        c.gridx = 1;
        // A 10-pixel gap separates the icon from the preview button.
        buttonPanel.add(Box.createHorizontalStrut(10), c);
        c.gridx = 2;
        buttonPanel.add(previewButton, c);

        return buttonPanel;
    }

    private JPanel buildActionPanel() {
        JPanel actionPanel = new JPanel();

        actionPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridy = 0;
        c.gridx = 0;
        actionPanel.add(okButton, c);
        c.gridx++;
        // Fixed 6-pixel struts space the three buttons evenly, without relying on insets.
        actionPanel.add(Box.createHorizontalStrut(6), c);
        c.gridx++;
        actionPanel.add(cancelButton, c);
        c.gridx++;
        actionPanel.add(Box.createHorizontalStrut(6), c);
        c.gridx++;
        actionPanel.add(helpButton, c);

        return actionPanel;
    }

    private void loadSettings() {
        this.includeDateBox.setSelected(settings.isIncludeDate());

        // The checks run in the order fixed, today, custom, so if the loader reports more than
        // one, the first one wins. If none is true, no radio is selected and the date controls
        // keep their default enabled state.
        if (settings.isFixedDateSelected()) {
            fixedDateRadio.setSelected(true);
            dateButton.setEnabled(false);
            dateText.setEnabled(false);
            datePicker.setEnabled(false);
        } else if (settings.isTodaySelected()) {
            todayRadio.setSelected(true);
            // This fills both selectedDate and the text field from the loader's date.
            setDate(settings.getDate());
            fixedDateRadio.setSelected(false);
            dateButton.setEnabled(true);
            dateText.setEnabled(true);
            datePicker.setEnabled(false);
        } else if (settings.isCustomDateSelected()) {
            customDateRadio.setSelected(true);
            // The picker is loaded with the stored custom value. Its enabled state is not changed
            // in this branch.
            datePicker.setValue(settings.getCustomDateValue());
            fixedDateRadio.setSelected(false);
            dateButton.setEnabled(false);
            dateText.setEnabled(false);
        }

        formatBoxOne.setSelected(settings.isFormatOptionOne());
        formatBoxTwo.setSelected(settings.isFormatOptionTwo());
        formatBoxThree.setSelected(settings.isFormatOptionThree());
        formatBoxFour.setSelected(settings.isFormatOptionFour());
        formatBoxFive.setSelected(settings.isFormatOptionFive());

        // In forced mode the box has already been selected and disabled, so the stored value must
        // not override it.
        if (!forced) {
            printBoxOne.setSelected(settings.isPrintOptionOne());
        }
        printBoxTwo.setSelected(settings.isPrintOptionTwo());
        printBoxThree.setSelected(settings.isPrintOptionThree());
    }

    private void saveSettings() {
        settings.setIncludeDate(includeDateBox.isSelected());

        // When the date is included and confirmAndClose's confirmation succeeds, this value is
        // later replaced by the text from ConfirmDialog.
        settings.setStampText(stampText);

        // The custom value is stored only while its radio is selected, so a previously stored
        // custom value survives when another choice is saved.
        if (customDateRadio.isSelected()) {    // Custom Date
            settings.setCustomDateValue(datePicker.getValue());
        }

        if (todayRadio.isSelected()) {                 // Today Date
            // With the today radio selected, the loader receives selectedDate's time in
            // milliseconds.
            settings.setDateTime(selectedDate.getTime());
        }

        // All three flags are written every time, so the loader's selection always matches the
        // radios.
        settings.setCustomDateSelected(customDateRadio.isSelected());
        settings.setTodaySelected(todayRadio.isSelected());
        settings.setFixedDateSelected(fixedDateRadio.isSelected());

        settings.setFormatOptionOne(formatBoxOne.isSelected());
        settings.setFormatOptionTwo(formatBoxTwo.isSelected());
        settings.setFormatOptionThree(formatBoxThree.isSelected());
        settings.setFormatOptionFour(formatBoxFour.isSelected());
        settings.setFormatOptionFive(formatBoxFive.isSelected());
        settings.setPrintOptionOne(printBoxOne.isSelected());
        settings.setPrintOptionTwo(printBoxTwo.isSelected());
        settings.setPrintOptionThree(printBoxThree.isSelected());
    }

    private void confirmAndClose() {

        // This reads the loader's flag, not the check box, so it reflects the box only after
        // saveSettings has copied it.
        if (settings.isIncludeDate() == false) {
            confirmed = true;
            this.setVisible(false);
        } else {

            // The confirmation box asks for the stamp text and is parented to this dialog.
            ConfirmDialog confirmBox = new ConfirmDialog(viewerEnvironment, this);
            confirmBox.show();
            // On cancel, this dialog stays visible, confirmed keeps its value, and nothing is
            // saved in this call.
            if (!confirmBox.isCancelled()) {
                settings.setStampText(confirmBox.getStampText());
                this.setVisible(false);
                confirmed = true;
            }
        }
        // The loader is saved only on confirmation. Cancel leaves the stored values as they were
        // on disk, although saveSettings may already have changed the loader in memory.
        if (confirmed) {
            // save state
            settings.save();
        }

    }

    /**
     * The date and its formatted text are always updated together, so dateText never shows a date
     * that differs from selectedDate.
     */
    private void setDate(Date d) {
        selectedDate = d;
        dateText.setText(dateFormat.format(d));
    }

    private void enableDateEntry() {
        dateButton.setEnabled(true);
        dateText.setEnabled(true);
        datePicker.setEnabled(false);

        // Each call resets the shown date to the loader's date, discarding any date picked earlier
        // with the date button.
        setDate(settings.getDate()); //todays date
    }

    private void disableDateControls() {
        dateButton.setEnabled(false);
        dateText.setEnabled(false);
        datePicker.setEnabled(false);
    }

    private void enableManualEntry() {
        dateButton.setEnabled(false);
        dateText.setEnabled(false);
        datePicker.setEnabled(true);
        // The stored custom value is reloaded each time manual entry is switched on.
        datePicker.setValue(settings.getCustomDateValue());
    }

    /**
     * Called when the second print check box changes: clears the first one unless it is forced, and enables the
     * third one only while one of the first two is selected.
     */
    private void refreshPrintOptions() {

        // For example: with box two checked and forced false, box one is cleared and box three is
        // enabled. With forced true, box one stays checked, so both boxes can be selected
        // together.
        if (printBoxTwo.isSelected()) {
            if (!forced) printBoxOne.setSelected(false);
            printBoxThree.setEnabled(true);
        } else if (!printBoxOne.isSelected()) {
            printBoxThree.setSelected(false);
            printBoxThree.setEnabled(false);
        } else {
            printBoxThree.setEnabled(true);
        }
    }

    /**
     * Called when the first print check box changes: clears the second one,
     * and enables the third one only while one of the first two is selected.
     */
    private void refreshStampOptions() {
        if (printBoxOne.isSelected()) {
            // Box two is cleared whether or not forced is set; forced guards only box one.
            printBoxTwo.setSelected(false);
            printBoxThree.setEnabled(true);
        } else if (!printBoxTwo.isSelected()) {
            printBoxThree.setSelected(false);
            printBoxThree.setEnabled(false);
        } else {
            printBoxThree.setEnabled(true);
        }
    }

    private void addListeners() {
        // Each listener is given this dialog and acts on it through the static forwarders below.
        includeDateBox.addActionListener(new RefreshAction(this));
        fixedDateRadio.addActionListener(new FixedDateAction(this));
        todayRadio.addActionListener(new TodayDateAction(this));
        customDateRadio.addActionListener(new CustomDateAction(this));
        dateButton.addActionListener(new ChooseAndRefreshAction(this));
        printBoxOne.addActionListener(new BurnInMarkupsAction(this));
        printBoxTwo.addActionListener(new EditMarkupsAction(this));
        okButton.addActionListener(new RefreshAndResetAction(this));
        cancelButton.addActionListener(new HideControllerAction(this));
    }


    // Returns true if the user selected ok, or false if the user has cancelled
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Package-level forwarders give listener classes in this package access to private methods and
     * fields without making them public.
     */
    static void enableDateFrom(DateStampOptionsDialog doThis) {
        doThis.enableDateEntry();
    }

    static void confirmFrom(DateStampOptionsDialog doThis) {
        doThis.confirmAndClose();
    }

    static void disableDateFrom(DateStampOptionsDialog doThis) {
        doThis.disableDateControls();
    }

    static void setDateFrom(DateStampOptionsDialog doThis, Date d) {
        doThis.setDate(d);
    }

    static void refreshPrintFrom(DateStampOptionsDialog doThis) {
        doThis.refreshPrintOptions();
    }

    static void saveFrom(DateStampOptionsDialog doThis) {
        doThis.saveSettings();
    }

    static void refreshStampFrom(DateStampOptionsDialog doThis) {
        doThis.refreshStampOptions();
    }

    /**
     * Returns null if setDate has not yet run, for example when the stored selection was not the
     * today option and no date has been chosen.
     */
    static Date getDateFrom(DateStampOptionsDialog getThis) {
        return getThis.selectedDate;
    }

    static void enableManualFrom(DateStampOptionsDialog doThis) {
        doThis.enableManualEntry();
    }
}
