/*
 * Runnable that gets the viewer bean for the export action's environment and writes a PDF to the
 * stored path with the given title, including notes when the flag is set.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;

class PdfGenerateTask implements Runnable {
private final ExportPdfAction owner;

   PdfGenerateTask(ExportPdfAction owner, String path, String title, boolean withNotes) {
      this.owner = owner;
	    this.path = path;
	    this.title = title;
	    this.withNotes = withNotes;
	   
	   
   }
private final String path, title;
private final boolean withNotes;
   @Override
   public void run() {
      try {
    	  BravaBeanFactory.getInterface(this.owner.env).generatePDF(this.path, this.title, this.withNotes);
      } catch (Exception e) {
         // Errors are reported as error-category app events carrying the exception message instead
         // of propagating out of run.
         AppEventDispatcher.getInstance(this.owner.env).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, e.getMessage());
      }

   }
}
