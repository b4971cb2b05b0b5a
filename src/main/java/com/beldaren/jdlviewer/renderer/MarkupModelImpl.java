package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.datamodel.ChangeMarkInfo;
import com.beldaren.jdlviewer.datamodel.DocViewController;
import com.beldaren.jdlviewer.datamodel.MarkupModel;
import com.beldaren.jdlviewer.datamodel.MarkupProperties;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;

import unnamed.StringDecoder;

public class MarkupModelImpl implements MarkupModel {

    private int markupId;
    private MarkupSession markupStore;
    private ViewerEnvironment environment;
    private DocViewController docController;
    private Color textColor;
    private float lineWidth;
    private boolean underlined;
    private boolean italic;
    private boolean bold;
    private float fontSize;
    private String fontName;
    private int fillStyle;
    private int lineStyle;
    public MarkupModelImpl(ViewerEnvironment env, int i, DocViewController docCtr) {
        this.markupId = i;
        this.docController = docCtr;
        this.environment = env;
        markupStore = new MarkupSession(env, i);
    }

    @Override
    public void consolidateMarkups(String name) {
        try{
            boolean canFlat = decode(StringDecoder.decode("")).equalsIgnoreCase(environment.getConfigurationParameter( decode(StringDecoder.decode(""))));
            markupStore.consolidate(name, canFlat);
        }catch(Exception ee){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, ee.getMessage());
        }        

    }

    @Override
    public void executeChangeMark(int arg) {
        DLInterface.getInstance(environment).executeChangeMark(markupId, arg);
    }

    @Override
    public void setMarkupLineWidth(float arg) {
        DLInterface.getInstance(environment).setMarkupLineWidth(markupId, arg);
    }

    public void setMarkupTextBox2(int arg, int arg0, int arg1, int arg2) {        
        DLInterface.getInstance(environment).setMarkupTextBox(markupId, arg, arg0, arg1, arg2);
    }

    @Override
    public void alterChangeMark(int arg, String arg0, String arg1, String arg2){
        DLInterface.getInstance(environment).alterChangeMark(markupId, arg, arg0, arg1, arg2);
    }

    @Override
    public int getChangeMarkCount() {
        return DLInterface.getInstance(environment).getChangeMarkCount(markupId);
    }

    @Override
    public int getMarkupPage(int arg) {
        return DLInterface.getInstance(environment).getMarkupPage(markupId, arg);
    }

    @Override
    public void setMarkupFillStyle(int arg){
        DLInterface.getInstance(environment).setMarkupDrawStyle(markupId, arg);
    }

    @Override
    public boolean hasExposedBlockout() {
        return DLInterface.getInstance(environment).hasExposedBlockout(markupId);
    }

    @Override
    public void setMarkupTextBoxMatchDocumentBackground() {
        DLInterface.getInstance(environment).setMarkupTextBox(markupId, 1, -1, -1, -1);
    }

    @Override
    public void setMarkupTextBoxColorBackground(int arg, int arg0, int arg1) {
        DLInterface.getInstance(environment).setMarkupTextBox(markupId, 2,  arg, arg0, arg1);
    }

    @Override  
    public void setMarkupTextBoxTransparent(){
        DLInterface.getInstance(environment).setMarkupTextBox(markupId, 0,  -1, -1, -1);
    }

    @Override
    public void setMarkupHyperlink(String arg) {
        DLInterface.getInstance(environment).setMarkupHyperlink(markupId, arg);
    }

    @Override
    public int getCurrentChangeMark() {
        return DLInterface.getInstance(environment).getCurrentChangeMark(markupId);
    }

    @Override
    public ChangeMarkInfo getChangeMarkInfo(int arg) {
        return DLInterface.getInstance(environment).getChangeMarkInfo(markupId, arg);
    }

    @Override
    public void deleteChangeMark(int arg) {
        DLInterface.getInstance(environment).deleteChangeMark(markupId, arg);
    }    

    @Override
    public void setMarkupItalic(boolean arg) {
        DLInterface.getInstance(environment).setMarkupItalic(markupId, arg);
    }

    @Override
    public void enableMarkupChangeOwner() {
        DLInterface.getInstance(environment).enableMarkupChangeOwner();
    }

    @Override
    public MarkupProperties getMarkupProperties() {
        return DLInterface.getInstance(environment).getMarkupProperties(markupId);
    }

    @Override
    public void setMarkupTextUnderlined(boolean arg) {
        DLInterface.getInstance(environment).setMarkupTextUnderlined(markupId, arg);
    }

    @Override
    public void setMarkupLineStyle(int arg) {
        DLInterface.getInstance(environment).setMarkupLineStyle(markupId, arg);
    }

    @Override
    public void setMarkupFontSize(float arg){
        DLInterface.getInstance(environment).setMarkupFontSize(markupId, arg);
    }

    @Override
    public void setMarkupColor(int arg, int arg0, int arg1) {
        DLInterface.getInstance(environment).setMarkupColor(markupId, arg, arg0, arg1);
    }

    @Override
    public void setMarkupFontAutoSize(boolean arg){
        DLInterface.getInstance(environment).setMarkupFontAutoSize(markupId, arg);
    }
    @Override
    public void setMarkupTool(int arg) {
        docController.setMouseTool(arg);
    }

    @Override
    public void setMarkupBold(boolean arg0) {
        DLInterface.getInstance(environment).setMarkupBold(markupId, arg0);
    }

    @Override
    public void setMarkupFontName(String arg0) {
        DLInterface.getInstance(environment).setMarkupFontname(markupId, arg0);
    }

    @Override
    public void cleanupMarkup() {
        try {
            markupStore.closeOpenDocs();
        }catch(Exception e){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, e.getMessage());
        }
        try {
            markupStore.saveIfDirty();
        }catch(Exception ee){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, ee.getMessage());
        }        
    }

    @Override
    public void closeMarkup() {
        try {
            markupStore.saveIfDirty();
        }catch(Exception ee){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, ee.getMessage());
        }
    }

    @Override
    public void createMarkup(String arg0) {
        try {
            markupStore.createDocument(arg0);
        }catch(Exception ee){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, ee.getMessage());
        }
    }

    @Override
    public void reviewMarkup(String[] list, String filter) {
        try {
            String fileName = docController.getDocNativeName();
            markupStore.openMarkups(fileName, list, filter);
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }
    }

    @Override
    public void preloadReviewMarkup(String[] namePatterns, String originatorFilter) {
        try {
            String fileName = docController.getDocNativeName();
            markupStore.openMarkupsByPattern(fileName, namePatterns, originatorFilter);
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }
    }

    @Override
    public void saveCurrentMarkup() {
        try {
            markupStore.saveCurrent();
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }
    }

    @Override
    public void markupCancel() {
         markupStore.recover();
    }

    @Override
    public boolean hasMarkupToCleanup() {
        return markupStore.isBusy();
    }

    @Override
    public boolean isOfflineMarkup() {
        return markupStore.isNewDocument();
    }

    @Override
    public void saveAsCurrentMarkup() {
         try {
            markupStore.cancel();
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }         
    }

    @Override
    public void saveMarkup(String name) {
        try {
            String filename = docController.getDocNativeName();
            markupStore.openMarkup(name, filename);
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }
    }

    @Override
    public void openMarkup(String fileName, String path) {
        try {
            markupStore.openForEdit(docController.getDocNativeName(), fileName, path);
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }        
    }

    @Override
    public void closeMarkupsForReview(String[] arg) {
        try {
            String filename = docController.getDocNativeName();
            markupStore.removeFromOpen(arg, filename);
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }
    }

    @Override
    public void closeAllMarkupsForReview() {
        try {
            markupStore.closeOpenDocs();
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }
    }

    @Override
    public void initializeMarkups() {
        markupStore.resetState();
    }

    @Override
    public String[] getChangeMarkTitles() {
        return DLInterface.getInstance(environment).getChangeMarkTitles(markupId);
    }

    @Override
    public String getMarkupDisplayName(String path) {
        return IntegrationWrapper.getInstance(environment).getMarkupDisplayName(path);
    }

    @Override
    public String getMarkupAuthor(String path) {
        return IntegrationWrapper.getInstance(environment).getMarkupAuthor(path);
    }

    @Override
    public long getMarkupDate(String path) {
        return IntegrationWrapper.getInstance(environment).getMarkupDate(path);
    }

    @Override
    public void synchMarkupUI() {
        AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.MARKUP_PROPERTY_CHANGED, getMarkupProperties());
        markupStore.refresh();
    }

    @Override
    public void saveMarkupAsDXF(String string) {
        try {
            int page = docController.getCurrentPage();            
            String fileName = docController.getDocNativeName();
            markupStore.exportDXF(markupId, string, fileName, page);
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }        
    }

    @Override
    public int findAndRedact(String arg, String arg0, String arg1, boolean arg2) {
        return DLInterface.getInstance(environment).findAndRedact(markupId, arg, arg0, arg1, arg2);
    }

    @Override
    public int runFindAndRedactScript(String path) {
        return DLInterface.getInstance(environment).runFindAndRedactScript(markupId, path);
    }

    @Override
    public boolean validateFindAndRedactScript(String script) {
        return DLInterface.getInstance(environment).validateFindAndRedactScript(markupId, script);
    }

    @Override
    public boolean isValidName(String arg) {
        boolean valid = false;
        try {
            valid = markupStore.isValidName(docController.getDocNativeName(), arg);
        }
        catch(Exception e){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, e.getMessage());
        }
        return valid;
    }

    @Override
    public boolean markupExists(String arg) {
        return markupStore.markupExists(arg);
    }

    @Override
    public boolean isDuplicateName(String arg) {
        boolean exists = false;
        try {
            exists = markupStore.isDuplicateName(docController.getDocNativeName(), arg);
        }
        catch(Exception e){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, e.getMessage());
        }
        return exists;
    }

    @Override
    public void burnInMarkupToFile(String markupName, String rasterName,
                                   boolean burnInAnnotations,
                                   String rasterFormat) {
        try {
            DLInterface.getInstance(environment).burnInMarkupToFile(markupName, rasterName,
                                                                    burnInAnnotations, rasterFormat);
        }
        catch(Exception e){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, e.getMessage());
        }
    }
    
    @Override
    public boolean setNewRasterFilename(String fileName) {
        return DLInterface.getInstance(environment).setNewRasterFilename(markupId,fileName);
    }
    
    @Override
    public void openLocalMarkup() {
        try {
            markupStore.loadOfflineList(docController.getDocNativeName());
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }
    }
    
    @Override
    public void reviewMarkup() {
        try {
            markupStore.openOtherMarkups(docController.getDocNativeName());
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }        
    }
    
    @Override
    public void openMarkup() {
        try {
            markupStore.loadMarkupList(docController.getDocNativeName());
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }
    }
    
    @Override
    public void openLocalMarkup(String fileName, String path) {
        try {
            markupStore.openOffline(docController.getDocNativeName(), fileName, path);
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }        
    }
    
    @Override
    public void preloadMarkup(String fileName, String path) {
        try {
            markupStore.openLocalMarkup(docController.getDocNativeName(), fileName, path);
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }        
    }
    @Override
    public void markupNegtiveConfirm() {
        try {
            markupStore.commit();
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }        
    }
    
    @Override
    public void markupConfirm() {
        try {
            markupStore.retrySave();
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }
    }

    @Override
    public void closeMarkupsForReview() {
        try {
            markupStore.closeAll();
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }
    }

    @Override
    public void closeMarkupNoPrompt() {
        try {
            markupStore.closeDocument();
        } catch(Exception g){
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, g.getMessage());
        }
    }
    
    private static String decode(String text) {
        char keys[] = new char[]{'\u001c',
                    127, '[', '\u0005', 'K'};
        char[] textChars = text.toCharArray();
        int j = 0, keyIndex = 0;
        while (j < textChars.length)
        {
            int current = textChars[j] ^ keys[keyIndex];
            textChars[j] = (char) current;
            keyIndex++;
            if (keyIndex == keys.length)
                keyIndex = 0;
            j++;
        }

        String sessKey = new String(textChars);
        return sessKey;
    }

}
