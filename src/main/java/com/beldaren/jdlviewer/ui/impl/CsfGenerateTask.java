/*
 * Runnable that gets the viewer bean for the export action's environment and asks it to generate a
 * CSF file from the stored path, title and password.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;

class CsfGenerateTask implements Runnable {
private final ExportCsfAction task;
private final String path, title, password;


   CsfGenerateTask(ExportCsfAction env, String path, String title, String password) {
	   this.task = env;
	    this.path = path;
	    this.title = title;
	    this.password = password;
	    
   }

   public void run() {
      try {
         BravaBeanFactory.getInterface(this.task.env).generateCSF(this.path, this.title, this.password);
      } catch (Exception e) {
         AppEventDispatcher.getInstance(this.task.env).broadcastAppEvent(AppEvent.ERROR_EVENT_CATEGORY, e.getMessage());
      }

   }

}
