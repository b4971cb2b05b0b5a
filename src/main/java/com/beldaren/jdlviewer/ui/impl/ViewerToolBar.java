/*
 * Builds the viewer's main toolbar and keeps its buttons in step with the loaded document. The
 * constructor reads environment parameters to decide which buttons exist, creates each one from an
 * action object with icons and resource-bundle labels, puts the mouse-tool toggles into the
 * caller's ButtonGroup, and lays everything out in a single TableLayout row. Every button starts
 * disabled. The toolbar then listens for tool, document, markup and page events: it enables
 * buttons when a document loads, disables them when it closes, tracks the selected mouse tool and
 * switches the save-markup button as markup changes. Optional buttons stay null when their
 * parameter is off, so the layout, enabling and selection code all test for null first.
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

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;

/**
 * Registered as an AppEventListener for four event categories at the end of buildButtons;
 * appEventOccurred drops every event while the toolbar is not visible.
 */
public class ViewerToolBar extends JToolBar implements AppEventListener {

    private JButton zoomInButton;
    private JButton zoomOutButton;
    /**
     * Enabled and disabled with the other buttons, and checked again on each PAGE_LOADED event
     * through the bean's okForZoom for the current page.
     */
    private ScaleComboBox zoomControl;
    private JToggleButton pageToggle;
    private JToggleButton modeToggle;
    private JToggleButton gridToggle;
    private JToggleButton fitToggle;
    private JToggleButton defaultToggle;

    /**
     * Shown in statusLabel when the loaded document has markup or after a markup save completes;
     * it is only loaded on the rights-button branch of buildButtons.
     */
    private ImageIcon statusIcon;
    private JPopupMenu rightsPopup;
    /**
     * Fills rightsPopup each time updateRights runs; null when the rights button was not built.
     */
    private ViewerMenu rightsMenuBuilder;
    private JLabel statusLabel;
    private RightsButton rightsButton;
    private RightsButton actionsButton;
    private RightsButton toolsButton;
    private RightsButton configButton;
    private RightsToggleButton rightsToggle;
    private JPopupMenu pagePopup;
    private JPopupMenu actionsPopup;
    private JButton extraButton;

    /**
     * The button built under the "Save markup" label; MARKUP_ELEMENT_CHANGED enables it, while a
     * completed save or MARKUP_CLEANUP disables it.
     */
    private RightsButton secondaryButton;

    private RasterControl rasterControl;

    /**
     * Buttons supplied by CustomActionButtons; layoutToolbar accepts null or an empty array and
     * then lays out no custom buttons.
     */
    private JButton[] extraButtons;
    private JPopupMenu toolsPopup;

    private ViewerEnvironment environment;
    /**
     * Set on the first DOC_LOADED event that reports changed enable parameters, so updateRights
     * runs only once from the event path.
     */
    private boolean initialized = false;
    /**
     * True when the markup parameter is off; it is computed in updateRights and stays false until
     * updateRights first runs. When true, the rights button is kept disabled and neither the
     * rights button nor the save-markup button gets setActive.
     */
    private boolean restricted;

    /**
     * Both the helper and the group must be assigned before buildButtons, because that method adds
     * buttons to each; reversing the order would hit null fields.
     */
    public ViewerToolBar(ViewerEnvironment theEnvironment,
            ButtonGroup buttonGroup) {
        environment = theEnvironment;
        buttonGroupHelper = new ButtonGroupHelper(theEnvironment);
        // The "JToolBar.isRollover" client property asks Swing look and feels that honour it to
        // draw button borders only on rollover.
        this.putClientProperty("JToolBar.isRollover", new Boolean(
                true));
        setFloatable(false);
        this.buttonGroup = buttonGroup;
        buildButtons(theEnvironment);
    }

