/*
 * Holds the view-side state of one open document and forwards most other requests to the
 * DLInterface instance for its environment, always passing the stored documentId. Local state
 * covers the color-scheme index, the search settings and two RGB byte triples. The search setters
 * must be called before search() does anything, and search results become AppEvents broadcast
 * through the environment's dispatcher. The zoom-in and zoom-out helpers are built on
 * getScaleToDevice and setScaleToDevice.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.datamodel.ViewModel;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.util.FileUtil;
import unnamed.StringDecoder;

import java.awt.Color;

/**
 *
 * Presentation model for document view.
 */
public class DocumentViewModel implements ViewModel {

    private ViewerEnvironment environment;
    /**
     * Identifies this document in every document-specific DLInterface call; it is set once in the
     * constructor.
     */
    private int documentId;
    /**
     * Index of the active color scheme, 0 to 2; both nextColorScheme and setBackgroundColor change
     * it and push it to the renderer.
     */
    private int colorSchemeIndex = 0;
    /**
     * RGB components, one byte each; Java bytes are signed, so 255 is held as -1.
     */
    private byte[] highlightColor = new byte[3];
    private boolean searchForward = true;
    private boolean searchMatchCase = false;
    private byte[] shadowColor = new byte[3];
    /**
     * Null until setSearchText is called; search() returns at once while it is null or empty.
     */
    private String searchText;

    public DocumentViewModel(ViewerEnvironment environment, int documentId) {
        this.documentId = documentId;
        this.environment = environment;
        // Highlight starts as RGB (255,127,0) and shadow as (0,0,255); the cast keeps the bit
        // pattern of 255 in a signed byte.
        highlightColor[0] = (byte)255;
        highlightColor[1] = (byte)127;
        highlightColor[2] = 0;
        shadowColor[0] = 0;
        shadowColor[1] = 0;
        shadowColor[2] = (byte)255;
    }

    public void beginScrollTracking() {
        DLInterface.getInstance(environment).beginScrollTracking(documentId);
    }

    public void clearMeasureCount() {
        DLInterface.getInstance(environment).clearMeasureCount(documentId);
    }

    public void endScrollTracking() {
        DLInterface.getInstance(environment).endScrollTracking(documentId);
    }

    public void executeCommand(int commandId) {
        DLInterface.getInstance(environment).executeCommand(documentId, commandId);
    }

    public int getMeasureCount() {
        return DLInterface.getInstance(environment).getMeasureCount(documentId);
    }

    public int getMouseTool() {
        return DLInterface.getInstance(environment).getMouseTool(documentId);
    }

    public boolean getShowLineWeights() {
        return DLInterface.getInstance(environment).getShowLineWeights(documentId);
    }

    public boolean hasTextSearchDocument() {
        return DLInterface.getInstance(environment).hasTextSearchDocument(documentId);
    }

    public boolean isCommandEnabled(int commandId) {
        return DLInterface.getInstance(environment).isCommandEnabled(documentId, commandId);
    }

    public boolean isCommandActive(int commandId) {
        return DLInterface.getInstance(environment).isCommandActive(documentId, commandId);
    }

    public boolean isNonTextDocument() {
        return DLInterface.getInstance(environment).isNonTextDocument(documentId);
    }

    public boolean isPageMonochrome(int pageNumber) {
        return DLInterface.getInstance(environment).isPageMonochrome(documentId, pageNumber);
    }

    public boolean isRaster(int pageNumber) {
        return DLInterface.getInstance(environment).isRaster(documentId, pageNumber);
    }

    public boolean isSnapOnByDefault() {
        return DLInterface.getInstance(environment).isSnapOnByDefault(documentId);
    }

    /**
     * Zooming is allowed only while the scaled page size stays between 0.025 and 1000.
     */
    public boolean okForZoom(int pageNumber) {
        PrintPageInfo ppi = DLInterface.getInstance(environment).getPrintPageInfo(documentId, pageNumber);
        // Averages width and height and multiplies by the scale, fetching fresh page info on each
        // call: width 10, height 20 and scale 2 give 30, which passes.
        float maxSize = (ppi.getWidth()+ppi.getHeight())*ppi.getScale()/2;
        return maxSize <= 1000.0F && maxSize >= 0.025F;
    }

    /**
     * Applies XOR to each character with a key that repeats every five characters; the output has
     * the same length as the input.
     */
    private static String unscramble(String scrambled){
        char[] result  = scrambled.toCharArray();
        char key = 0;
        int i = 0;

        while (result.length != i) {
            // The key depends on the index: characters 0, 5, 10 use the first value, characters 1,
            // 6, 11 the second, and so on.
            switch ( i++ % 5) {
                case 0: {
                    key = (char)0x23;
                    break;
                }
                case 1: {
                    key = (char)0x24;
                    break;
                }
                case 2: {
                    key = (char)0x7C;
                    break;
                }
                case 3: {
                    key = (char)0x6e;
                    break;
                }
                case 4: {
                    key = (char)0x6b;
                    break;
                }
            }
            // XOR is its own inverse, so passing the result through this method again restores the
            // input.
            result[i-1] ^= key;
            if (result.length == i) {
                break;
            }
        }
        return new String(result);
    }

    public void attachFileToEmail(String filePath, String subject, String recipient) {
        // Only a null subject is replaced by the file's base name; an empty subject is passed
        // through unchanged.
        if (subject == null) {
            subject = FileUtil.baseName(filePath);
        }
        DLInterface.getInstance(environment).attachFileToEmail(filePath, subject, recipient);
    }

    public void finishLoadingXDL(String xdlFile) {
        DLInterface.getInstance(environment).finishLoadingXDL(documentId, xdlFile);
    }

