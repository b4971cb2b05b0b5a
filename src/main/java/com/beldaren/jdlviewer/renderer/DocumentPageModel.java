/*
 * Exposes page navigation for one document by handing every request to the DLInterface instance
 * for the stored environment, keyed by the document id. Nothing is cached, so each read fetches
 * fresh PageData. When there is no page data, the getters fall back to one page at index zero and
 * the step methods return without action. Next and previous wrap around at the ends.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.datamodel.PageData;
import com.beldaren.jdlviewer.datamodel.PageModel;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

public class DocumentPageModel implements PageModel {

    /**
     * Used on every call to look up the DLInterface instance that holds this document's paging
     * state.
     */
    private ViewerEnvironment environment;
    
    public DocumentPageModel (ViewerEnvironment env, int id) {
        super();
        documentId = id;
        environment = env;
    }

    /**
     * Key that selects this document's page data inside DLInterface.
     */
    private int documentId;


    /**
     * Set the current page index to a hard coded value.
     * @param current new pageIndex.
     */
    public void setCurrentPage (int current) {
        DLInterface.getInstance(environment).setCurrentPage(documentId, current);
    }

    /**
     * Get the total number of pages in this Model's document.
     * @return total page count.
     */
    public int getPageCount () {
        PageData pd;
        // With no page data, 1 is returned, so callers always see at least one page.
        if ((pd = getPageData ()) != null){
            
            return pd.getPageCount();
        }    
        return 1;  
    }      
    
    public void nextPage(){ 
        PageData pd;
        // Reads current page data directly so the wrap below uses the live index and count.
        pd = DLInterface.getInstance(environment).getPageData(documentId);
        if (pd == null)
            return;
        
        // Wraps forward: with 5 pages and index 4, (4 + 1) % 5 gives 0, the first page.
        int numeroPages = pd.getPageCount();
        setCurrentPage 
        (((pd.getCurrentIndex() + 1)%numeroPages));
    }

    /**
     * Get the current pageIndex of this Model's document.
     * @return zero-based current page.
     */
    public int getCurrentPage () {
        PageData pd;
        if ((pd = getPageData ()) != null){
        return pd.getCurrentIndex(); 
      }
      // Index 0 is the fallback when no page data exists.
      return 0;
    }
    
    public void previousPage(){
        PageData pd;
        pd = DLInterface.getInstance(environment).getPageData(documentId);
        if (pd == null)
            return;
        // Adding the count before subtracting keeps the operand non-negative: with 5 pages and
        // index 0, (0 + 5 - 1) % 5 gives 4, the last page.
        int numeroPages = pd.getPageCount();
        setCurrentPage 
        (((pd.getCurrentIndex() + numeroPages - 1)%numeroPages));
    }
    
    public void firstPage(){
        DLInterface.getInstance(environment).firstPage(documentId);
    }

    public void lastPage(){
        DLInterface.getInstance(environment).lastPage(documentId);
    }

    public PageData getPageData () {
        return (DLInterface.getInstance(environment).getPageData
        (documentId));
    }
}