    // Button build method
    private void buildButtons(ViewerEnvironment env) {

        // Rights button with its status label
        if ((env.isParamTrue("markup")
                || env.isParamTrue("showallbuttons")) &&
                !env.isParamTrue("viewonly")) {
            statusIcon
                    = IGCImages.getInstance().getImageIcon(
                    decryptString(""));
            statusLabel = new JLabel();
            // The 10-pixel width matches the 10-pixel column layoutToolbar reserves for this
            // label.
            statusLabel.setPreferredSize(new Dimension(10, 18));
            ImageButtonAction rightsButtonAction = new ImageButtonAction(
                    env,
                    Resource.getIGCResourceBundle().getString(
                            "Markup"),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")));
            rightsButton = rightsButtonAction.getRightsButton();
            rightsButton.setPreferredSize(new Dimension(23, 23));
            rightsMenuBuilder = new ViewerMenu(env, rightsButton);
            rightsPopup = new JPopupMenu();
            // Mouse presses on the rights button go to a PopupPressAdapter that is given this
            // toolbar; the popup it belongs to is reachable through getRightsPopup.
            rightsButton.addMouseListener(new PopupPressAdapter(this));
            // Fills rightsPopup and sets restricted now, before setButtonsEnabled reads restricted
            // at the end of buildButtons.
            updateRights();
        }

        // Save markup button
        if (env.isParamTrue("markup")
                || env.isParamTrue("showallbuttons")) {
            ImageButtonAction dimwit = new ImageButtonAction(env,
                    Resource.getIGCResourceBundle().getString(
                            "Save markup"),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString(""))
            );
            secondaryButton = dimwit.getRightsButton();
            secondaryButton.setPreferredSize(new Dimension(23, 23));
            BravaBean bb = BravaBeanFactory.getInterface(env);
            // The same bean interface is fetched again here and handed, with this toolbar, to the
            // listener that handles clicks on the save-markup button.
            SaveMarkupAction saveMarkupAction = new SaveMarkupAction(this, bb);
            secondaryButton.addActionListener(saveMarkupAction);
        }

        // Quit button, only with a matching license key
        if (!env.isParamTrue("offline")) {
            if (!env.isParamTrue("viewonly") &&
                    (env.isParamTrue("downloadoffline")
                    || env.isParamTrue("showallbuttons"))) {

                if (env.getLicenseKeyParameter("offlinelicensekey").equalsIgnoreCase("JDLV-OFFLINE-2C9E71")) {
                    PublishedDocDownloadAction quitAction = new PublishedDocDownloadAction(
                            env);
                    quitButton = quitAction.getImageButton();
                    quitButton.setPreferredSize(new Dimension(23, 23));
                    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_Q,
                            InputEvent.CTRL_MASK);
                    // WHEN_IN_FOCUSED_WINDOW lets Ctrl+Q fire the action while any component in
                    // the window has focus, not only this button.
                    quitButton.registerKeyboardAction(quitAction, ks,
                            JButton.WHEN_IN_FOCUSED_WINDOW);
                    // Added to the same ButtonGroup as the mouse-tool toggles.
                    buttonGroup.add(quitButton);
                }
            }
        }

