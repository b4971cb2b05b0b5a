/*
 * Builds the vertical markup tool bar and keeps its image button in step with markup events. The
 * constructor loads the parameter flags first, because createButtons reads them to decide which
 * mouse tools, tool groups and image button it lays out with nested TableLayouts. It then
 * registers for tool and markup events. Each toggle that is placed joins the caller's ButtonGroup,
 * so one tool is selected at a time, and the groups and mouse toggles are registered with one
 * PopupMenuGroupListener. resetMouseTool, setNavigationEnabled and setSearchEnabled act on the
 * parts after construction.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.MarkupProperties;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import unnamed.StringDecoder;

/** A class <code>ViewerTools</code> */
public class ViewerTools extends JToolBar implements AppEventListener {
  /**
   * createButtons sets the label and tool number of each of these tool buttons.
   */
  ToolButton pageNumberTool;
  ToolButton lastPageTool;
  ToolButton firstPageTool;
  ToolButton previousPageTool;
  ToolButton nextPageTool;
  ToolButton rotateLeftTool;
  ToolButton rotateRightTool;
  /**
   * These hold the toggle that getToggleButton returns for a ToolButton; resetMouseTool also
   * selects selectTool or zoomTool.
   */
  JToggleButton selectTool;
  JToggleButton handTool;
  JToggleButton zoomTool;
  JToggleButton magnifierTool;
  JToggleButton textTool;
  ToolButton actualSizeTool;
  ToolButton fitWidthTool;
  ToolButton fitPageTool;
  ToolButton zoomOutTool;
  ToolButton thumbnailsTool;
  ToolButton outlineTool;
  ToolButton printTool;
  ToolButton saveTool;
  /**
   * Set only when the page navigation group is built, so setNavigationEnabled checks them for
   * null.
   */
  JButton pageNavButton;
  JToggleButton pageNavToggle;
  /**
   * Set only when the search group is built, so setSearchEnabled checks them for null.
   */
  JToggleButton searchToggle;
  JButton searchButton;

  /**
   * The three buttons of the search group; all are built with tool number 33.
   */
  ToolButton findTool;
  BookmarkButton bookmarkTool;
  ThumbnailButton thumbnailTool;
  /**
   * Starts disabled; each markup property event sets it from property 1024.
   */
  JButton imageButton;

  /**
   * loadFlags fills these from the environment's parameters before any button is built. Each one
   * decides whether its tool or group is placed, added to the button group and registered with the
   * popup helper.
   */
  boolean showHandTool;
  boolean showZoomTool;
  boolean showTextTool;
  boolean showMagnifierTool;
  boolean showRotateGroup;
  boolean showFitGroup;
  boolean showViewGroup;
  boolean showNavGroup;
  boolean showSearchGroup;
  boolean showPageNavGroup;
  boolean showImageButton;

  private ViewerEnvironment environment;

  /**
   * Constructs the toolbar and initializes its components.
   *
   * @param environment
   *            a ViewerEnvironment instance which is the environment for this
   *            object
   * @param buttonGroup
   *            the button group the mouse tool toggles are added to
   */
  public ViewerTools(ViewerEnvironment environment, ButtonGroup buttonGroup) {
    // The tools stack from top to bottom.
    super(JToolBar.VERTICAL);

    this.environment = environment;
    // This must come before createButtons, which reads every show flag.
    loadFlags(environment);
    // The listener registers itself with the dispatcher, so no reference to it is kept here.
    new ToolBarListener(environment);
    // The bar cannot be dragged out of its place.
    this.setFloatable(false);
    // Asks the look and feel for rollover-style buttons on this bar.
    this.putClientProperty(
        "JToolBar.isRollover", Boolean.TRUE);
    createButtons(buttonGroup);
    // Tool events are received too, but appEventOccurred acts only on MARKUP_PROPERTY_CHANGED.
    AppEventDispatcher.getInstance(environment).addAppEventListener(
        AppEvent.TOOL_EVENT_CATEGORY, this);
    AppEventDispatcher.getInstance(environment).addAppEventListener(
        AppEvent.MARKUP_EVENT_CATEGORY, this);
  }

  /*
   * XORs each character with a repeating five-value key.
   */
  private static String decode(String str) {
    // toCharArray returns a new array, so the argument string is left unchanged and the result has
    // the same length.
    char[] s = str.toCharArray();
    int length = s.length;
    int k = 0;
    while (k != length) {
      int key;
      // The key repeats every five characters: positions 0, 5 and 10 share a key, and so do 1, 6
      // and 11.
      switch (k % 5) {
      case 0:
        key = 89;
        break;
      case 1:
        key = 24;
        break;
      case 2:
        key = 47;
        break;
      case 3:
        key = 112;
        break;
      default:
        key = 26;
        break;
      }
      // XOR with the same key undoes itself, so running the result through decode again gives back
      // the input.
      s[k] = (char) (s[k] ^ key);
      k++;
    }
    return new String(s);
  }