    public void getViewSnapShot(String fileName, int pageNumber) {
        DLInterface.getInstance(environment).getViewSnapShot(documentId, fileName, pageNumber);
    }

    public void mirror() {
        DLInterface.getInstance(environment).mirror(documentId);
    }

    public void nextColorScheme() {
        // Cycles 0, 1, 2, 0; starting from 2, the next call gives 0.
        colorSchemeIndex = (colorSchemeIndex+1)%3;
        DLInterface.getInstance(environment).setColorScheme(documentId, colorSchemeIndex);
    }

    public void rotate(double rotation) {
        DLInterface.getInstance(environment).rotate(documentId, rotation);
    }

    public void rotate90() {
        DLInterface.getInstance(environment).rotate90(documentId);
    }

    public void search(int startPage, boolean resume) {
        // Nothing is sent to the renderer and no event is broadcast when there is no text to find.
        if (searchText == null) {
            return;
        }
        else if (searchText.length() == 0) {
            return;
        }

        boolean forward = searchForward;
        // A resumed search runs in the opposite direction from the stored setting; the stored
        // setting itself is left unchanged.
        if (resume) {
            forward = !forward;
        }
        int foundPageNumber = DLInterface.getInstance(environment).findText(documentId, searchText, forward,
                searchMatchCase, startPage);
        // Only result codes 1 and 2 produce events; any other value broadcasts nothing.
        if (foundPageNumber == 1) {
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.SHOW_NOTHING_FOUND_DIALOG, searchText);
        } else if (foundPageNumber == 2) {
            // The event is chosen by the direction actually used, so a resumed search with
            // searchForward true reports SHOW_SEARCH_FROM_END; the resume flag is sent as the
            // event argument.
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(forward?AppEvent.SHOW_SEARCH_FROM_BEGINNING:AppEvent.SHOW_SEARCH_FROM_END,
                    new Boolean(resume));
        }
    }

    public void setMonochromeMode(boolean mode) {
        DLInterface.getInstance(environment).setMonochromeMode(documentId, mode);
    }

    public void setMouseTool(int tool) {
        DLInterface.getInstance(environment).setMouseTool(documentId, tool);
    }

    public void setScaleToDevice(double ratio) {
        // The same 96.0 is passed here and in getScaleToDevice, so a scale that is read and then
        // written back keeps its meaning.
        DLInterface.getInstance(environment).setScaleToDevice(documentId, ratio, 96.0);
    }

    public void setSearchForward(boolean searchForward) {
        this.searchForward = searchForward;
    }

    public void setSearchMatchCase(boolean searchMatchCase) {
        this.searchMatchCase = searchMatchCase;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSnapOn(boolean mode) {
        DLInterface.getInstance(environment).setSnapOn(documentId, mode);
    }

    public void setViewZoomExtent() {
        // Uses the generic command path with a fixed id; setViewZoomWidth does the same with id 2.
        executeCommand(1);
    }

    public void setViewZoomIn() {
        // Doubles the current scale, so 1.5 becomes 3.0; setViewZoomOut halves it the same way.
        setScaleToDevice(getScaleToDevice()*2);
    }

    public void setViewZoomIn(int x, int y) {
        DLInterface.getInstance(environment).setViewZoomIn(documentId, x, y);
    }

    public void setViewZoomOut() {
        setScaleToDevice(getScaleToDevice()/2);
    }

    public void setViewZoomWidth() {
        executeCommand(2);
    }

    public double getRotation() {
        return DLInterface.getInstance(environment).getRotation(documentId);
    }

    public double getCurrentCalibrationScale() {
        return DLInterface.getInstance(environment).getCurrentCalibrationScale(documentId);
    }

    public void setCurrentCalibrationScale(double scale) {
        DLInterface.getInstance(environment).setCurrentCalibrationScale(documentId, scale);
    }

    public double getScaleToDevice() {
        return DLInterface.getInstance(environment).getScaleToDevice(documentId, 96.0);
    }

    public boolean supportMirror() {
        return DLInterface.getInstance(environment).supportMirror(documentId);
    }

    public void setShowLineWeights(boolean show) {
        DLInterface.getInstance(environment).setShowLineWeights(documentId, show);
    }

    public void undoMeasureCount() {
        DLInterface.getInstance(environment).undoMeasureCount(documentId);
    }

    public Color getBackgroundColor() {
        // Returns black whichever color scheme is active.
        return Color.black;
    }

    public void setBackgroundColor(String color) {
        // The color is compared with three fixed names in turn, and the first match sets the index
        // to 0, 1 or 2.
        if (color.equals(unscramble(StringDecoder.decode("")))) {
            colorSchemeIndex = 0;
        }
        else if (color.equals(unscramble(StringDecoder.decode("")))) {
            colorSchemeIndex = 1;
        }
        else if (color.equals(unscramble(StringDecoder.decode("")))) {
            colorSchemeIndex = 2;
        }
        else if (ClientLog.getInstance().isLogLevel(1)) {
            ClientLog.getInstance().debug(unscramble(StringDecoder.decode("")));
        }
        // Runs for every input, matched or not, so the renderer is always told the current scheme.
        DLInterface.getInstance(environment).setColorScheme(documentId, colorSchemeIndex);
    }

    public void setWaitForTextIndexAborted(boolean value) {
        // Unlike most calls here, this one and abortFindText pass no documentId, so they act on
        // the DLInterface instance as a whole.
        DLInterface.getInstance(environment).setWaitForTextIndexAborted(value);
    }

    public void abortFindText() {
        DLInterface.getInstance(environment).abortFindText();
    }

    public void termHit(String line) {
        DLInterface.getInstance(environment).termHit(documentId, line);
    }

}