        // Tools button
        if (env.isParamTrue("saveas")
                && (env.isParamTrue("exportcsf")
                || env.isParamTrue("exportpdf")
                || env.isParamTrue("snapshot"))
                || env.isParamTrue("showallbuttons")) {
            ImageButtonAction toolsButtonAction = new ImageButtonAction(
                    env,
                    Resource.getIGCResourceBundle().getString(
                            "Save as"),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")));
            toolsButton = toolsButtonAction.getRightsButton();
            toolsButton.setPreferredSize(new Dimension(23, 23));
        }

        // Actions button
        if (env.isParamTrue("print")
                || env.isParamTrue("showallbuttons")) {
            ImageButtonAction actionsButtonAction = new ImageButtonAction(
                    env,
                    Resource.getIGCResourceBundle().getString(
                            "Print"),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")));
            actionsButton = actionsButtonAction.getRightsButton();
            actionsButton.setPreferredSize(new Dimension(23, 23));
        }

        // Configuration button, only when a configuration parameter is given
        String theConfigUrl = env.getConfigurationParameter("originalurl");
        if (theConfigUrl != null && theConfigUrl.length() > 0) {
            ShowDocumentAction configButtonAction = new ShowDocumentAction(
                    env,
                    Resource.getIGCResourceBundle().getString(
                            "Open the original document"),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    theConfigUrl);
            configButton = configButtonAction.getRightsButton();

        }

        // Rights toggle button with its popup
        if (env.isParamTrue("measure")
                || env.isParamTrue("showallbuttons")) {
            ImageButtonAction rightsToggleAction = new ImageButtonAction(
                    env,
                    Resource.getIGCResourceBundle().getString(
                            "Measure"),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")));
            rightsToggle = rightsToggleAction.getRightsToggleButton();
            pagePopup = createPagePopup();
            rightsToggle.addMouseListener(new PopupClickAdapter(this));

        }

        // Zoom in
        CommandButtonAction zoomInAction = new CommandButtonAction(env, Resource
                .getIGCResourceBundle().getString("Fit page"),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                IGCImages.getInstance()
                        .getImageIcon(
                                decryptString("")),
                IGCImages
                        .getInstance()
                        .getImageIcon(
                                decryptString("")),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                1);
        zoomInButton = zoomInAction.getImageButton();
        zoomInButton.setPreferredSize(new Dimension(18, 18));
        zoomInButton.setBackground(new Color(141, 144, 157));
        buttonGroupHelper.addButton(zoomInButton);

        // Zoom out
        CommandButtonAction zoomOutAction = new CommandButtonAction(env, Resource
                .getIGCResourceBundle().getString("Fit width"),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                IGCImages
                        .getInstance()
                        .getImageIcon(
                                decryptString("")),
                IGCImages
                        .getInstance()
                        .getImageIcon(
                                decryptString("")),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                2);
        // Same construction as the previous button, with command value 2 and no helper
        // registration.
        zoomOutButton = zoomOutAction.getImageButton();
        zoomOutButton.setPreferredSize(new Dimension(18, 18));
        zoomOutButton.setBackground(new Color(141, 144, 157));

        // Zoom control
        zoomControl = new ScaleComboBox(env);

        // Mouse tool toggles
        MouseToolButtonAction pageAction = new MouseToolButtonAction(env, Resource
                .getIGCResourceBundle().getString("Pan"),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                IGCImages
                        .getInstance()
                        .getImageIcon(
                                decryptString("")),
                IGCImages
                        .getInstance()
                        .getImageIcon(
                                decryptString("")),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                2);
        pageToggle = pageAction.getToggleButton();
        pageToggle.setPreferredSize(new Dimension(23, 23));

        if (env.isParamTrue("zoomwindow") || env.isParamTrue("showallbuttons"
        )) {
            MouseToolButtonAction markupModeAction = new MouseToolButtonAction(
                    env,
                    Resource.getIGCResourceBundle().getString(
                            "Zoom window"),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance()
                            .getImageIcon(
                                    decryptString("")),
                    3);
            modeToggle = markupModeAction.getToggleButton();
            modeToggle.setPreferredSize(new Dimension(23, 23));
        }

        if (env.isParamTrue("magnifier")
                || env.isParamTrue("showallbuttons")) {
            MouseToolButtonAction fitPageAction = new MouseToolButtonAction(
                    env,
                    Resource.getIGCResourceBundle().getString(
                            "Magnifier"),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    IGCImages.getInstance().getImageIcon(
                            decryptString("")),
                    5);
            fitToggle = fitPageAction.getToggleButton();
            fitToggle.setPreferredSize(new Dimension(23, 23));

        }

        // Mode 30 has no case in selectMode, so a MOUSE_TOOL_CHANGED event carrying 30 leaves the
        // current selection unchanged.
        MouseToolButtonAction gridAction = new MouseToolButtonAction(env,
                Resource.getIGCResourceBundle().getString(
                        "Dynamic zoom"),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                30);
        gridToggle = gridAction.getToggleButton();
        gridToggle.setPreferredSize(new Dimension(23, 23));

        MouseToolButtonAction defaultAction = new MouseToolButtonAction(env,
                Resource.getIGCResourceBundle().getString(
                        "Select text"),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")), 1);
        defaultToggle = defaultAction.getToggleButton();
        defaultToggle.setPreferredSize(new Dimension(23, 23));
        // Selected at startup, which matches mode 1 in selectMode.
        defaultToggle.setSelected(true);

        // Joining one ButtonGroup makes the toggles mutually exclusive; optional toggles are added
        // only when they were built.
        if (rightsToggle != null) {
            buttonGroup.add(rightsToggle);
        }
        buttonGroup.add(pageToggle);
        if (modeToggle != null) {
            buttonGroup.add(modeToggle);
        }
        buttonGroup.add(gridToggle);
        if (fitToggle != null) {
            buttonGroup.add(fitToggle);
        }
        buttonGroup.add(defaultToggle);

        BravaBean bean = BravaBeanFactory.getInterface(env);
        // The raster control is placed at the far right of the layout, and its enabled state is
        // reset on each DOC_LOADED event.
        rasterControl = new RasterControl(env, bean.getBeanContainer());

        if (env.isParamTrue("thumbnails")
                || env.isParamTrue("showallbuttons")) {
            // The button comes from the shared AppEventButtonAction instance for this environment,
            // not from a new action.
            extraButton = AppEventButtonAction.getInstance(env).getImageButton();
            extraButton.setPreferredSize(new Dimension(23, 23));
        }

        ImageButtonAction helpAction = new ImageButtonAction(
                env,
                Resource.getIGCResourceBundle().getString(
                        "Help"),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")),
                IGCImages.getInstance().getImageIcon(
                        decryptString("")));
        helpButton = helpAction.getImageButton();
        helpButton.setPreferredSize(new Dimension(23, 23));

        CustomActionButtons theExtraButtons = new CustomActionButtons(env);
        extraButtons = theExtraButtons.getButtons();
        // Runs only once every button field has its final value, since layoutToolbar decides
        // inclusion by testing fields for null.
        layoutToolbar();

        // Popups are built only for buttons that exist, so getActionsPopup and getToolsPopup
        // return null otherwise.
        if (actionsButton != null) {
            actionsPopup = createActionsPopup();
            actionsButton.addMouseListener(new ActionsPopupClickAdapter(this));
        }

        if (toolsButton != null) {
            toolsPopup = createToolsPopup();
            toolsButton.addMouseListener(new ToolsPopupClickAdapter(this));
        }

        // Built unconditionally, because the help button always exists.
        helpPopup = new HelpMenu(env).getPopupMenu();

        helpButton.addMouseListener(new HelpPopupClickAdapter(this));
        // Disable all buttons 
        setButtonsEnabled(false);
        // One registration per category; the toolbar tells events apart inside appEventOccurred by
        // event type.
        AppEventDispatcher.getInstance(env).addAppEventListener(
                AppEvent.TOOL_EVENT_CATEGORY, this);
        AppEventDispatcher.getInstance(env).addAppEventListener(
                AppEvent.DOC_EVENT_CATEGORY, this);
        AppEventDispatcher.getInstance(env).addAppEventListener(
                AppEvent.MARKUP_EVENT_CATEGORY, this);
        AppEventDispatcher.getInstance(env).addAppEventListener(
                AppEvent.PAGE_EVENT_CATEGORY, this);
    }
    private JButton quitButton;
    // ButtonGroup
    private ButtonGroup buttonGroup;
    private ButtonGroupHelper buttonGroupHelper;
    private JPopupMenu helpPopup;
    private JButton helpButton;

    /**
     * Returns a new popup holding three entries. Print comes from the shared PrintAction instance,
     * while the go-to-page and preview actions are created fresh on each call.
     */
    private JPopupMenu createActionsPopup() {
        JMenuItem printItem
                = new JMenuItem(
                        PrintAction.getInstance(environment));
        // An accelerator on a popup item shows its shortcut text beside the entry; Ctrl+P and
        // Ctrl+G are used here.
        printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                InputEvent.CTRL_MASK));

        JMenuItem gotoitem = new JMenuItem(new GoToPageAction(environment));
        gotoitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
                InputEvent.CTRL_MASK));

