package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.datamodel.PageModel;
import com.beldaren.jdlviewer.datamodel.PrintModel;
import com.beldaren.jdlviewer.datamodel.PrintPreviewRegistration;
import com.beldaren.jdlviewer.datamodel.PrintScalingInfo;
import com.beldaren.jdlviewer.datamodel.PrintSettings;
import com.beldaren.jdlviewer.datamodel.PrinterInfo;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Util;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class PrintPreviewController implements PrintSettings, PrintModel {

  private PrinterHost printerHost;
  private int documentIndex; // identifies this document in DLInterface calls

  /**
   * Tolerance used when comparing the scaled size against the paper size
   */
  private static final float SCALE_FFUZZ = 0.01f;

  /**
   * Default minimum line thickness
   */
  private static final float MIN_LINE_THICKNESS = 0.005906f;

  /**
   * Tolerance used to determine if the image size matches the paper size
   */
  private static final float PAPERSIZE_FUZZ = 0.02f;

  private int currentPage; // The current page (accessible to the user)
  private int pageCount; // The total number of pages in the drawing
  private int startPage; // The first page to print (accessible to the user)
  private int endPage; // The last page to print (accessible to the user)

  private PrintRegion region; // The drawing region that is about to be printed
  private PrintPageInfo pageInfo; // The current print page info characteristics
  private PrintViewInfo viewInfo; // The current view characteristics

  private Canvas previewCanvas; // Canvas for preview image
  private Color backgroundColor; // The canvas background color
  private PrintPreviewRegistration previewRegistration; // The listener for scaling results

  private float minLineThickness; // Minimum line thickness
  private int colorOption; // Print color and grays

  //   0 : Interpret colors
  //   1 : Monochrome
  private int unitType; // Unit of measurement (English/Metric)
  private int copies; // Number of copies

  //   0 : English
  //   1 : Metric

  private PrintBannerDimensions bannerDimensions; // Keeps track of banner dimensions

  private ViewerEnvironment environment;
  private PageModel pageModel;
  private PrinterInfo printerInfo;
  private boolean psCacheValid;
  private boolean fitsPaperCache;

  private boolean previewSuspended;
  private boolean initialized;
  private boolean autoRotate;

  // Scaling variables
  private boolean fitToPage; // Fit drawing to page
  private boolean fitToBanners; // Fit drawing on banners
  private boolean regionClipping; // Clip region

  private float sourceScale;
  private float unitFactor;
  private float fitScale;
  private float unitScale;
  private float scaleFactor;

  private float rotationAngle;
  private int scaleNumerator;
  private int scaleDenominator;

  private boolean useDrawingUnits;
  private boolean printAborted;
  private boolean printChangeMarks;

  private boolean currentView;

  /**
   * Constructor.
   */
  public PrintPreviewController(
      ViewerEnvironment environment, int viewerContextId, PrinterHost viewerHost) {
    // Save references to the caller
    this.documentIndex = viewerContextId;
    this.printerHost = viewerHost;
    this.environment = environment;
  }

  /**
   * Initializes the class at the start of printing
   */
  public void initialize() {

    // Load printer information
    loadPrinterInfo();

    // Set the banner dimensions
    bannerDimensions = new PrintBannerDimensions(printerInfo.getPrintableWidth(), printerInfo.getPrintableHeight());

    // Initialize region members
    pageInfo = viewInfo = null;
    region = null;

    // Initialize drawing region and current view characteristics
    backgroundColor = null;
    currentView = false;

    // Initialize unit factors
    useDrawingUnits = false;

    // Set page range
    pageCount = printerHost.getPageCount();
    startPage = 1;
    endPage = pageCount;
    copies = 1;

    // Set current page
    currentPage = printerHost.getCurrentPage() + 1;
    setCurrentPage(currentPage);

    // Set initial print options
    minLineThickness = MIN_LINE_THICKNESS;
    colorOption = 0;
    autoRotate = false;
    printChangeMarks = false;
    rotationAngle = 0;

    // Reset measurement unit
    unitType = 0;

    // Reset scaling characteristics
    fitToPage = !isPaperSizeLargeAndImageSmaller();
    fitToPage = true;
    fitToBanners = false;

    scaleNumerator = 1;
    scaleDenominator = 1;
    fitScale = unitFactor = unitScale = 1;

    // Initialize variables
    previewCanvas = null;
    previewRegistration = null;
    psCacheValid = false;
    fitsPaperCache = false;
    regionClipping = false;
    printAborted = false;

    // Initialize unit factors
    updateUnitFactor();
    initialized = true;
  }

  /**
   * Prints the drawing, initializing the settings first if required.
   */
  public void print() {

    // Prepare scaling information
    if (!initialized) {
      initialize();
    }

    // Hand the print job to the host
    printerHost.runTask(new PrintPreviewTaskFactory(this));
  }

  public void clearInitialized() {
    initialized = false;
  }

  /**
   * Returns the print settings instance after initializing it.
   */
  public PrintSettings getPrintSettingsInstance() {
    initialize();
    return this;
  }

  /**
   * @see PrintModel
   */
  public boolean isPrinterInPsCompatiblityList() {
    return DLInterface.getInstance(environment).isCurrentPrinterPsCompatible();
  }

  /**
   * @see PrintModel
   */
  public void addPrinterToPsCompatiblityList() {
    DLInterface.getInstance(environment).addCurrentPrinterToPsCompatibleList();
  }

  /**
   * @see PrintModel
   */
  public void abortPrint() {

    // Cancel band load
    printAborted = true;
  }

  /**
   * Clears the preview image.
   */
  public void clearPreviewImage() {
    DLInterface.getInstance(environment).clearPreviewImage();
  }

  /**
   * @see PrintModel
   */
  public void unregisterPreview() {

    // Clear references
    previewRegistration = null;
    backgroundColor = null;
    previewCanvas = null;
  }

  /**
   * @see PrintModel
   */
  public void paintPreview() {

    // Paint the printer page image
    if (previewCanvas != null && !previewSuspended) {
      boolean forceMono = getPrinterInfo().isMonochrome() || colorOption == 1;
      boolean interpretColors = colorOption == 0;
      DLInterface.getInstance(environment).printPreviewPage(
          documentIndex, previewCanvas, forceMono, interpretColors,
          rotationAngle, minLineThickness, currentPage - 1, false, scaleFactor,
          printerInfo.getPaperWidth(), printerInfo.getPaperHeight(),
          printerInfo.getPrintableWidth(), printerInfo.getPrintableHeight(),
          region.getOffsetX(), region.getOffsetY(), region.getCenterX(),
          region.getCenterY(), (byte) backgroundColor.getRed(),
          (byte) backgroundColor.getGreen(), (byte) backgroundColor.getBlue(),
          printChangeMarks, regionClipping, region.getClipBounds());
    }

  }

  /**
   * @see PrintModel
   */
  public void printPreviewPage() {

    // Nothing to do without a registered listener
    if (previewRegistration == null) {
      return;
    }

    // Update scale factor
    updateFitScale();

    // Retrieve region size
    float regionWidth = region.getWidth();
    float regionHeight = region.getHeight();

    // Retrieve default paper size
    float pageWidth = printerInfo.getPaperWidth();
    float pageHeight = printerInfo.getPaperHeight();
    float printW     = printerInfo.getPrintableWidth();
    float printH     = printerInfo.getPrintableHeight();

    if (ClientLog.getInstance().isLogLevel(1)) {
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")));
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + currentView);
      ClientLog.getInstance().debug(
          decryptLabel(unnamed.StringPool.get("")) + (getPrinterInfo().isMonochrome() || colorOption == 1));
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + (colorOption == 0));
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + rotationAngle);
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + minLineThickness);
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + (currentPage - 1));
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + sourceScale);
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + pageWidth);
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + pageHeight);
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + printW);
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + printH);
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + regionWidth);
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + regionHeight);
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + region.getOffsetX());
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + region.getOffsetY());
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + region.getCenterX());
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + region.getCenterY());
      ClientLog.getInstance().debug(unnamed.StringPool.get(""));
    }
    // Rotate the background and region size
    float backgroundX;
    float backgroundY;
    boolean regionRotated = Util.isPerpendicular(rotationAngle - region.getRotation());
    if (regionRotated) {
      backgroundX = regionHeight;
      backgroundY = regionWidth;
    } else {
      backgroundX = regionWidth;
      backgroundY = regionHeight;
    }

    // Factor in drawing units
    if (!useDrawingUnits) {
      backgroundX *= sourceScale * unitScale;
      backgroundY *= sourceScale * unitScale;
    }

    // Factor in user specified scale
    float scaledX = backgroundX * fitScale;
    float scaledY = backgroundY * fitScale;

    if (ClientLog.getInstance().isLogLevel(1)) {
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + backgroundX);
      ClientLog.getInstance().debug(
          decryptLabel(unnamed.StringPool.get("")) + fitScale);
      ClientLog.getInstance().debug(decryptLabel(unnamed.StringPool.get("")) + scaledX);
    }

    // Report scaling results
    boolean isScaleAvailable = !fitToPage && !fitToBanners &&
            ((fitsPaperSize() && ((scaledX > pageWidth * unitScale + SCALE_FFUZZ) || (scaledY > pageHeight * unitScale + SCALE_FFUZZ))) ||
                    (!fitsPaperSize() && ((scaledX > printW * unitScale) || (scaledY > printH * unitScale))));

    PrintScalingInfo printInfo = new PrintScalingInfo(
            backgroundX,
            backgroundY,
            regionRotated,
            fitToPage, fitToBanners,
            scaleDenominator, scaleNumerator, scaledX, scaledY,
            pageWidth * unitScale, pageHeight * unitScale,
            printW * unitScale, printH * unitScale,
            unitType, isScaleAvailable);

    previewRegistration.notifyWithPrintScalingInfo(printInfo);

    // Clear canvas if required
    if (previewCanvas != null) {
      Graphics g = previewCanvas.getGraphics();
      g.setColor(backgroundColor);
      Dimension size = previewCanvas.getSize();
      g.fillRect(0, 0, size.width, size.height);
    }

    // Paint current print page bitmap image to canvas
    paintPreview();

  }

  /**
   * @see PrintModel
   */
  public void printerSetup(Canvas previewCanvas) {

    // Initialize for printer setup
    printerHost.runTask(new PrinterSetupTaskFactory(this, previewCanvas));

  }

  /**
   * Returns the print page info characteristics for a given page.
   */
  public PrintPageInfo getPageInfo(int page) {
    loadPageInfo(page);
    return pageInfo;
  }

  /**
   * Loads the print page characteristics.
   */
  protected void loadPageInfo(int page) {
    pageInfo = DLInterface.getInstance(environment).getPrintPageInfo(documentIndex, page);
    sourceScale = pageInfo.getSourceScale();

    // If normal view then replace current region
    if (!currentView) {
      region = pageInfo;
    }
  }

  private void loadPrinterInfo() {
    printerInfo = DLInterface.getInstance(environment).getPrinterInfo();
    psCacheValid = false;
    if (bannerDimensions != null) {
      bannerDimensions.setPrintableWidth(printerInfo.getPrintableWidth());
      bannerDimensions.setPrintableHeight(printerInfo.getPrintableHeight());
    }
  }

  /**
   * Returns the printer information, loading it if required.
   */
  public PrinterInfo getPrinterInfo() {
    if (printerInfo == null) {
      loadPrinterInfo();
    }
    return printerInfo;
  }

  /**
   * @see PrintModel
   */
  public boolean isPaperSizeLargeAndImageSmaller() {
    return false;
  }

  /**
   * @see PrintModel
   */
  public void registerForPreview(PrintPreviewRegistration previewRegistration) {

    // Store reference to listener and initialize preview parameters
    previewCanvas = previewRegistration.getCanvas();
    backgroundColor = previewRegistration.getBackground();
    this.previewRegistration = previewRegistration;
  }

  /**
   * @see PrintModel
   */
  public void removePrinterFromPsCompatiblityList() {
    DLInterface.getInstance(environment).removeCurrentPrinterFromPsCompatibleList();
  }

  /**
   * @see PrintSettings
   */
  public void setStartPageNum(int startPage) {
    this.startPage = startPage;
    setCurrentView(false);
  }

  /**
   * @see PrintSettings
   */
  public void setEndPageNum(int pageNum) {
    this.endPage = pageNum;
    setCurrentView(false);
  }

  /**
   * @see PrintSettings
   */
  public void setStartEndPages(int startPage, int endPage) {
    setStartPageNum(startPage);
    setEndPageNum(endPage);
  }

  /**
   * Sets the current page and loads its page information.
   */
  private void setCurrentPage(int docPage) {

    // Update current page
    currentPage = docPage;

    // Load page information
    loadPageInfo(currentPage - 1);
  }

  /**
   * @see PrintSettings
   */
  public void setCurrentView(boolean isCurrentView) {
    if (isCurrentView) {
      startPage = endPage = currentPage;
      // Load view information if it wasn't previously loaded.
      if (viewInfo == null) {
        printerHost.prepareViewInfo();
        viewInfo = DLInterface.getInstance(environment).getPrintViewInfo(documentIndex);
      }
    }

    // Update flag and region
    if (currentView != isCurrentView) {

      // Update region characteristics
      currentView = isCurrentView;
      region = currentView ? viewInfo : pageInfo;

      // Update rotation
      updateRotation();

      // Update preview area
      printPreviewPage();
    }
  }

  /**
   * Returns the minimum line thickness
   */
  public float getMinLineThickness() {
    return minLineThickness;
  }

  /**
   * @see PrintSettings
   */
  public void setMinLineThickness(float lineThickness) {
    this.minLineThickness = lineThickness;
    paintPreview();
  }

  /**
   * @see PrintSettings
   */
  public void setColorOption(int colorOption) {
    this.colorOption = colorOption;
    paintPreview();
  }

  /**
   * @see PrintSettings
   */
  public void setAutoRotate(boolean autoRotate) {
    this.autoRotate = autoRotate;
    updateRotation();
    printPreviewPage();
  }

  /**
   * @see PrintSettings
   */
  public void setPrintChangeMarks(boolean printChangeMarks) {
    this.printChangeMarks = printChangeMarks;
    paintPreview();
  }

  /**
   * @see PrintSettings
   */
  public void setUnitType(int unitType) {
    this.unitType = unitType;
    unitScale = unitType == 1 ? 25.4f : 1;
    updateUnitFactor();
    printPreviewPage();
  }

  /**
   * @see PrintSettings
   */
  public void useDrawingUnits(boolean useDrawingUnits) {
    this.useDrawingUnits = useDrawingUnits;
    updateUnitFactor();
    printPreviewPage();
  }

  /**
   * @see PrintSettings
   */
  public void setFitToPage() {
    fitToBanners = false;
    fitToPage = true;
    printPreviewPage();
  }

  /**
   * @see PrintSettings
   */
  public void setFitToBanners() {
    this.fitToPage = false;
    fitToBanners = true;
    printPreviewPage();
  }

  /**
   * @see PrintSettings
   */
  public void setScaleToFrom(int scaleNumerator, int scaleDenominator) {
    fitToBanners = fitToPage = false;
    this.scaleNumerator = scaleNumerator;
    this.scaleDenominator = scaleDenominator;
    printPreviewPage();
  }

  /**
   * @see PrintSettings
   */
  public void newBannerDimensions() {
    bannerDimensions.setChanged(true);
    printPreviewPage();
  }

  /**
   * @see PrintSettings
   */
  public void setNumberOfCopies(int copies) {
    this.copies = copies;
  }

  /**
   * @see PrintSettings
   */
  public boolean isRegionClipped() {
    return regionClipping;
  }

  /**
   * Updates the unit factor from the current unit settings.
   */
  private void updateUnitFactor() {
    
    unitFactor = useDrawingUnits ? 1 / unitScale : sourceScale;
  }

  /**
   * Updates the rotation angle.
   */
  protected void updateRotation() {

    // Default to drawing rotation angle
    rotationAngle = region.getRotation();

    // Apply automatic rotation if required
    if (autoRotate) {

      // Determine page orientation
      boolean portraitOrientation = printerInfo.getPaperHeight() > printerInfo.getPaperWidth();
      // Determine drawing orientation
      boolean portraitDrawing = region.getHeight() + 1e-6f > region.getWidth();
      // Rotate page if required
      if ((portraitOrientation && !portraitDrawing) || (!portraitOrientation && portraitDrawing)) {
        rotationAngle += 90;
      }
    }
  }

  /**
   * Updates the scale factor. When fitting, the drawing is fitted to the printable area,
   * the paper size or the banners.
   */
  private void updateFitScale() {

    // Calculate scale
    if (fitToPage || fitToBanners) {
      float bckgrndX = region.getWidth() * unitFactor;
      float bckgrndY = region.getHeight() * unitFactor;
      if (ClientLog.getInstance().isLogLevel(1)) {
        ClientLog.getInstance().debug(
            decryptLabel(unnamed.StringPool.get("")) + rotationAngle);
      }
      boolean orientationSwap = rotationAngle != region.getRotation();
      if (orientationSwap) {
        float temp = bckgrndX;
        bckgrndX = bckgrndY;
        bckgrndY = temp;
      }
      float pageWidth = fitToPage ? printerInfo.getPrintableWidth() : bannerDimensions.getWidth(environment);
      float pageHeight = fitToPage ? printerInfo.getPrintableHeight() : bannerDimensions.getHeight(environment);
      if (fitToPage && fitsPaperSize()) {
        pageWidth = printerInfo.getPaperWidth();
        pageHeight = printerInfo.getPaperHeight();
      }
      float xScale = bckgrndX / pageWidth;
      float yScale = bckgrndY / pageHeight;
      if (xScale > yScale) {
        fitScale = pageWidth / bckgrndX;
      } else {
        fitScale = pageHeight / bckgrndY;
      }
    } else {
      fitScale = scaleNumerator / (float) scaleDenominator;
    }
    scaleFactor = fitScale * unitFactor;
  }

  /***
   * Compares the size of the image with the paper size. The result is cached until the printer
   * information is reloaded.
   */
  private boolean fitsPaperSize() {
    // check if the cache is valid
    if (psCacheValid) {
      return fitsPaperCache;
    }

    psCacheValid = true;

    // If the source image is not inches then don't use the paper size
    if (!Util.floatsEqual(sourceScale, 3.937008E-4f, 0.000001f)) {
      return fitsPaperCache = false;
    }

    // Determine image size in inches
    float imageWidth = region.getWidth() * sourceScale;
    float imageHeight = region.getHeight() * sourceScale;
    float paperWidth = printerInfo.getPaperWidth();
    float paperHeight = printerInfo.getPaperHeight();

    // Test if the image size matches the paper size in either orientation
    boolean fitSize = (Util.floatsEqual(imageWidth, paperWidth - 1.9e-2f, PAPERSIZE_FUZZ) &&
      Util.floatsEqual(imageHeight, paperHeight - 1.9e-2f, PAPERSIZE_FUZZ)) ||
      (Util.floatsEqual(imageWidth, paperHeight - 1.9e-2f, PAPERSIZE_FUZZ) &&
        Util.floatsEqual(imageHeight, paperWidth - 1.9e-2f, PAPERSIZE_FUZZ));

    return fitsPaperCache = fitSize;
  }

  /**
   * @see PrintSettings
   */
  public boolean isCurrentView() {
    return currentView;
  }

  /**
   * Decodes a label by XOR-ing its characters with a repeating five-character key.
   */
  private static String decryptLabel(String pstrLabel) {

    char chKey = DecoderConstants.START_KEY_LABEL;
    char[] array = pstrLabel.toCharArray();
    for (int i = DecoderConstants.START_INDEX_ARRAY; array.length != i; i++) {
      switch (i % DecoderConstants.KEY_CYCLE) {
        case 0:
          chKey  = DecoderConstants.START_KEY_LABEL;
          break;
        case 1:
          chKey  = DecoderConstants.KLABEL1;
          break;
        case 2:
          chKey  = DecoderConstants.KLABEL2;
          break;
        case 3:
          chKey  = DecoderConstants.KLABEL3;
          break;
        case 4:
          chKey  = DecoderConstants.KLABEL4;
          break;
      }
      array[i] = (char) (array[i] ^ chKey);
    }
    return new String(array);
  }

  /**
   * Sets the drawing region to be printed
   */
  public void setRegionClipping(float[] boundsArray) {
    regionClipping = (boundsArray != null);
    if (boundsArray != null) {
      viewInfo = new PrintViewInfo(boundsArray);
    }
  }

  // Package-level accessors for the controller's state

  static ViewerEnvironment getEnvironment(PrintPreviewController controller) {
    return controller.environment;
  }

  static void loadPrinterInfo(PrintPreviewController controller) {
    controller.loadPrinterInfo();
  }

  static int getStartPage(PrintPreviewController controller) {
    return controller.startPage;
  }

  static int getEndPage(PrintPreviewController controller) {
    return controller.endPage;
  }

  static PrinterHost getPrinterHost(PrintPreviewController controller) {
    return controller.printerHost;
  }

  static int getCopies(PrintPreviewController controller) {
    return controller.copies;
  }

  static boolean isPrintAborted(PrintPreviewController controller) {
    return controller.printAborted;
  }

  static int getCurrentPage(PrintPreviewController controller) {
    return controller.currentPage;
  }

  static void updateFitScale(PrintPreviewController controller) {
    controller.updateFitScale();
  }

  static int getDocumentIndex(PrintPreviewController controller) {
    return controller.documentIndex;
  }

  static int getColorOption(PrintPreviewController controller) {
    return controller.colorOption;
  }

  static float getRotationAngle(PrintPreviewController controller) {
    return controller.rotationAngle;
  }

  static float getMinLineThickness(PrintPreviewController controller) {
    return controller.minLineThickness;
  }

  static float getScaleFactor(PrintPreviewController controller) {
    return controller.scaleFactor;
  }

  static PrintRegion getRegion(PrintPreviewController controller) {
    return controller.region;
  }

  static boolean isPrintChangeMarks(PrintPreviewController controller) {
    return controller.printChangeMarks;
  }

  static boolean isRegionClipping(PrintPreviewController controller) {
    return controller.regionClipping;
  }

  static boolean setPreviewSuspended(PrintPreviewController controller, boolean suspended) {
    controller.previewSuspended = suspended;
    return suspended;
  }

  static void setCurrentPage(PrintPreviewController controller, int docPage) {
    controller.setCurrentPage(docPage);
  }

  private static class DecoderConstants {
    public static final int START_INDEX_ARRAY = 0;
    public static final int KEY_CYCLE = 5;
    public static final char START_KEY_LABEL   = 50;
    public static final char KLABEL1           = 24;
    public static final char KLABEL2           = 4;
    public static final char KLABEL3           = 63;
    public static final char KLABEL4           = 71;
  }
}
