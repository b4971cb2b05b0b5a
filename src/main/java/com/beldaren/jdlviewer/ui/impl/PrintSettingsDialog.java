/*
 * Shows a modal print dialog that edits the shared print settings and keeps a live preview panel
 * beside them. The constructor loads saved preferences into the settings object, builds every
 * panel with absolute positions, attaches listener objects and then shows itself. Those listener
 * objects reach this dialog's private state only through the static accessor methods, so their
 * behaviour runs through the private apply, load and mode methods below. The preview side calls
 * notifyWithPrintScalingInfo to fill in the size and scale labels. Printer change events arrive
 * through appEventOccurred and refresh the printer name, the color choices and the PostScript box.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.PrintDefaults;
import com.beldaren.jdlviewer.datamodel.PrintPreviewRegistration;
import com.beldaren.jdlviewer.datamodel.PrintScalingInfo;
import com.beldaren.jdlviewer.datamodel.PrintSettings;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.renderer.PreviewRenderer;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import unnamed.StringPool;

public class PrintSettingsDialog
        extends JDialog
        implements AppEventListener,
                   PrintPreviewRegistration
{
  /**
   * Words fed to setRegionStatus by buildInfoPanel: the clipped word when range option 3 meets a
   * clipped region, the other word for option 3 without clipping, and the default word for any
   * other option.
   */
  private static String rangeClippedText = "Region";
  private static String rangeDefaultText;
  private static String rangeOtherText;

  /**
   * The static block fills the default and other words once, when the class loads, before any
   * dialog is built.
   */
  static
  {
    rangeDefaultText = "Page";
    rangeOtherText = "View";
  }

  private ViewerEnvironment environment;
  private PrintSettings printSettings;
  private PrintDefaults printDefaults;
  private PreviewRenderer previewCanvas;
  /**
   * The float array passed to the constructor, given to the print settings as the clipping region
   * in applyDefaults.
   */
  private float[] clipRegion;
  /**
   * Saved range choice: applyDefaults treats 0 as all pages, 3 as current view and any other value
   * as the current page; listeners overwrite it and saveDefaults stores it.
   */
  private int rangeOption;
  /**
   * Held in inches: applyLineThickness divides the typed value by getUnitsPerInch, and
   * loadControlsFromDefaults multiplies by it for display.
   */
  private float minLineThickness;
  /**
   * One-based, because applyDefaults adds 1 to the viewer's page index.
   */
  private int currentPage;
  private int pageCount;
  /**
   * Index into the line thickness unit combo: 0 selects millimetres and 1 selects points, which is
   * what getUnitsPerInch assumes.
   */
  private int lineThicknessUnit;
  /**
   * Index into unitCombo and unitDescriptions: 0 selects the US customary tables and 1 the metric
   * ones; any other value would fall outside both two-entry arrays.
   */
  private int unitType;
  /**
   * Remembered selections in the preset and custom scale tables, kept apart so switching unit
   * systems restores each list's last choice.
   */
  private int presetScaleIndex;
  private int customScaleIndex;
  private JPanel contentPanel;
  private JTabbedPane tabbedPane;
  /**
   * Localized text placed between a width and a height in every size label.
   */
  private String separator;
  private JPanel printerPanel;
  private JPanel printerInfoPanel;
  private JLabel printerNameLabel;
  private Canvas colorBarCanvas;
  private JButton propertiesButton;
  private JPanel settingsTabPanel;
  private JPanel rangePanel;
  private ButtonGroup rangeButtonGroup;
  private JRadioButton allPagesRadio;
  private JRadioButton pagesRadio;
  private JRadioButton currentPageRadio;
  private JRadioButton currentViewRadio;
  private JPanel rangeFieldsPanel;
  private JTextField startPageField;
  private JLabel pageRangeLabel;
  private JTextField endPageField;
  private JPanel copiesPanel;
  private JLabel copiesLabel;
  private String copiesOptions[];
  private JComboBox copiesCombo;
  private JPanel optionsPanel;
  private JPanel lineThicknessRow;
  private JLabel lineThicknessLabel;
  private JTextField lineThicknessField;
  private String lineThicknessUnitNames[];
  private JComboBox lineThicknessUnitCombo;
  private JPanel colorRowPanel;
  private JLabel colorCaption;
  private JComboBox colorCombo;
  private JCheckBox autoRotateCheck;
  private JCheckBox changeMarksCheck;
  private JCheckBox psCompatCheck;
  private JPanel scalingPanel;
  private JPanel scalingGroupPanel;
  private JPanel rangeGroupPanel;
  private ButtonGroup scaleButtonGroup;
  private JRadioButton fitToPageRadio;
  private JRadioButton fitToBannersRadio;
  private JPanel unitRowPanel;
  private JPanel fitRowPanel;
  private JRadioButton standardScaleRadio;
  private String presetScaleNames[];
  /**
   * Each row is {to, from}, passed in that order to setScaleToFrom; row 2, {1, 48}, pairs with
   * name index 2 and label "(1:48)".
   */
  private int presetScales[][];
  private String presetScaleLabels[];
  private JComboBox scaleCombo;
  private JLabel scaleValueLabel;
  private JPanel sparePanel;
  private JRadioButton spareRadio;
  private String customScaleNames[];
  private int customScales[][];
  private String customScaleLabels[];
  private JPanel scaleRowPanel;
  private JRadioButton customScaleRadio;
  private JTextField scaleToField;
  private JLabel scaleSeparatorLabel;
  private JTextField scaleFromField;
  private JLabel scaleUnitLabel;
  private String[] unitNames;
  private JLabel unitComboLabel;
  private JComboBox unitCombo;
  private JCheckBox drawingUnitsCheckBox;
  private JLabel unitDescriptionLabel;
  private String[] unitDescriptions;
  private JLabel summaryLabel;
  private JPanel infoGroupPanel;
  private JLabel regionStatusLabel;
  private JLabel rotatedIndicator;
  private JLabel pageSizeCaption;
  private JLabel scaleCaption;
  private JPanel outputSizeRow;
  private JLabel outputSizeCaption;
  private JLabel outputSizeIcon;
  private JLabel paperCaption;
  private JPanel printableRow;
  private JLabel printableCaption;
  private JLabel printableIcon;
  private JLabel pageSizeValue;
  private JLabel scaleValue;
  private JLabel scaledSizeValue;
  private JLabel paperSizeValue;
  private JLabel printableSizeValue;
  private JPanel currentPageBox;
  private JLabel currentPageCaption;
  private JLabel currentPageValue;
  private JPanel buttonRowPanel;
  private JButton printButton;
  private JButton defaultsButton;
  private JButton bannersButton;
  private JButton cancelButton;
  private JButton helpButton;
  private NumberFormat numberFormat;
  /**
   * True only while populateScaleCombo rebuilds the scale combo; exposed through isSuppressEvents
   * for the listeners.
   */
  private boolean suppressEvents;
  /**
   * Gate for applyScaleToFrom: preset scales reach the settings only while this is true.
   */
  private boolean standardScaleMode;
  /**
   * Whether the document has any change marks; when false, the change marks box is disabled and
   * its value is neither applied nor saved.
   */
  private boolean hasChangeMarks;
  /**
   * Layout metrics in pixels, all derived in the constructor and used by the build methods with
   * null layouts.
   */
  private int dialogWidth;
  private int dialogHeight;
  private int topPanelY;
  private int headerHeight;
  private int leftMargin;
  private int innerTopLeft;
  private int innerLeft;
  private int innerWidth;
  private int innerFieldWidth;
  private int rangeGroupHeight;
  private int rightColumnWidth;
  private int rangeColumnWidth;
  private int rangeAreaWidth;
  private int leftInset;
  private int leftPadding;
  private int scalingGroupWidth;
  private int scalingInnerWidth;
  private int scalingGroupHeight;
  private int totalColumnsWidth;
  private int rightPanelX;
  private int contentHeight;
  private int rightPanelWidth;
  private int bottomY;
  private int bottomButtonsY;
  private int captionX;
  private int captionWidth;
  private int valueWidth;
  private int valueX;
  private int dialogRightX;
  /**
   * Mirrors the tabbed pane's enabled state so listeners can ask whether tabs are locked.
   */
  private boolean tabsEnabled = true;

  // Accessors used by the dialog's listener classes
  static JRadioButton getPagesRadio(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.pagesRadio;
  }
  static JComboBox getLineThicknessUnitCombo(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.lineThicknessUnitCombo;
  }
  static int getPageCount2(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.pageCount;
  }
  static void invokeDisableStandardScaleMode(PrintSettingsDialog printsettingsdialog)
  {
    printsettingsdialog.disableStandardScaleMode();
  }
  static JLabel getUnitDescriptionLabel(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.unitDescriptionLabel;
  }
  static ViewerEnvironment getEnvironment(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.environment;
  }
  static void invokeApplyDefaults(PrintSettingsDialog printsettingsdialog)
  {
    printsettingsdialog.applyDefaults();
  }
  static void invokeApplyLineThickness(PrintSettingsDialog printsettingsdialog)
  {
    printsettingsdialog.applyLineThickness();
  }
  static JCheckBox getDrawingUnitsCheckBox(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.drawingUnitsCheckBox;
  }
  static int getUnitType(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.unitType;
  }
  static void invokeSetRegionStatus(PrintSettingsDialog printsettingsdialog, String s)
  {
    printsettingsdialog.setRegionStatus(s);
  }
  static JComboBox getUnitCombo(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.unitCombo;
  }
  static JTextField getStartPageField(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.startPageField;
  }
  static float invokeGetUnitsPerInch(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.getUnitsPerInch();
  }
  static PrintDefaults getPrintDefaults(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.printDefaults;
  }
  static float getMinLineThickness(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.minLineThickness;
  }
  static void invokeSaveDefaults(PrintSettingsDialog printsettingsdialog)
  {
    printsettingsdialog.saveDefaults();
  }
  static void invokeApplyScaleFromFields(PrintSettingsDialog printsettingsdialog)
  {
    printsettingsdialog.applyScaleFromFields();
  }
  static void invokePopulateScaleCombo(PrintSettingsDialog printsettingsdialog, int i)
  {
    printsettingsdialog.populateScaleCombo(i);
  }
  static String getRangeClippedText()
  {
    return rangeClippedText;
  }
  static JButton getBannersButton(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.bannersButton;
  }
  /**
   * Stores the option and returns the stored value, since a Java assignment yields what it
   * assigned.
   */
  static int invokeSetRangeOption(PrintSettingsDialog printsettingsdialog, int i)
  {
    return printsettingsdialog.rangeOption = i;
  }
  static JTextField getScaleToField(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.scaleToField;
  }
  static void invokeApplyPageRange(PrintSettingsDialog printsettingsdialog)
  {
    printsettingsdialog.applyPageRange();
  }
  static void invokeRefreshState(PrintSettingsDialog printsettingsdialog)
  {
    printsettingsdialog.refreshState();
  }
  static PrintSettings getPrintSettings(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.printSettings;
  }
  static void invokeUpdateSummary(PrintSettingsDialog printsettingsdialog)
  {
    printsettingsdialog.updateSummary();
  }
  /**
   * Like the other setters here, returns the value it just assigned.
   */
  static boolean setStandardScaleMode(PrintSettingsDialog printsettingsdialog, boolean flag)
  {
    return printsettingsdialog.standardScaleMode = flag;
  }
  static JRadioButton getAllPagesRadio(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.allPagesRadio;
  }
  static Canvas getColorBarCanvas(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.colorBarCanvas;
  }
  static JRadioButton getCurrentPageRadio(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.currentPageRadio;
  }
  static int getCurrentPage2(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.currentPage;
  }
  static JRadioButton getCurrentViewRadio(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.currentViewRadio;
  }
  static JComboBox getScaleCombo(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.scaleCombo;
  }
  static void invokeApplyCopies(PrintSettingsDialog printsettingsdialog)
  {
    printsettingsdialog.applyCopies();
  }
  static String[] getUnitDescriptions(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.unitDescriptions;
  }
  static JTextField getLineThicknessField(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.lineThicknessField;
  }
  static boolean isTabsEnabled(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.tabsEnabled;
  }
  static String invokeGetResourceString(PrintSettingsDialog printsettingsdialog, String s)
  {
    return printsettingsdialog.getResourceString(s);
  }
  static void invokeEnableStandardScaleMode(PrintSettingsDialog printsettingsdialog)
  {
    printsettingsdialog.enableStandardScaleMode();
  }
  static int getLineThicknessUnit(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.lineThicknessUnit;
  }
  static boolean isSuppressEvents(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.suppressEvents;
  }
  static JComboBox getColorCombo(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.colorCombo;
  }
  static String getRangeDefaultText()
  {
    return rangeDefaultText;
  }
  static NumberFormat getNumberFormat(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.numberFormat;
  }
  static JRadioButton getFitToPageRadio(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.fitToPageRadio;
  }
  static int setUnitType(PrintSettingsDialog printsettingsdialog, int i)
  {
    return printsettingsdialog.unitType = i;
  }
  static void invokeSetScaleIndex(PrintSettingsDialog printsettingsdialog, int i)
  {
    printsettingsdialog.setScaleIndex(i);
  }
  static JTextField getScaleFromField(PrintSettingsDialog printsettingsdialog)
  {
    return printsettingsdialog.scaleFromField;
  }
  static void invokeSetTabsEnabled(PrintSettingsDialog printsettingsdialog, boolean flag)
  {
    printsettingsdialog.setTabsEnabled(flag);
  }
  static int invokeSetLineThicknessUnit(PrintSettingsDialog printsettingsdialog, int i)
  {
    return printsettingsdialog.lineThicknessUnit = i;
  }
  static String getRangeOtherText()
  {
    return rangeOtherText;
  }
  // XORs the characters with a repeating five-value key
  private static String decodeString(String s)
  {
    char ac[] = s.toCharArray();
    // Character i takes key slot i % 5, so the sixth character reuses the first key value;
    // applying the same routine twice gives back the input.
    for(int i = 0; i < ac.length; i++)
    {
      switch(i % 5)
      {
      case 0:
        ac[i] ^= 9;
        break;

      case 1:
        ac[i] ^= 106;
        break;

      case 2:
        ac[i] ^= 107;
        break;

      case 3:
        ac[i] ^= 70;
        break;

      case 4:
        ac[i] ^= 88;
        break;
      }
    }

    return new String(ac);
  }
  /**
   * Receives scaling details from the preview side and rewrites the five value labels, each
   * formatted with numberFormat and joined by the localized separator.
   */
  public void notifyWithPrintScalingInfo(PrintScalingInfo printscalinginfo)
  {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append(numberFormat.format(printscalinginfo.getWidthUnits()));
    stringbuffer.append(separator);
    stringbuffer.append(numberFormat.format(printscalinginfo.getHeightUnits()));
    stringbuffer.append(getResourceString(decodeString(StringPool.get(""))));
    pageSizeValue.setText(stringbuffer.toString());
    StringBuffer stringbuffer1 = new StringBuffer();
    // The scale text names a fit mode when one is active; otherwise it is the raw pair, so to 1
    // and from 48 give "1:48".
    if(printscalinginfo.isFitToPage())
      stringbuffer1.append(getResourceString("Fit to page"));
    else
    if(printscalinginfo.isFitToBanners())
    {
      stringbuffer1.append(getResourceString("Fit to banners"));
    } else
    {
      stringbuffer1.append(printscalinginfo.getScaleTo());
      stringbuffer1.append(":");
      stringbuffer1.append(printscalinginfo.getScaleFrom());
    }
    scaleValue.setText(stringbuffer1.toString());
    // Unit type 1 gives the millimetre suffix and any other value the inch suffix; it applies to
    // the output, paper and printable sizes but not to the page size line.
    String s = printscalinginfo.getUnitType() == 1 ? getResourceString(" mm") : getResourceString(" in");
    StringBuffer stringbuffer2 = new StringBuffer();
    stringbuffer2.append(numberFormat.format(printscalinginfo.getScaledOutputWidth()));
    stringbuffer2.append(separator);
    stringbuffer2.append(numberFormat.format(printscalinginfo.getScaledOutputHeight()));
    stringbuffer2.append(s);
    scaledSizeValue.setText(stringbuffer2.toString());
    StringBuffer stringbuffer3 = new StringBuffer();
    stringbuffer3.append(numberFormat.format(printscalinginfo.getPaperWidth()));
    stringbuffer3.append(separator);
    stringbuffer3.append(numberFormat.format(printscalinginfo.getPaperHeight()));
    stringbuffer3.append(s);
    paperSizeValue.setText(stringbuffer3.toString());
    StringBuffer stringbuffer4 = new StringBuffer();
    stringbuffer4.append(numberFormat.format(printscalinginfo.getPrintableWidth()));
    stringbuffer4.append(separator);
    stringbuffer4.append(numberFormat.format(printscalinginfo.getPrintableHeight()));
    stringbuffer4.append(s);
    printableSizeValue.setText(stringbuffer4.toString());
    // These two labels appear or hide with each update, so they always reflect the latest scaling
    // info.
    rotatedIndicator.setVisible(printscalinginfo.isRotated());
    regionStatusLabel.setVisible(printscalinginfo.isPageCropped());
  }
  /**
   * Returns the preview renderer as a Canvas; it stays null until buildInfoPanel has created it.
   */
  public Canvas getCanvas()
  {
    return previewCanvas;
  }
  /**
   * The float array is the clipping region for the print settings; the whole dialog is built,
   * shown and run inside this constructor.
   */
  public PrintSettingsDialog(ViewerEnvironment viewerenvironment, float[] afloat)
  {
    // Modal dialog owned by the frame that holds the viewer's bean container, titled from the
    // resource bundle.
    super(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(viewerenvironment).getBeanContainer()), Resource.getIGCResourceBundle().getString("Print"), true);
    contentPanel = new JPanel();
    tabbedPane = new JTabbedPane();
    separator = getResourceString(" x ");
    printerPanel = new JPanel();
    printerInfoPanel = new JPanel();
    printerNameLabel = new JLabel();
    colorBarCanvas = new Canvas();
    propertiesButton = new JButton(getResourceString("Properties..."));
    settingsTabPanel = new JPanel();
    rangePanel = new JPanel();
    rangeButtonGroup = new ButtonGroup();
    allPagesRadio = new JRadioButton(getResourceString("All pages"));
    pagesRadio = new JRadioButton(getResourceString("Pages "));
    currentPageRadio = new JRadioButton(getResourceString("Current page"));
    currentViewRadio = new JRadioButton(getResourceString("Current view"));
    rangeFieldsPanel = new JPanel();
    startPageField = new JTextField();
    pageRangeLabel = new JLabel(getResourceString(" to "));
    endPageField = new JTextField();
    copiesPanel = new JPanel();
    copiesLabel = new JLabel(getResourceString("Copies: "));
    // Only four choices are listed, but the combo is made editable later, so other counts can be
    // typed and are parsed in applyCopies.
    copiesOptions = (new String[] {
      getResourceString("1"), getResourceString("2"),
      getResourceString("3"), getResourceString("4")
    });
    copiesCombo = new JComboBox<>(copiesOptions);
    optionsPanel = new JPanel();
    lineThicknessRow = new JPanel();
    lineThicknessLabel = new JLabel(getResourceString("Minimum line thickness: "));
    lineThicknessField = new JTextField();
    lineThicknessUnitNames = (new String[] {
      getResourceString("mm"), getResourceString("pt")
    });
    lineThicknessUnitCombo = new JComboBox<>(lineThicknessUnitNames);
    colorRowPanel = new JPanel();
    colorCaption = new JLabel(getResourceString("Color: "));
    colorCombo = new JComboBox<>();
    autoRotateCheck = new JCheckBox(getResourceString("Auto-rotate to fit the paper"));
    changeMarksCheck = new JCheckBox(getResourceString("Print change marks"));
    psCompatCheck = new JCheckBox(getResourceString("PostScript compatible printer"));
    scalingPanel = new JPanel();
    scalingGroupPanel = new JPanel();
    rangeGroupPanel = new JPanel();
    scaleButtonGroup = new ButtonGroup();
    fitToPageRadio = new JRadioButton(getResourceString("Fit to page"));
    fitToBannersRadio = new JRadioButton(getResourceString("Fit to banners"));
    presetScaleIndex = 0;
    customScaleIndex = 0;
    unitRowPanel = new JPanel();
    fitRowPanel = new JPanel();
    standardScaleRadio = new JRadioButton(getResourceString("Standard scale: "));
    // The preset names, scales and labels are parallel arrays indexed by presetScaleIndex; the
    // custom trio below works the same way with customScaleIndex.
    presetScaleNames = (new String[] {
      getResourceString("1/16\" = 1'-0\""),
      getResourceString("1/8\" = 1'-0\""),
      getResourceString("1/4\" = 1'-0\""),
      getResourceString("1/2\" = 1'-0\""),
      getResourceString("1\" = 1'-0\"")
    });
    presetScales = new int[][] {{1, 192}, {1, 96}, {1, 48}, {1, 24}, {1, 12}};
    presetScaleLabels = (new String[] {
      getResourceString("(1:192)"),
      getResourceString("(1:96)"),
      getResourceString("(1:48)"),
      getResourceString("(1:24)"),
      getResourceString("(1:12)")
    });
    scaleCombo = new JComboBox<>();
    scaleValueLabel = new JLabel();
    sparePanel = new JPanel();
    spareRadio = new JRadioButton(getResourceString(decodeString(StringPool.get(""))));
    customScaleNames = (new String[] {
      getResourceString("1:1"),
      getResourceString("1:10"),
      getResourceString("1:50"),
      getResourceString("1:100")
    });
    customScales = new int[][] {{1, 1}, {1, 10}, {1, 50}, {1, 100}};
    customScaleLabels = (new String[] {
      getResourceString("(1:1)"),
      getResourceString("(1:10)"),
      getResourceString("(1:50)"),
      getResourceString("(1:100)")
    });
    scaleRowPanel = new JPanel();
    customScaleRadio = new JRadioButton(getResourceString("Custom scale: "));
    scaleToField = new JTextField(getResourceString("1"));
    scaleSeparatorLabel = new JLabel(getResourceString(":"));
    scaleFromField = new JTextField(getResourceString("1"));
    scaleUnitLabel = new JLabel(getResourceString(" (paper : document)"));
    unitNames = (new String[] {
      getResourceString("US customary"),
      getResourceString("Metric")
    });
    // Alignment 4 is SwingConstants.RIGHT, so the caption sits against the combo that follows it.
    unitComboLabel = new JLabel(getResourceString("Measure in: "), 4);
    unitCombo = new JComboBox<>(unitNames);
    drawingUnitsCheckBox = new JCheckBox(getResourceString("Use drawing units"));
    unitDescriptionLabel = new JLabel();
    unitDescriptions = (new String[] {
      getResourceString("Sizes in inches"),
      getResourceString("Sizes in millimeters")
    });
    summaryLabel = new JLabel();
    infoGroupPanel = new JPanel();
    regionStatusLabel = new JLabel(new StringBuffer().append(decodeString(StringPool.get("")))
            .append(getResourceString("Page cropped"))
            .append(decodeString(StringPool.get(""))).toString());
    rotatedIndicator = new JLabel(getResourceString("Rotated"));
    pageSizeCaption = new JLabel(getResourceString("Page size:"));
    scaleCaption = new JLabel(getResourceString("Scale:"));
    outputSizeRow = new JPanel();
    outputSizeCaption = new JLabel(getResourceString("Output size:"));
    outputSizeIcon = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(StringPool.get(""))));
    paperCaption = new JLabel(getResourceString("Paper size:"));
    printableRow = new JPanel();
    printableCaption = new JLabel(getResourceString("Printable area:"));
    printableIcon = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(StringPool.get(""))));
    pageSizeValue = new JLabel();
    scaleValue = new JLabel();
    scaledSizeValue = new JLabel();
    paperSizeValue = new JLabel();
    printableSizeValue = new JLabel();
    currentPageBox = new JPanel();
    currentPageCaption = new JLabel(getResourceString("Page: "), 4);
    currentPageValue = new JLabel();
    buttonRowPanel = new JPanel();
    printButton = new JButton(getResourceString("Print"));
    defaultsButton = new JButton(getResourceString("Defaults..."));
    bannersButton = new JButton(getResourceString("Banners..."));
    cancelButton = new JButton(getResourceString("Cancel"));
    // Default locale formatter; loadControlsFromDefaults later applies a decimal pattern to it.
    numberFormat = NumberFormat.getInstance();
    // Worked values: innerWidth is 360 - 15 - 15 = 330 and innerFieldWidth is 330 - 20 - 4 = 306.
    dialogWidth = 360;
    leftMargin = 5;
    innerTopLeft = 15;
    innerLeft = 20;
    innerWidth = dialogWidth - innerTopLeft - 15;
    innerFieldWidth = innerWidth - innerLeft - 4;
    rangeGroupHeight = 105;
    rightColumnWidth = 165;
    // The range group height 105 plus the options group height 165 gives 270, the stacked height
    // of the settings tab's two groups.
    rangeAreaWidth = rangeGroupHeight + rightColumnWidth;
    leftInset = 3;
    leftPadding = 5;
    scalingGroupWidth = dialogWidth - leftInset - 6;
    scalingInnerWidth = scalingGroupWidth - leftPadding - 4;
    scalingGroupHeight = 130;
    rangeColumnWidth = 125;
    // The units group height 130 plus the scale group height 125 gives 255, the stacked height of
    // the scaling tab's groups.
    totalColumnsWidth = scalingGroupHeight + rangeColumnWidth;
    rightPanelX = dialogWidth + 15;
    headerHeight = 48;
    topPanelY = headerHeight + 11;
    // The taller tab wins: max(270, 255) + 40 = 310, so bottomButtonsY is 59 + 310 + 10 = 379 and
    // dialogHeight is 434.
    contentHeight = (rangeAreaWidth > totalColumnsWidth ? rangeAreaWidth : totalColumnsWidth) + 40;
    bottomButtonsY = topPanelY + contentHeight + 10;
    dialogHeight = bottomButtonsY + 55;
    captionX = 7;
    captionWidth = 115;
    valueWidth = 120;
    // valueX is 7 + 120 + 3 = 130 and rightPanelWidth is 130 + 120 + 15 = 265, so dialogRightX
    // becomes 375 + 265 + 5 = 645.
    valueX = captionX + valueWidth + 3;
    rightPanelWidth = valueX + valueWidth + 15;
    bottomY = headerHeight + contentHeight + 10;
    dialogRightX = rightPanelX + rightPanelWidth + 5;
    // clipRegion, environment and printSettings must be set before applyDefaults, which reads all
    // three.
    clipRegion = afloat;
    environment = viewerenvironment;
    printSettings = BravaBeanFactory.getInterface(viewerenvironment).getPrintSettingsInstance();
    // applyDefaults has to run before any build step, because the builders read printDefaults,
    // pageCount, currentPage and hasChangeMarks.
    applyDefaults();
    buildPrinterPanel();
    buildRangeGroup();
    buildRangePanel();
    buildScalingPanel();
    buildInfoPanel();
    buildCurrentPageBox();
    buildButtonRow();
    buildTabs();
    // pack gives unitComboLabel its real width, which the next two lines need; a label 70 pixels
    // wide puts the description at x 80 with width 342 - 80 = 262.
    pack();
    int i = leftPadding + unitComboLabel.getWidth() + 5;
    unitDescriptionLabel.setBounds(i, 61, scalingInnerWidth - i, 18);
    // Replaces the packed size with the computed one: 650 by 434 pixels.
    setSize(new Dimension(dialogRightX + 5, dialogHeight));
    DialogPosition.set(viewerenvironment, this);
    setResizable(false);
    // Value 2 is DISPOSE_ON_CLOSE.
    setDefaultCloseOperation(2);
    // Listeners are attached only after the builders have made their initial selections, so those
    // programmatic setSelected and setSelectedIndex calls reach no listener.
    addPropertiesListener();
    addRadioListeners();
    addFieldListeners();
    addControlListeners();
    registerPreview();
    addButtonListeners();
    addWindowCloseListener();
    // For a modal dialog this call blocks until the dialog closes, so the constructor returns only
    // after the user is done.
    setVisible(true);
  }
  /**
   * Lays out the four range choices at y 18, 39, 60 and 81 inside a null-layout group, with the
   * page fields sharing a row with the Pages radio.
   */
  private void buildRangeGroup()
  {
    // Needs printSettings and printDefaults, which applyDefaults has already prepared.
    updateRangeRadios();
    rangePanel.setLayout(null);
    rangePanel.setBorder(BorderFactory.createTitledBorder(getResourceString("Print Range")));
    rangePanel.setBounds(innerTopLeft, 5, innerWidth, rangeGroupHeight);
    rangeButtonGroup.add(allPagesRadio);
    rangeButtonGroup.add(pagesRadio);
    rangeButtonGroup.add(currentPageRadio);
    rangeButtonGroup.add(currentViewRadio);
    startPageField.setMaximumSize(new Dimension(45, 20));
    endPageField.setMaximumSize(new Dimension(45, 20));
    startPageField.setText(getResourceString("1"));
    // Prefills the end field with the document's page count, so the fields start as 1 to the last
    // page.
    endPageField.setText(String.valueOf(pageCount));
    allPagesRadio.setBounds(20, 18, innerFieldWidth, 19);
    currentPageRadio.setBounds(20, 39, innerFieldWidth, 19);
    rangeFieldsPanel.setBounds(20, 60, innerFieldWidth, 19);
    // Axis 0 is BoxLayout.X_AXIS, laying the radio, fields and label out left to right.
    rangeFieldsPanel.setLayout(new BoxLayout(rangeFieldsPanel, 0));
    rangeFieldsPanel.add(pagesRadio);
    rangeFieldsPanel.add(startPageField);
    rangeFieldsPanel.add(pageRangeLabel);
    rangeFieldsPanel.add(endPageField);
    currentViewRadio.setBounds(20, 81, innerFieldWidth, 19);
    startPageField.setHorizontalAlignment(4);
    endPageField.setHorizontalAlignment(4);
    startPageField.addKeyListener(new DigitKeyListener());
    endPageField.addKeyListener(new DigitKeyListener());
    rangePanel.add(allPagesRadio);
    rangePanel.add(rangeFieldsPanel);
    rangePanel.add(currentPageRadio);
    rangePanel.add(currentViewRadio);
    settingsTabPanel.add(rangePanel);
  }
  /**
   * Builds the Options group under the range group, at y 105 + 7 = 112, with copies, line
   * thickness, color and the three check boxes.
   */
  private void buildRangePanel()
  {
    // Items are added in index order 0, 1 and then 2 only for non-monochrome printers, matching
    // the color indices that getColorOption returns.
    colorCombo.addItem(getResourceString("Black and white"));
    colorCombo.addItem(getResourceString("Grayscale"));
    if(!BravaBeanFactory.getInterface(environment).getPrinterInfo().isMonochrome())
      colorCombo.addItem(getResourceString("Color"));
    // Runs after the color items exist, because it selects a color index in that combo.
    loadControlsFromDefaults();
    optionsPanel.setLayout(null);
    optionsPanel.setBorder(BorderFactory.createTitledBorder(getResourceString("Options")));
    optionsPanel.setBounds(innerTopLeft, rangeGroupHeight + 7, innerWidth, rightColumnWidth);
    copiesPanel.setLayout(new BoxLayout(copiesPanel, 0));
    copiesPanel.setBounds(innerLeft, 19, innerFieldWidth, 19);
    copiesPanel.add(copiesLabel);
    // Editable so copy counts beyond the four listed can be typed.
    copiesCombo.setEditable(true);
    copiesCombo.setPreferredSize(new Dimension(40, 19));
    copiesCombo.setMaximumSize(new Dimension(40, 19));
    copiesCombo.setAlignmentX(1.0F);
    copiesCombo.addKeyListener(new DigitKeyListener());
    copiesPanel.add(copiesCombo);
    lineThicknessRow.setLayout(new BoxLayout(lineThicknessRow, 0));
    lineThicknessRow.setBounds(innerLeft, 43, innerFieldWidth, 19);
    lineThicknessRow.add(lineThicknessLabel);
    lineThicknessField.setPreferredSize(new Dimension(40, 19));
    lineThicknessField.setMaximumSize(new Dimension(40, 19));
    lineThicknessField.setHorizontalAlignment(4);
    lineThicknessRow.add(lineThicknessField);
    lineThicknessRow.add(new JLabel(getResourceString(" ")));
    lineThicknessUnitCombo.setMaximumSize(new Dimension(120, 19));
    lineThicknessRow.add(lineThicknessUnitCombo);
    lineThicknessRow.add(Box.createHorizontalGlue());
    colorRowPanel.setLayout(new BoxLayout(colorRowPanel, 0));
    colorRowPanel.setBounds(innerLeft, 67, innerFieldWidth, 19);
    colorRowPanel.add(colorCaption);
    colorCombo.setMaximumSize(new Dimension(210, 19));
    colorRowPanel.add(colorCombo);
    colorRowPanel.add(Box.createHorizontalGlue());
    autoRotateCheck.setBounds(innerLeft - 2, 91, innerFieldWidth + 2, 19);
    changeMarksCheck.setBounds(innerLeft - 2, 115, innerFieldWidth + 2, 19);
    psCompatCheck.setBounds(innerLeft - 2, 139, innerFieldWidth + 2, 19);
    optionsPanel.add(copiesPanel);
    optionsPanel.add(lineThicknessRow);
    optionsPanel.add(colorRowPanel);
    optionsPanel.add(autoRotateCheck);
    optionsPanel.add(changeMarksCheck);
    optionsPanel.add(psCompatCheck);
    settingsTabPanel.add(optionsPanel);
  }
  /**
   * Re-reads printDefaults into the range radios, options controls and unit controls; after
   * applyDefaults has replaced printDefaults, this pushes the new values onto the screen.
   */
  private void refreshState()
  {
    updateRangeRadios();
    loadControlsFromDefaults();
    loadUnitSettings();
  }
  /**
   * The flag is set before applyScaleToFrom because that method returns early while it is false.
   */
  private void enableStandardScaleMode()
  {
    standardScaleMode = true;
    scaleCombo.setEnabled(true);
    scaleToField.setEnabled(false);
    scaleFromField.setEnabled(false);
    applyScaleToFrom();
    updateSummary();
  }
  /**
   * Turns off all three scale inputs and sets the settings to fit to page.
   */
  private void disableStandardScaleMode()
  {
    standardScaleMode = false;
    scaleToField.setEnabled(false);
    scaleFromField.setEnabled(false);
    scaleCombo.setEnabled(false);
    printSettings.setFitToPage();
    updateSummary();
  }
  /**
   * Builds the Units group and the Scale group with fixed y positions; loadUnitSettings runs first
   * to fill the scale combo and choose the starting scale radio.
   */
  private void buildScalingPanel()
  {
    loadUnitSettings();
    scalingPanel.setLayout(null);
    scalingGroupPanel.setLayout(null);
    scalingGroupPanel.setBorder(BorderFactory.createTitledBorder(getResourceString("Units")));
    scalingGroupPanel.setBounds(leftInset, 8, scalingGroupWidth, scalingGroupHeight);
    drawingUnitsCheckBox.setBounds(leftPadding, 20, scalingInnerWidth, 19);
    unitRowPanel.setBounds(leftPadding + 5, 42, scalingInnerWidth - 5, 20);
    unitCombo.setMaximumSize(new Dimension(150, 20));
    unitRowPanel.setLayout(new BoxLayout(unitRowPanel, 0));
    unitRowPanel.add(unitComboLabel);
    unitRowPanel.add(unitCombo);
    unitRowPanel.add(Box.createHorizontalGlue());
    summaryLabel.setBounds(leftPadding + 5, 79, scalingInnerWidth - 5, 51);
    rangeGroupPanel.setLayout(null);
    rangeGroupPanel.setBorder(BorderFactory.createTitledBorder(getResourceString("Scale")));
    rangeGroupPanel.setBounds(leftInset, scalingGroupHeight + 12, scalingGroupWidth, rangeColumnWidth);
    fitToPageRadio.setBounds(leftPadding, 20, scalingInnerWidth, 20);
    fitToBannersRadio.setBounds(leftPadding, 46, scalingInnerWidth, 20);
    scaleCombo.setMaximumSize(new Dimension(100, 20));
    fitRowPanel.setLayout(new BoxLayout(fitRowPanel, 0));
    fitRowPanel.setBounds(leftPadding, 72, scalingInnerWidth, 20);
    fitRowPanel.add(standardScaleRadio);
    fitRowPanel.add(scaleCombo);
    fitRowPanel.add(scaleValueLabel);
    fitRowPanel.add(Box.createHorizontalGlue());
    scaleToField.setHorizontalAlignment(4);
    scaleFromField.setHorizontalAlignment(4);
    scaleToField.setMaximumSize(new Dimension(43, 20));
    scaleFromField.setMaximumSize(new Dimension(43, 20));
    scaleRowPanel.setBounds(leftPadding, 98, scalingInnerWidth, 20);
    scaleRowPanel.setLayout(new BoxLayout(scaleRowPanel, 0));
    scaleRowPanel.add(customScaleRadio);
    scaleRowPanel.add(scaleToField);
    scaleRowPanel.add(scaleSeparatorLabel);
    scaleRowPanel.add(scaleFromField);
    scaleRowPanel.add(scaleUnitLabel);
    scaleRowPanel.add(scaleUnitLabel);
    // Grouping the four scale radios makes them exclusive, so choosing one clears the rest.
    scaleButtonGroup.add(fitToPageRadio);
    scaleButtonGroup.add(fitToBannersRadio);
    scaleButtonGroup.add(standardScaleRadio);
    scaleButtonGroup.add(customScaleRadio);
    scalingGroupPanel.add(drawingUnitsCheckBox);
    scalingGroupPanel.add(unitRowPanel);
    scalingGroupPanel.add(unitDescriptionLabel);
    scalingGroupPanel.add(summaryLabel);
    rangeGroupPanel.add(scalingGroupPanel);
    rangeGroupPanel.add(fitToPageRadio);
    rangeGroupPanel.add(fitToBannersRadio);
    rangeGroupPanel.add(fitRowPanel);
    rangeGroupPanel.add(scaleRowPanel);
    scalingPanel.add(scalingGroupPanel);
    scalingPanel.add(rangeGroupPanel);
  }
  /**
   * Builds the Preview group on the right: captions at captionX, values at valueX and the preview
   * canvas filling the rest, 255 by 239 pixels with the default metrics.
   */
  private void buildInfoPanel()
  {
    infoGroupPanel.setLayout(null);
    infoGroupPanel.setBounds(rightPanelX, 5, rightPanelWidth, bottomY);
    infoGroupPanel.setBorder(BorderFactory.createTitledBorder(getResourceString("Preview")));
    String s;
    // A saved range option other than 3 picks the default word; option 3 picks the clipped word
    // when the settings hold a clipped region and the other word when they do not.
    if(printDefaults.getRangeOption() != 3)
      s = rangeDefaultText;
    else
    if(printSettings.isRegionClipped())
      s = rangeClippedText;
    else
      s = rangeOtherText;
    setRegionStatus(s);
    regionStatusLabel.setBounds(captionX, 14, captionWidth, 20);
    pageSizeCaption.setBounds(captionX, 34, captionWidth, 18);
    scaleCaption.setBounds(captionX, 52, captionWidth, 18);
    outputSizeRow.setLayout(new BoxLayout(outputSizeRow, 0));
    outputSizeRow.setBounds(captionX, 70, captionWidth, 18);
    outputSizeRow.add(outputSizeCaption);
    outputSizeRow.add(outputSizeIcon);
    paperCaption.setBounds(captionX, 88, captionWidth, 18);
    printableRow.setLayout(new BoxLayout(printableRow, 0));
    printableRow.setBounds(captionX, 106, captionWidth, 18);
    printableRow.add(printableCaption);
    printableRow.add(printableIcon);
    infoGroupPanel.add(regionStatusLabel);
    infoGroupPanel.add(pageSizeCaption);
    infoGroupPanel.add(scaleCaption);
    infoGroupPanel.add(outputSizeRow);
    infoGroupPanel.add(paperCaption);
    infoGroupPanel.add(printableRow);
    rotatedIndicator.setBounds(valueX - 3, 14, valueWidth, 20);
    pageSizeValue.setBounds(valueX, 34, valueWidth, 18);
    scaleValue.setBounds(valueX, 52, valueWidth, 18);
    scaledSizeValue.setBounds(valueX, 70, valueWidth, 18);
    paperSizeValue.setBounds(valueX, 88, valueWidth, 18);
    printableSizeValue.setBounds(valueX, 106, valueWidth, 18);
    infoGroupPanel.add(rotatedIndicator);
    infoGroupPanel.add(pageSizeValue);
    infoGroupPanel.add(scaleValue);
    infoGroupPanel.add(scaledSizeValue);
    infoGroupPanel.add(paperSizeValue);
    infoGroupPanel.add(printableSizeValue);
    // The renderer is created here, so getCanvas returns null before this point.
    previewCanvas = new PreviewRenderer(environment);
    previewCanvas.setBounds(5, 124, rightPanelWidth - 10, bottomY - 129);
    infoGroupPanel.add(previewCanvas);
    contentPanel.add(infoGroupPanel);
  }
  private void buildCurrentPageBox()
  {
    // Anchored to the right edge: x is 645 - 125 = 520 and y is bottomY, 368 with the default
    // metrics.
    currentPageBox.setBounds(dialogRightX - 125, bottomY, 118, 35);
    currentPageBox.setLayout(null);
    currentPageBox.setBorder(BorderFactory.createEtchedBorder());
    currentPageValue.setText(String.valueOf(currentPage));
    currentPageCaption.setBounds(5, 10, 80, 20);
    currentPageValue.setBounds(85, 10, 30, 20);
    currentPageBox.add(currentPageCaption);
    currentPageBox.add(currentPageValue);
    contentPanel.add(currentPageBox);
  }
  /**
   * Content panel and settings tab both use null layouts, so every child placed in them relies on
   * the setBounds calls made by the builders.
   */
  private void buildTabs()
  {
    contentPanel.setLayout(null);
    settingsTabPanel.setLayout(null);
    tabbedPane.setBounds(leftMargin, topPanelY, dialogWidth, contentHeight);
    String s = getResourceString("Settings");
    tabbedPane.addTab(s, settingsTabPanel);
    s = getResourceString("Scaling");
    tabbedPane.addTab(s, scalingPanel);
    contentPanel.add(printerPanel);
    contentPanel.add(tabbedPane);
    getContentPane().add(contentPanel);
  }
  /**
   * Lays the five buttons left to right with 5-pixel rigid gaps; the help button is created here,
   * not with the other buttons.
   */
  private void buildButtonRow()
  {
    buttonRowPanel.setLayout(new BoxLayout(buttonRowPanel, 0));
    helpButton = new JButton(new DialogAction(environment, getResourceString(decodeString(StringPool.get("")))));
    buttonRowPanel.setBounds(leftMargin + 3, bottomButtonsY, 510, 20);
    Dimension dimension = new Dimension(5, 0);
    buttonRowPanel.add(printButton);
    buttonRowPanel.add(Box.createRigidArea(dimension));
    buttonRowPanel.add(defaultsButton);
    buttonRowPanel.add(Box.createRigidArea(dimension));
    buttonRowPanel.add(bannersButton);
    buttonRowPanel.add(Box.createRigidArea(dimension));
    buttonRowPanel.add(cancelButton);
    buttonRowPanel.add(Box.createRigidArea(dimension));
    buttonRowPanel.add(helpButton);
    contentPanel.add(buttonRowPanel);
    // Pressing Enter in the dialog activates the banners button through the root pane's default
    // button.
    getRootPane().setDefaultButton(bannersButton);
  }
  /**
   * Builds the Printer header with the printer name and Properties button, then signs the dialog
   * up for application events.
   */
  private void buildPrinterPanel()
  {
    printerPanel.setBounds(leftMargin, 5, dialogWidth, headerHeight);
    printerPanel.setBorder(BorderFactory.createTitledBorder(getResourceString("Printer")));
    printerPanel.setLayout(null);
    printerInfoPanel.setLayout(new BoxLayout(printerInfoPanel, 0));
    colorBarCanvas.setBounds(5, 17, 3, 19);
    printerInfoPanel.setBounds(10, 17, dialogWidth - 20, 19);
    printerNameLabel.setMinimumSize(new Dimension(140, 19));
    printerNameLabel.setText(BravaBeanFactory.getInterface(environment).getPrinterInfo().getPrinterName());
    printerPanel.add(colorBarCanvas);
    printerPanel.add(printerInfoPanel);
    printerInfoPanel.add(printerNameLabel);
    printerInfoPanel.add(Box.createHorizontalGlue());
    printerInfoPanel.add(propertiesButton);
    // Events registered here reach appEventOccurred, which acts only on event type 0x10000002.
    AppEventDispatcher.getInstance(environment).addAppEventListener(0x10000000, this);
  }
  private void addPropertiesListener()
  {
    propertiesButton.addActionListener(new PrinterPropertiesListener(this));
  }
  /**
   * A clipped region selects the current view radio, relabels it and disables every other range
   * control; a current view without clipping only selects it; otherwise saved option 0 selects all
   * pages and any other option selects the current page.
   */
  private void updateRangeRadios()
  {
    if(printSettings.isRegionClipped() || printSettings.isCurrentView())
    {
      currentViewRadio.setSelected(true);
      if(!printSettings.isRegionClipped())
        return;
      currentViewRadio.setText(getResourceString("Selected region"));
      allPagesRadio.setEnabled(false);
      currentPageRadio.setEnabled(false);
      pagesRadio.setEnabled(false);
      startPageField.setEnabled(false);
      endPageField.setEnabled(false);
      return;
    }

    int i = printDefaults.getRangeOption();
    if(i == 0)
      allPagesRadio.setSelected(true);
    else
      currentPageRadio.setSelected(true);
  }
  /**
   * Reads unitType from printDefaults, refills the scale combo for that system and starts in
   * standard scale mode only when the settings report a large paper size with a smaller image,
   * else fit to page.
   */
  private void loadUnitSettings()
  {
    unitType = printDefaults.getUnitType();
    populateScaleCombo(unitType);
    unitCombo.setSelectedIndex(unitType);
    // unitType must be 0 or 1, since both unitDescriptions and unitCombo hold two entries.
    unitDescriptionLabel.setText(unitDescriptions[unitType]);
    if(printSettings.isPaperSizeLargeAndImageSmaller())
    {
      standardScaleRadio.setSelected(true);
      enableStandardScaleMode();
    } else
    {
      fitToPageRadio.setSelected(true);
      disableStandardScaleMode();
    }
  }
  /**
   * Copies reset to the first entry on every load; line thickness, color, rotation and change
   * marks come from printDefaults, and the PostScript box from the printer check in printSettings.
   */
  private void loadControlsFromDefaults()
  {
    copiesCombo.setSelectedIndex(0);
    lineThicknessUnit = printDefaults.getLineThicknessUnit();
    lineThicknessUnitCombo.setSelectedIndex(lineThicknessUnit);
    minLineThickness = printDefaults.getMinLineThickness();
    ((DecimalFormat)numberFormat).applyPattern("0.###");
    lineThicknessField.setText(numberFormat.format(minLineThickness * getUnitsPerInch()));
    colorCombo.setSelectedIndex(getColorOption());
    autoRotateCheck.setSelected(printDefaults.getAutoRotate());
    // With no change marks in the document, the box is forced off and disabled rather than showing
    // the saved preference.
    if(hasChangeMarks)
      changeMarksCheck.setSelected(printDefaults.getPrintChangeMarks());
    else
    {
      changeMarksCheck.setSelected(false);
      changeMarksCheck.setEnabled(false);
    }
    psCompatCheck.setSelected(printSettings.isPrinterInPsCompatiblityList());
  }
  private void addRadioListeners()
  {
    allPagesRadio.addActionListener(new AllPagesListener(this));
    pagesRadio.addActionListener(new PageRangeListener(this));
    currentPageRadio.addActionListener(new SinglePageListener(this));
    currentViewRadio.addActionListener(new CurrentViewListener(this));
    // One listener instance is shared by both page fields.
    PageFieldFocusListener pagefieldfocuslistener = new PageFieldFocusListener(this);
    startPageField.addFocusListener(pagefieldfocuslistener);
    endPageField.addFocusListener(pagefieldfocuslistener);
  }
  private void addFieldListeners()
  {
    // The line thickness is committed both on focus loss and on Enter.
    lineThicknessField.addFocusListener(new FocusCommitListener(this));
    lineThicknessField.addActionListener(new CommitListener(this));
    lineThicknessField.addKeyListener(new NumericKeyListener());
    lineThicknessUnitCombo.addActionListener(new LineThicknessUnitListener(this));
    colorCombo.addActionListener(new ColorOptionListener(this));
    autoRotateCheck.addItemListener(new AutoRotateListener(this));
    changeMarksCheck.addItemListener(new PrintChangeMarksListener(this));
    psCompatCheck.addItemListener(new PsCompatibilityListener(this));
  }
  private void addControlListeners()
  {
    unitCombo.addActionListener(new UnitSelectionListener(this));
    drawingUnitsCheckBox.addItemListener(new DrawingUnitsListener(this));
    fitToPageRadio.addActionListener(new FitToPageListener(this));
    fitToBannersRadio.addActionListener(new FitToBannersListener(this));
    standardScaleRadio.addActionListener(new PresetScaleRadioListener(this));
    scaleCombo.addItemListener(new ScaleComboListener(this));
    customScaleRadio.addActionListener(new CustomScaleListener(this));
    scaleToField.addKeyListener(new DigitKeyListener());
    scaleFromField.addKeyListener(new DigitKeyListener());
    // Both scale fields share one focus listener and one action listener, so editing either side
    // ends in the same handling.
    FocusFieldListener focusfieldlistener = new FocusFieldListener(this);
    RefreshPageListener refreshpagelistener = new RefreshPageListener(this);
    scaleToField.addFocusListener(focusfieldlistener);
    scaleFromField.addFocusListener(focusfieldlistener);
    scaleToField.addActionListener(refreshpagelistener);
    scaleFromField.addActionListener(refreshpagelistener);
  }
  private void addButtonListeners()
  {
    printButton.addActionListener(new PrintAndCloseListener(this));
    bannersButton.addActionListener(new BannerRefreshListener(this));
    // Choices for the defaults prompt, in order: save, restore, cancel.
    Object aobj[] = {
      getResourceString("Save as Defaults"), getResourceString("Restore Defaults"), getResourceString("Cancel")
    };
    defaultsButton.addActionListener(new DefaultsDialogListener(this, aobj));
    cancelButton.addActionListener(new CloseListener(this));
  }
  private void addWindowCloseListener()
  {
    addWindowListener(new PreviewWindowAdapter(this));
  }
  /**
   * Hands this dialog to the viewer interface as a preview registration; the interface methods
   * implemented here are getCanvas and notifyWithPrintScalingInfo.
   */
  private void registerPreview()
  {
    BravaBeanFactory.getInterface(environment).registerForPreview(this);
  }
  /**
   * On a printer change, updates the name and keeps the color combo at three items for color
   * printers and two for monochrome ones.
   */
  public void appEventOccurred(AppEvent appevent)
  {
    if(appevent.getEventType(environment) != 0x10000002)
      return;
    printerNameLabel.setText(BravaBeanFactory.getInterface(environment).getPrinterInfo().getPrinterName());
    boolean flag = BravaBeanFactory.getInterface(environment).getPrinterInfo().isMonochrome();
    if(!flag)
    {
      // Only re-adds Color when it is missing, then reselects from defaults so a saved color
      // preference comes back.
      if(colorCombo.getItemCount() == 2)
      {
        colorCombo.addItem(getResourceString("Color"));
        colorCombo.setSelectedIndex(getColorOption());
      }
    } else
    if(colorCombo.getItemCount() == 3)
      colorCombo.removeItem(getResourceString("Color"));
    psCompatCheck.setSelected(printSettings.isPrinterInPsCompatiblityList());
  }
  /**
   * Looks up a bundle key built from a pooled prefix, the given word and " cropped"; the word
   * "Region" gives a key ending in "Region cropped".
   */
  private void setRegionStatus(String s)
  {
    regionStatusLabel.setText(new StringBuffer().append(decodeString(StringPool.get("")))
            .append(getResourceString(new StringBuffer().append(decodeString(StringPool.get("")))
            .append(s).append(" cropped").toString()))
            .append(decodeString(StringPool.get(""))).toString());
  }
  /**
   * Picks one of three explanations: drawing units with a standard or custom scale, drawing units
   * with a fit mode, or no drawing units.
   */
  private void updateSummary()
  {
    StringBuffer stringbuffer = new StringBuffer();
    // HTML text lets the JLabel wrap the message over its 51-pixel-high area.
    stringbuffer.append("<html>");
    if(drawingUnitsCheckBox.isSelected())
      if(standardScaleRadio.isSelected() || customScaleRadio.isSelected())
        stringbuffer.append(getResourceString("The scale relates paper units to drawing units."));
      else
        stringbuffer.append(getResourceString("Drawing units apply when a standard or custom scale is chosen."));
    else
      stringbuffer.append(getResourceString("The scale relates paper units to the size of the page."));
    stringbuffer.append("</html>");
    summaryLabel.setText(stringbuffer.toString());
  }
  /**
   * Disabling the tabbed pane stops tab switching, which applyLineThickness uses while the
   * thickness text cannot be parsed.
   */
  private void setTabsEnabled(boolean flag)
  {
    tabsEnabled = flag;
    tabbedPane.setEnabled(flag);
  }
  /**
   * unitType decides which table and index change; with unitType 0 and i 2 the label reads
   * "(1:48)", and in standard mode the settings get 1:48.
   */
  private void setScaleIndex(int i)
  {
    if(unitType == 0)
    {
      presetScaleIndex = i;
      scaleValueLabel.setText(presetScaleLabels[presetScaleIndex]);
    } else
    {
      customScaleIndex = i;
      scaleValueLabel.setText(customScaleLabels[customScaleIndex]);
    }
    applyScaleToFrom();
  }
  /**
   * Both pages start at 1, and a parse failure keeps whatever was set before it: "3" and "x" give
   * pages 3 to 1, while a bad start leaves both at 1.
   */
  private void applyPageRange()
  {
    int i = 1;
    int j = 1;
    try
    {
      i = Integer.parseInt(startPageField.getText());
      j = Integer.parseInt(endPageField.getText());
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
    printSettings.setStartEndPages(i, j);
  }
  /**
   * The editable combo returns the typed text; anything that does not parse as an int, including a
   * non-String item, leaves one copy.
   */
  private void applyCopies()
  {
    int i = 1;
    try
    {
      String s = (String)copiesCombo.getSelectedItem();
      i = Integer.parseInt(s);
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
    printSettings.setNumberOfCopies(i);
  }
  /**
   * A bad value beeps, refocuses the field, locks the tabs and returns with minLineThickness and
   * the settings unchanged, because the failed parse never assigns.
   */
  private void applyLineThickness()
  {
    try
    {
      minLineThickness = Float.parseFloat(lineThicknessField.getText());
    }
    catch(Exception exception)
    {
      getToolkit().beep();
      lineThicknessField.requestFocus();
      setTabsEnabled(false);
      return;
    }
    // A good value unlocks the tabs and is stored in inches: 0.5 typed in millimetres becomes 0.5
    // / 25.4, about 0.0197.
    setTabsEnabled(true);
    minLineThickness /= getUnitsPerInch();
    printSettings.setMinLineThickness(minLineThickness);
  }
  private float getUnitsPerInch()
  {
    // Unit 0 means millimetres, 25.4 per inch; any other unit means points, 72 per inch.
    return lineThicknessUnit == 0 ? 25.4F : 72.0F;
  }
  /**
   * Builds a fresh PrintDefaults each call and copies its values into printSettings; the range
   * comes from the clip region first, then from saved option 3, 0 or another value.
   */
  private void applyDefaults()
  {
    printDefaults = new PrintDefaults(environment);
    printSettings.setRegionClipping(clipRegion);
    // The viewer's page index is zero-based, so adding 1 gives the page number shown in the
    // dialog.
    currentPage = BravaBeanFactory.getInterface(environment).getCurrentPage() + 1;
    pageCount = BravaBeanFactory.getInterface(environment).getPageCount();
    rangeOption = printDefaults.getRangeOption();
    if(printSettings.isRegionClipped() || rangeOption == 3)
      printSettings.setCurrentView(true);
    else
    if(rangeOption == 0)
    {
      printSettings.setStartEndPages(1, pageCount);
    } else
    {
      printSettings.setStartEndPages(currentPage, currentPage);
    }
    printSettings.setMinLineThickness(printDefaults.getMinLineThickness());
    printSettings.setColorOption(getColorOption());
    printSettings.setAutoRotate(printDefaults.getAutoRotate());
    int i = BravaBeanFactory.getInterface(environment).getChangeMarkCount();
    // The count collapses to 0 or 1 and its low bit becomes the flag: 7 marks give true, while 0
    // or a negative count gives false.
    i = i <= 0 ? 0 : 1;
    hasChangeMarks = (i & 1) != 0;
    if(hasChangeMarks)
      printSettings.setPrintChangeMarks(printDefaults.getPrintChangeMarks());
    printSettings.setUnitType(printDefaults.getUnitType());
  }
  /**
   * A monochrome printer turns a saved color choice of 2 into 1, keeping the index inside the
   * two-item color combo.
   */
  private int getColorOption()
  {
    int i = printDefaults.getColorOption();
    boolean flag = BravaBeanFactory.getInterface(environment).getPrinterInfo().isMonochrome();
    if(flag && i == 2)
      i = 1;
    return i;
  }
  /**
   * Stores current choices as preferences; the line thickness comes from printSettings in inches,
   * and change marks are saved only when the document has some, so a disabled box never overwrites
   * the saved value.
   */
  private void saveDefaults()
  {
    printDefaults.setRangeOption(rangeOption);
    printDefaults.setMinLineThickness(printSettings.getMinLineThickness());
    printDefaults.setLineThicknessUnit(lineThicknessUnit);
    printDefaults.setColorOption(colorCombo.getSelectedIndex());
    printDefaults.setAutoRotate(autoRotateCheck.isSelected());
    if(hasChangeMarks)
      printDefaults.setPrintChangeMarks(changeMarksCheck.isSelected());
    printDefaults.setUnitType(unitCombo.getSelectedIndex());
  }
  /**
   * ResourceBundle.getString throws MissingResourceException for a key the bundle lacks.
   */
  private String getResourceString(String s)
  {
    return Resource.getIGCResourceBundle().getString(s);
  }
  /**
   * Does nothing outside standard scale mode; inside it, sends the selected table row as {to,
   * from}.
   */
  private void applyScaleToFrom()
  {
    if(!standardScaleMode)
      return;
    if(unitType == 0)
      printSettings.setScaleToFrom(presetScales[presetScaleIndex][0], presetScales[presetScaleIndex][1]);
    else
      printSettings.setScaleToFrom(customScales[customScaleIndex][0], customScales[customScaleIndex][1]);
  }
  /**
   * Same fallback as applyPageRange: both sides start at 1, so "1" and an empty field give 1:1.
   */
  private void applyScaleFromFields()
  {
    int i = 1;
    int j = 1;
    try
    {
      i = Integer.parseInt(scaleToField.getText());
      j = Integer.parseInt(scaleFromField.getText());
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
    printSettings.setScaleToFrom(i, j);
  }
  /**
   * removeAllItems, addItem and setSelectedIndex all fire item events, so suppressEvents brackets
   * the rebuild; setScaleIndex then applies the restored index directly.
   */
  private void populateScaleCombo(int i)
  {
    suppressEvents = true;
    scaleCombo.removeAllItems();
    String names[] = i == 0 ? presetScaleNames : customScaleNames;
    for(int j = 0; j < names.length; j++)
      scaleCombo.addItem(names[j]);
    // Restores the remembered index for the chosen system: metric with customScaleIndex 3 selects
    // "1:100" and labels it "(1:100)".
    int k = i == 0 ? presetScaleIndex : customScaleIndex;
    scaleCombo.setSelectedIndex(k);
    suppressEvents = false;
    setScaleIndex(k);
  }
  public Color getBackground()
  {
    // JDialog's constructor asks before the content panel exists
    return contentPanel == null ? super.getBackground() : contentPanel.getBackground();
  }
}