        JMenuItem previewItem = new JMenuItem(new PreviewAction(environment));

        JPopupMenu tempMenu = new JPopupMenu();
        tempMenu.add(printItem);
        tempMenu.add(gotoitem);
        tempMenu.add(previewItem);

        return (tempMenu);
    }

    /**
     * ZoomMenu adds its entries to a new popup, which becomes the popup of the measure toggle.
     */
    private JPopupMenu createPagePopup() {
        ZoomMenu tempMenu = new ZoomMenu(environment);
        JPopupMenu tempPopup = new JPopupMenu();
        tempMenu.addToPopup(tempPopup);

        return (tempPopup);
    }

    /** 
     * Create and return the tools popup menu
     * @return tools popup menu
     */
    private JPopupMenu createToolsPopup() {
        ToolsMenu tempMenu = new ToolsMenu(environment);
        JPopupMenu tempPopup = new JPopupMenu();
        tempMenu.populatePopupMenu(tempPopup);

        return (tempPopup);
    }

    /**
     * Lays out the toolbar, dealing with conditional items
     */
    private void layoutToolbar() {
        // itemList and sizeList are parallel: entry i of sizeList is the column width for
        // component i. Every branch must add to both lists, or the conversion loop below fails or
        // columns shift.
        Vector itemList = new Vector();
        Vector sizeList = new Vector();

        // Status label and rights button
        if (rightsButton != null) {
            itemList.addElement(statusLabel);
            sizeList.addElement(new Double(10));
            itemList.addElement(rightsButton);
            sizeList.addElement(new Double(28));
        }

        // Save markup button
        if (secondaryButton != null) {
            itemList.addElement(secondaryButton);
            sizeList.addElement(new Double(28));
        }

        if (quitButton != null) {
            itemList.addElement(quitButton);
            sizeList.addElement(new Double(28));
        }

        if (actionsButton != null) {
            itemList.addElement(actionsButton);
            sizeList.addElement(new Double(28));
        }

        if (toolsButton != null) {
            itemList.addElement(toolsButton);
            sizeList.addElement(new Double(28));
        }

        if (configButton != null) {
            itemList.addElement(configButton);
            sizeList.addElement(new Double(28));
        }

        if (rightsToggle != null) {
            itemList.addElement(rightsToggle);
            sizeList.addElement(new Double(28));
        }

        // Grip after the leading buttons, if any of them is present
        if (rightsButton != null || toolsButton != null || quitButton != null || actionsButton != null || configButton != null || rightsToggle != null) {
            itemList.addElement(
                    new GripComponent(new Dimension(4, 23), true, false, false));
            sizeList.addElement(new Double(15));
        }

        itemList.addElement(defaultToggle);
        sizeList.addElement(new Double(28));
        itemList.addElement(
                new GripComponent(new Dimension(4, 23), true, false, false));
        sizeList.addElement(new Double(15));

        // Zoom buttons and zoom control
        itemList.addElement(zoomInButton);
        sizeList.addElement(new Double(18));
        itemList.addElement(zoomOutButton);
        sizeList.addElement(new Double(18));
        itemList.addElement(zoomControl);
        sizeList.addElement(new Double(60));
        // The line-weights box is fetched from the helper again in setButtonsEnabled, so both
        // calls are expected to refer to the same component.
        itemList.addElement(ButtonGroupHelper.getLineWeightsBox(buttonGroupHelper));
        sizeList.addElement(new Double(28));

        // Mouse tool toggles
        itemList.addElement(pageToggle);
        sizeList.addElement(new Double(28));
        if (modeToggle != null) {
            itemList.addElement(modeToggle);
            sizeList.addElement(new Double(28));
        }
        itemList.addElement(gridToggle);
        sizeList.addElement(new Double(28));
        if (fitToggle != null) {
            itemList.addElement(fitToggle);
            sizeList.addElement(new Double(28));
        }

        // This grip gets its width entry below, either before the extra buttons or as the 15 after them
        itemList.addElement(
                new GripComponent(new Dimension(4, 23), true, false, false));

        if (extraButtons != null && extraButtons.length > 0) {
            sizeList.addElement(new Double(28));
            for (int i = 0; i < extraButtons.length; i++) {
                itemList.addElement(extraButtons[i]);
                sizeList.addElement(new Double(28));
            }
            itemList.addElement(
                    new GripComponent(new Dimension(4, 23), true, false, false));
        }
        sizeList.addElement(new Double(15));
        if (extraButton != null) {
            itemList.addElement(extraButton);
            sizeList.addElement(new Double(28));
            itemList.addElement(
                    new GripComponent(new Dimension(4, 23), true, false, false));
            sizeList.addElement(new Double(15));
        }
        itemList.addElement(helpButton);
        sizeList.addElement(new Double(28));
        // Glue takes the -1 width entry and pushes rasterControl, with its -2 entry, to the right
        // end; these negative values are passed through to TableLayout unchanged.
        itemList.addElement(Box.createHorizontalGlue());
        sizeList.addElement(new Double(-1));
        itemList.addElement(rasterControl);
        sizeList.addElement(new Double(-2));

        // The array length comes from itemList, so sizeList must be at least as long for the
        // conversion loop to succeed.
        double[] sizes = new double[itemList.size()];

        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = ((Double) sizeList.get(i)).doubleValue();
        }

        // The first array holds the column widths and the second holds the row heights, here a
        // single 27-pixel row.
        double[][] theSizes = new double[2][];
        theSizes[0] = sizes;
        theSizes[1] = new double[]{27};
        TableLayout layout = new TableLayout(theSizes);
        setLayout(layout);
        for (int i = 0; i < itemList.size(); i++) {
            // The constraint "i, 0" puts component i in column i of row 0, matching its width
            // entry.
            add((Component) itemList.get(i), Integer.toString(i) + ", 0");
        }

        setBorder(new LineBorder(Color.lightGray, 1, false));
    }

    // Update the rights structures
    private void updateRights() {
        if (rightsMenuBuilder != null) {
            rightsMenuBuilder.populatePopupMenu(rightsPopup);
        }
        restricted
                = !environment.isParamTrue("markup");
    }

    // Dynamically enable various toolbar buttons
    private void setButtonsEnabled(boolean theState) {
        setComponentEnabled(zoomInButton, theState);
        setComponentEnabled(zoomOutButton, theState);
        setComponentEnabled(pageToggle, theState);
        setComponentEnabled(defaultToggle, theState);
        setComponentEnabled(zoomControl, theState);
        setComponentEnabled(ButtonGroupHelper.getLineWeightsBox(buttonGroupHelper), theState);
        setComponentEnabled(rasterControl, theState);
        setComponentEnabled(rightsButton, theState && !restricted);
        setComponentEnabled(actionsButton, theState
                && environment.isParamTrue("print"));
        setComponentEnabled(toolsButton, theState
                && environment.isParamTrue("saveas")
                && (environment.isParamTrue("exportcsf") || environment.isParamTrue(
                        "exportpdf") || environment.isParamTrue(
                                "snapshot")));
        // This uses isParamSet, while buildButtons required a non-empty value from
        // getConfigurationParameter.
        setComponentEnabled(configButton,
                theState && environment.isParamSet("originalurl"));
        setComponentEnabled(rightsToggle, theState
                && environment.isParamTrue("measure"));
        setComponentEnabled(modeToggle, theState
                && environment.isParamTrue("zoomwindow"));
        setComponentEnabled(fitToggle, theState
                && environment.isParamTrue("magnifier"));
        setComponentEnabled(gridToggle, theState);

        setComponentEnabled(quitButton, theState
                && !environment.isParamTrue("offline")
                && environment.getLicenseKeyParameter("offlinelicensekey").equalsIgnoreCase(
                        "JDLV-OFFLINE-2C9E71"));
        // Show the markup status icon when markup exists for the document
        if (theState) {
            if (statusLabel != null) {
                String theDocName
                        = BravaBeanFactory.getInterface(environment).getDocNativeName();
                boolean showMarkup
                        = BravaBeanFactory.getInterface(environment).markupExists(theDocName);
                statusLabel.setIcon(showMarkup ? statusIcon : null);
                statusLabel.setToolTipText(showMarkup
                        ? Resource.getIGCResourceBundle().getString(
                                "This document has markups") : null);
            }
        } else if (statusLabel != null) {
            statusLabel.setIcon(null);
            statusLabel.setToolTipText(null);
        }// Further specialized toolbar button handling
        // setActive on the rights-style buttons is separate from setEnabled. Each call passes a
        // different numeric code to the bean's mayI, and the rights button is active if either of
        // its two codes passes.
        if (theState) {
            if (rightsButton != null && !restricted) {
                rightsButton.setActive(BravaBeanFactory.getInterface(environment).mayI(
                        2)
                        || BravaBeanFactory.getInterface(environment).mayI(
                                128));
            }

            // Save markup button
            if (secondaryButton != null && !restricted) {
                secondaryButton.setActive(BravaBeanFactory.getInterface(environment).mayI(
                        128));
            }

            if (actionsButton != null
                    && environment.isParamTrue(
                            "print")) {
                actionsButton.setActive(BravaBeanFactory.getInterface(environment).mayI(
                        1));
            }

            if (toolsButton != null) {
                if (environment.isParamTrue("saveas")
                        && (environment.isParamTrue("exportcsf")
                        || environment.isParamTrue("exportpdf")
                        || environment.isParamTrue("snapshot"))) {
                    toolsButton.setActive(BravaBeanFactory.getInterface(environment).mayI(
                            8192));
                }
            }

            if (configButton != null) {
                if (environment.isParamSet("originalurl")) {
                    configButton.setActive(BravaBeanFactory.getInterface(environment).mayI(
                            512));
                }
            }

            if (rightsToggle != null) {
                if (environment.isParamTrue("measure")) {
                    rightsToggle.setActive(BravaBeanFactory.getInterface(environment).mayI(
                            4));
                }
            }
        }
    }

    // Used in tandem by the above method
    private void setComponentEnabled(Component theComponent, boolean theState) {
        // Accepts null so that buttons which were never built can be passed without checks at each
        // call.
        if (theComponent != null) {
            theComponent.setEnabled(theState);
        }
    }

    /**
     * XORs each character with a key that repeats every five characters: 103, 41, 29, 30, 47.
     * Applying the method twice returns the input.
     */
    private static String decryptString(String str) {
        char[] tempChar = str.toCharArray();
        int share;
        int shift = 103;
        // share counts positions within the five-character cycle, and shift keeps its last value
        // when share has no matching case.
        for (int i = share = 0; i < tempChar.length; i++) {
            switch (share) {
            case 1:
                shift = 41;
                break;
            case 2:
                shift = 29;
                break;
            case 3:
                shift = 30;
                break;
            case 4:
                shift = 47;
                break;
            case 5:
                // At position 5, share is reset to 0 and the key goes back to 103; the increment
                // below makes share 1, so position 6 uses 41.
                share = 0;
                shift = 103;
                break;
            }
            // Compound assignment on a char narrows the int result back to char.
            tempChar[i] ^= shift;
            share++;
        }

        return (new String(tempChar));
    }

    /*
     * AppEventListener interface implementation
     */
    public void appEventOccurred(AppEvent theEvent) {
        // Events that arrive while the toolbar is hidden are lost, not queued; a DOC_LOADED missed
        // this way leaves the buttons disabled until another such event arrives.
        if (!isVisible()) {
            return;
        }
        int eventType = theEvent.getEventType(environment);

        // Display current mouse tool
        if (eventType == AppEvent.MOUSE_TOOL_CHANGED) {
            // The event data is cast to Integer and holds the mode value that selectMode maps to a
            // toggle.
            int markupMode = ((Integer) theEvent.getData()).intValue();
            selectMode(markupMode);
        } // Enable buttons
        else if (eventType == AppEvent.DOC_LOADED) {
            // Both branches resync the mouse tool, enable the buttons and set the raster control.
            // Only the changed-parameters branch runs updateRights, and only the first time.
            if (environment.enableParamsChanged()) {
                if (!initialized) {
                    updateRights();
                    initialized = true;
                }
                selectMode(BravaBeanFactory.getInterface(environment).getMouseTool());
                setButtonsEnabled(true);
                int currentPage
                        = BravaBeanFactory.getInterface(environment).getCurrentPage();
                // setButtonsEnabled(true) has just enabled rasterControl; this overrides that and
                // enables it only when the bean reports the current page as not raster.
                rasterControl.setEnabled(
                        !BravaBeanFactory.getInterface(environment).isRaster(
                                currentPage));
            } else {
                selectMode(BravaBeanFactory.getInterface(environment).getMouseTool());
                setButtonsEnabled(true);
                int currentPage
                        = BravaBeanFactory.getInterface(environment).getCurrentPage();
                rasterControl.setEnabled(
                        !BravaBeanFactory.getInterface(environment).isRaster(
                                currentPage));
            }
        } // Disable buttons
        else if (eventType == AppEvent.DOC_CLOSED) {
            // Disabling also clears the markup status icon and tooltip.
            setButtonsEnabled(false);
        } else if (eventType == AppEvent.MARKUP_SAVE_COMPLETE) {
            // After a save, the status icon is shown without asking the bean, and the save button
            // stays disabled until the next MARKUP_ELEMENT_CHANGED.
            if (statusLabel != null) {
                statusLabel.setIcon(statusIcon);
            }
            if (secondaryButton != null) {
                secondaryButton.setEnabled(false);
            }
        } else if (eventType == AppEvent.MARKUP_CLEANUP) {
            if (secondaryButton != null) {
                secondaryButton.setEnabled(false);
            }
        } else if (eventType == AppEvent.MARKUP_ELEMENT_CHANGED) {
            if (secondaryButton != null) {
                secondaryButton.setEnabled(true);
            }
        } else if (eventType == AppEvent.PAGE_LOADED) {
            int currentPage = BravaBeanFactory.getInterface(environment).getCurrentPage();
            // Only the zoom control is updated per page; the other buttons keep the state set at
            // DOC_LOADED.
            zoomControl.setEnabled(BravaBeanFactory.getInterface(environment).okForZoom(currentPage));
        }
    }

    /**
     * Selects the toggle button of the given mouse tool
     * @param theMode
     */
    private void selectMode(int theMode) {
        // Selecting a toggle in the shared ButtonGroup deselects the others. Modes without a case,
        // or whose toggle was not built, leave the selection unchanged.
        switch (theMode) {
        case 1:
            defaultToggle.setSelected(true);
            break;
        case 2:
            pageToggle.setSelected(true);
            break;
        case 3:
            if (modeToggle != null) {
                modeToggle.setSelected(true);
            }
            break;
        case 5:
            if (fitToggle != null) {
                fitToggle.setSelected(true);
            }
            break;
        // Modes 6 through 9 all select the measure toggle.
        case 6:
        case 7:
        case 8:
        case 9:
            if (rightsToggle != null) {
                rightsToggle.setSelected(true);
            }
            break;
        default:
            break;
        }
    }

    /**
     * These package-level accessors return the popups built here; each is null when its button was
     * not built, except helpPopup, which is always created.
     */
    static JPopupMenu getHelpPopup(ViewerToolBar toolBar) {
        return toolBar.helpPopup;
    }

    static JPopupMenu getRightsPopup(ViewerToolBar toolBar) {
        return toolBar.rightsPopup;
    }

    static JPopupMenu getToolsPopup(ViewerToolBar toolBar) {
        return toolBar.toolsPopup;
    }

    static JPopupMenu getActionsPopup(ViewerToolBar toolBar) {
        return toolBar.actionsPopup;
    }

    static JPopupMenu getPagePopup(ViewerToolBar toolBar) {
        return toolBar.pagePopup;
    }
}