  /**
   * Builds every tool, lays out the mouse tool panel and the group rows, then joins the toggles to
   * buttonGroup and the popup helper; the show flags must already be loaded.
   */
  protected void createButtons(ButtonGroup buttonGroup) {

    // Each tool gets a label from the resource bundle, four icons and a tool number.
    // resetMouseTool passes 10 and 13 to the bean's setMouseTool, and those are the numbers given
    // to selectTool and zoomTool, so the number is the bean's mouse tool id. The mouse tools are
    // kept as toggles.
    handTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Arrow"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        19).getToggleButton();

    zoomTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Text"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        13).getToggleButton();
    textTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString("Change mark"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        25).getToggleButton();
    magnifierTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Image"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        28).getToggleButton();
    // findTool, bookmarkTool and thumbnailTool all carry tool number 33 and stay button objects
    // for the ButtonTriple below.
    findTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Block out"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        33);
    bookmarkTool = new BookmarkButton(
        environment,
        Resource.getIGCResourceBundle()
            .getString(
                "Find and block out with a script"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        33);
    thumbnailTool = new ThumbnailButton(environment, Resource
        .getIGCResourceBundle().getString(
            "Find and block out text"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        33);
    // Up to selectTool, these ToolButtons are kept as built and are later handed to the group
    // pairs.
    actualSizeTool = new ToolButton(environment, Resource
        .getIGCResourceBundle().getString(
            "Rectangle cloud"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        27);
    fitWidthTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Polygon cloud"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        26);
    rotateLeftTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Sketch"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        11);
    fitPageTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Closed sketch"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        20);
    thumbnailsTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Line"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        18);
    outlineTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Polyline"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        17);
    zoomOutTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Arc"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        15);
    printTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Cross-out"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        21);
    saveTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Squiggle rectangle"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        31);
    previousPageTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Rectangle"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        16);
    rotateRightTool = new ToolButton(environment,
        Resource.getIGCResourceBundle().getString(
            "Polygon"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        12);
    nextPageTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Ellipse"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        14);
    firstPageTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Strike out text"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        22);
    lastPageTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Highlight text"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        24);
    pageNumberTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Underline text"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        23);
    // selectTool is built and placed whatever the flags say; it fills the first row of the mouse
    // panel and is the first member of buttonGroup.
    selectTool = new ToolButton(environment, Resource.getIGCResourceBundle()
        .getString(
            "Select markup"),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        IGCImages.getInstance().getImageIcon(
            decode(StringDecoder.decode(""))),
        10).getToggleButton();
    // Starts disabled; appEventOccurred enables it when a markup reports property 1024 as
    // applicable.
    imageButton = new ImageToolButton(environment).getImageButton();
    imageButton.setEnabled(false);
    // The custom toggles come from CustomActionButtons; buttons may be null, and otherwise each
    // entry gets a row of its own below.
    CustomActionButtons toolButtonGroup = new CustomActionButtons(environment, true);
    JToggleButton buttons[] = toolButtonGroup.getToggleButtons();
    // Counts the mouse tool rows as 1 for selectTool plus one for each optional tool that is
    // shown, so with the hand and text tools shown the count is 3.
    int mouseToolCount = 1;
    mouseToolCount = showHandTool ? (mouseToolCount + 1) : mouseToolCount;
    mouseToolCount = showZoomTool ? (mouseToolCount + 1) : mouseToolCount;
    mouseToolCount = showTextTool ? (mouseToolCount + 1) : mouseToolCount;
    mouseToolCount = showMagnifierTool ? (mouseToolCount + 1)
        : mouseToolCount;
    // The gap in pixels between rows; the first gap is half of it.
    double mouseToolGap = 6;
    JPanel mousePanel = new JPanel();
    double mousePanelSize[][] = new double[2][];
    // The two 0.5 columns split the width left around the buttons' column equally, which keeps the
    // buttons centred.
    mousePanelSize[0] = new double[] { 0.5, -2.0, 0.5 };
    mousePanelSize[1] = new double[mouseToolCount * 2];
    // Each tool takes a gap row and then a button row. With a count of 3 the rows are 3, -2.0, 6,
    // -2.0, 6, -2.0, and the buttons sit in rows 1, 3 and 5.
    for (int i = 0; i < mouseToolCount; i++) {
      double gap = i == 0 ? mouseToolGap / 2.0 : mouseToolGap;
      mousePanelSize[1][2 * i] = gap;
      mousePanelSize[1][2 * i + 1] = -2.0;
    }

    mousePanel.setLayout(new TableLayout(mousePanelSize));
    // Constraint strings read "column, row", and column 1 is the middle one.
    mousePanel.add(selectTool, "1, 1");
    // columnOffset is used as the row in each constraint string: after row 1 the next button row
    // is 3, and each placed tool moves it on by 2.
    int columnOffset = 3;
    boolean groupPresent = false;
    groupPresent = showHandTool;
    if (groupPresent) {
      mousePanel.add(handTool, "1, " + columnOffset);
      columnOffset += 2;
    }
    groupPresent = showZoomTool;
    if (groupPresent) {
      mousePanel.add(zoomTool, "1, " + columnOffset);
      columnOffset += 2;
    }
    groupPresent = showTextTool;
    if (groupPresent) {
      mousePanel.add(textTool, "1, " + columnOffset);
      columnOffset += 2;
    }

    groupPresent = showMagnifierTool;
    if (groupPresent) {
      // The magnifier is the last optional tool, so the index is not advanced after it.
      mousePanel.add(magnifierTool, "1, " + columnOffset);
    }

    // Counts the rows the main bar needs below the mouse panel: one for each shown group, one for
    // the image button and one for each custom toggle.
    int groupCount = 0;
    groupPresent = showRotateGroup;
    if (groupPresent) {
      groupCount++;
    }
    groupPresent = showFitGroup;
    if (groupPresent) {
      groupCount++;
    }
    groupPresent = showViewGroup;
    if (groupPresent) {
      groupCount++;
    }
    groupPresent = showNavGroup;
    if (groupPresent) {
      groupCount++;
    }
    groupPresent = showSearchGroup;
    if (groupPresent) {
      groupCount++;
    }
    groupPresent = showPageNavGroup;
    if (groupPresent) {
      groupCount++;
    }
    groupPresent = showImageButton;
    if (groupPresent) {
      groupCount++;
    }
    if (buttons != null) {
      groupCount = groupCount + buttons.length;
    }
    double mainToolBarSize[][] = new double[2][];
    // Column 0 holds each group's display toggle and column 1 its drop button.
    mainToolBarSize[0] = new double[] { -2.0, -2.0 };
    // There is a gap and a slot for the mouse panel, for each counted item and for the struts,
    // which makes groupCount*2+4 entries, plus one final -1.0 row.
    mainToolBarSize[1] = new double[groupCount * 2 + 5];
    // With two groups the rows are 3, slot, 6, slot, 6, slot, 6, slot, -1.0. The mouse panel takes
    // row 1, the groups take rows 3 and 5, and the struts take row 7.
    for (int i = 0; i < groupCount + 2; i++) {
      mainToolBarSize[1][2 * i] = i == 0 ? mouseToolGap / 2.0
          : mouseToolGap;
      mainToolBarSize[1][2 * i + 1] = -2.0;
    }
    mainToolBarSize[1][groupCount * 2 + 4] = -1.0;

    setLayout(new TableLayout(mainToolBarSize));

    // The mouse panel spans both columns in row 1, so the group rows start at 3.
    this.add(mousePanel, "0, 1, 1, 1");
    // offset follows the row sizing above: each placed item takes the next odd row.
    int offset = 3;
    /*
     * rotate group
     */
    ButtonPair rotatePair = null, viewPair = null, fitPair = null, navPair = null, searchPair = null, pageNavPair = null;
    // Each group hands its ToolButtons to a ButtonPair and places the pair's display toggle and
    // drop button side by side in one row.
    if (showRotateGroup) {
      rotatePair = new ButtonPair(environment, new ToolButton[] { actualSizeTool,
          fitWidthTool });
      this.add(rotatePair.getDisplayToggle(),
          "0, " + offset);
      this.add(rotatePair.getDropButton(),
          "1, " + offset);
      offset += 2;
    }

    /*
     * fit group
     */
    if (showFitGroup) {
      fitPair = new ButtonPair(environment, new ToolButton[] { rotateLeftTool,
          fitPageTool });
      this.add(fitPair.getDisplayToggle(),
          "0, " + offset);
      this.add(fitPair.getDropButton(),
          "1, " + offset);
      offset += 2;

    }
    /*
     * view group
     */
    if (showViewGroup) {
      // The view group carries five tools, more than any other group.
      viewPair = new ButtonPair(environment, new ToolButton[] {
          thumbnailsTool, outlineTool, zoomOutTool, printTool, saveTool });
      this.add(viewPair.getDisplayToggle(),
          "0, " + offset);
      this.add(viewPair.getDropButton(),
          "1, " + offset);
      offset += 2;
    }

    /*
     * navigation group
     */
    if (showNavGroup) {
      navPair = new ButtonPair(environment, new ToolButton[] {
          previousPageTool, rotateRightTool, nextPageTool });
      this.add(navPair.getDisplayToggle(),
          "0, " + offset);
      this.add(navPair.getDropButton(),
          "1, " + offset);
      offset += 2;
    }

    /*
     * search group
     */
    if (showSearchGroup) {
      // The search group is a ButtonTriple held in a ButtonPair variable; its toggle and button
      // are also kept for setSearchEnabled.
      searchPair = new ButtonTriple(environment, new ToolButton[] { findTool,
          bookmarkTool, thumbnailTool });

      this.searchToggle = searchPair.getDisplayToggle();
      this.searchButton = searchPair.getDropButton();

      this.add(searchPair.getDisplayToggle(),
          "0, " + offset);
      this.add(searchPair.getDropButton(),
          "1, " + offset);
      offset += 2;
    }

    /*
     * page navigation group
     */
    if (showPageNavGroup) {
      pageNavPair = new ButtonPair(environment, new ToolButton[] {
          firstPageTool, lastPageTool, pageNumberTool });
      // Kept so that setNavigationEnabled can reach them later.
      this.pageNavToggle = pageNavPair.getDisplayToggle();
      this.pageNavButton = pageNavPair.getDropButton();
      this.add(pageNavPair.getDisplayToggle(),
          "0, " + offset);
      this.add(pageNavPair.getDropButton(),
          "1, " + offset);
      offset += 2;
    }

    if (showImageButton) {
      // The image button spans both columns of its row.
      this.add(
          imageButton,
          "0, " + offset
              + ", 1, " + offset);
      offset += 2;
    }
    /*
     * toggle tool buttons
     */
    if (buttons != null) {
      // Each custom toggle takes a full-width row of its own, in array order.
      for (int i = 0; i < buttons.length; i++) {
        this.add(
            buttons[i],
            "0, " + offset
                + ", 1, " + offset);
        offset += 2;
      }
    }

    // Struts of 23 and 10 pixels share the last slot row, one in each column, so each column holds
    // a component of that width even when no group or custom toggle is shown.
    this.add(Box.createHorizontalStrut(23),
        "0, " + offset);

    this.add(Box.createHorizontalStrut(10),
        "1, " + offset);
    // selectTool always joins the group, and the other toggles join only if they were placed.
    buttonGroup.add(selectTool);
    groupPresent = showHandTool;
    if (groupPresent) {
      buttonGroup.add(handTool);
    }
    groupPresent = showZoomTool;
    if (groupPresent) {
      buttonGroup.add(zoomTool);
    }
    groupPresent = showTextTool;
    if (groupPresent) {
      buttonGroup.add(textTool);
    }

    groupPresent = showMagnifierTool;
    if (groupPresent) {
      buttonGroup.add(magnifierTool);
    }
    groupPresent = showRotateGroup;
    if (groupPresent) {
      // A group joins buttonGroup through its display toggle, so the group counts as one tool in
      // the selection.
      buttonGroup.add(rotatePair.getDisplayToggle());
    }
    groupPresent = showFitGroup;
    if (groupPresent) {
      buttonGroup.add(fitPair.getDisplayToggle());
    }
    groupPresent = showViewGroup;
    if (groupPresent) {
      buttonGroup.add(viewPair.getDisplayToggle());
    }
    groupPresent = showNavGroup;
    if (groupPresent) {
      buttonGroup.add(navPair.getDisplayToggle());
    }
    groupPresent = showSearchGroup;
    if (groupPresent) {
      buttonGroup.add(searchPair.getDisplayToggle());
    }
    groupPresent = showPageNavGroup;
    if (groupPresent) {
      buttonGroup.add(pageNavPair.getDisplayToggle());
    }
    if (buttons != null) {
      for (int i = 0; i < buttons.length; i++) {
        buttonGroup.add(buttons[i]);
      }
    }
    // Collects the pairs for the popup helper in layout order; the custom toggles are not
    // collected either.
    java.util.List panels = new ArrayList();
    groupPresent = showRotateGroup;
    if (groupPresent) {
      panels.add(rotatePair);
    }
    groupPresent = showFitGroup;
    if (groupPresent) {
      panels.add(fitPair);
    }
    groupPresent = showViewGroup;
    if (groupPresent) {
      panels.add(viewPair);
    }
    groupPresent = showNavGroup;
    if (groupPresent) {
      panels.add(navPair);
    }
    /*
     * No Sections for searchPair or imageButton
     */
    groupPresent = showPageNavGroup;
    if (groupPresent) {
      panels.add(pageNavPair);
    }
    // If no group is shown, no helper is made and the mouse toggles are registered with nothing.
    if (panels.size() > 0) {
      ButtonPair[] panelArray = new ButtonPair[panels.size()];
      panels.toArray(panelArray);
      // The helper receives the groups, then each placed optional mouse toggle, with selectTool
      // registered last.
      PopupMenuGroupListener helper = new PopupMenuGroupListener(panelArray);
      groupPresent = showHandTool;
      if (groupPresent) {
        helper.registerButton(handTool);
      }
      groupPresent = showZoomTool;
      if (groupPresent) {
        helper.registerButton(zoomTool);
      }
      groupPresent = showTextTool;
      if (groupPresent) {
        helper.registerButton(textTool);
      }

      groupPresent = showMagnifierTool;
      if (groupPresent) {
        helper.registerButton(magnifierTool);
      }
      helper.registerButton(selectTool);
    }
    // Each construction while BravaBeanFactory.creationToggle is true inverts the shared static
    // ImageButtonAction.guardFlag, so two such constructions in a row leave it as it was.
    if (BravaBeanFactory.creationToggle) {
      ImageButtonAction.guardFlag = !ImageButtonAction.guardFlag;
    }
  }

  /**
   * Does nothing if the page navigation group was not built, since its toggle and button are then
   * null.
   */
  public void setNavigationEnabled(boolean included) {
    if (showPageNavGroup && pageNavToggle != null && pageNavButton != null) {
      pageNavToggle.setEnabled(included);
      pageNavButton.setEnabled(included);
    }
  }

  /**
   * Leaves any mouse tool numbered 10 or more as it is. Every tool built on this bar has a number
   * from 10 to 33, so only a lower number is reset.
   */
  public void resetMouseTool() {
    int toolId = BravaBeanFactory.getInterface(environment).getMouseTool();
    if (toolId >= 10) {
      return;
    }
    // With the defaulttexttool parameter set, the reset goes to tool 13 and selects zoomTool,
    // which was built with that number; otherwise it goes to 10 and selects selectTool. Setting
    // the bean and selecting the toggle together keeps the bar's selection matching the bean's
    // tool.
    if (environment.isParamTrue("defaulttexttool")) {
      BravaBeanFactory.getInterface(environment).setMouseTool(13);
      zoomTool.setSelected(true);
      return;
    }
    BravaBeanFactory.getInterface(environment).setMouseTool(10);
    selectTool.setSelected(true);
  }

  /**
   * Each flag is one boolean environment parameter, and all of them are read once, before the
   * buttons are built.
   */
  private void loadFlags(ViewerEnvironment env) {
    // arrowtool shows handTool, texttool shows zoomTool, changemarktool shows textTool and
    // imagetool shows magnifierTool.
    showHandTool = env
        .isParamTrue("arrowtool");
    showZoomTool = env
        .isParamTrue("texttool");
    showTextTool = env
        .isParamTrue("changemarktool");
    showMagnifierTool = env
        .isParamTrue("imagetool");
    // cloudtools, sketchtools, linetools, shapetools, blockouttools and textmarkuptools show the
    // rotate, fit, view, nav, search and page navigation groups in turn; imagefilebutton shows the
    // image button.
    showRotateGroup = env
        .isParamTrue("cloudtools");
    showFitGroup = env
        .isParamTrue("sketchtools");
    showViewGroup = env
        .isParamTrue("linetools");
    showNavGroup = env
        .isParamTrue("shapetools");
    showSearchGroup = env
        .isParamTrue("blockouttools");
    showPageNavGroup = env
        .isParamTrue("textmarkuptools");
    showImageButton = env
        .isParamTrue("imagefilebutton");
  }

  /**
   * Does nothing if the search group was not built, since its toggle and button are then null.
   */
  public void setSearchEnabled(boolean included) {
    if (showSearchGroup && this.searchToggle != null && this.searchButton != null) {
      searchToggle.setEnabled(included);
      searchButton.setEnabled(included);
    }
  }

  public void appEventOccurred(AppEvent event) {
    // The event data is cast to MarkupProperties without a check, and the image button follows
    // property 1024 of each new markup.
    if (event.getEventType(environment) == AppEvent.MARKUP_PROPERTY_CHANGED) {
      MarkupProperties properties = (MarkupProperties) event.getData();
      imageButton.setEnabled(properties
          .isPropertyApplicable(1024));
    }
  }
}
