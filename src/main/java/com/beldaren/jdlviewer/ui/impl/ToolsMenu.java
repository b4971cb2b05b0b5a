package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.RightsModel;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import unnamed.StringDecoder;

public class ToolsMenu implements AppEventListener {
private JMenuItem pdfItem;
   private ViewerEnvironment env;
   private JMenuItem csfItem;
   private JMenuItem lineItem;

   public void appEventOccurred(AppEvent event) {
      if (event.getEventType(this.env) == AppEvent.DOC_LOADED) {
         BravaBean bean = BravaBeanFactory.getInterface(this.env);
         RightsModel rights = bean;
         boolean docCsf = bean.isDocCSF();
         ExportCsfAction.getInstance(this.env).setEnabled(this.env.isParamTrue("saveas")&&  this.env.isParamTrue("exportcsf") && !docCsf);
         boolean right1 = rights.mayI(1);
         boolean right2 = rights.mayI(2);
         boolean right4 = rights.mayI(4);
         boolean right8 = rights.mayI(8);
         boolean right16 = rights.mayI(16);
         boolean right128 = rights.mayI(128);
         boolean right4096 = rights.mayI(4096);
         boolean right8192 = rights.mayI(8192);
         boolean right2048 = rights.mayI(2048);
         boolean right1024 = rights.mayI(1024);
         boolean pdfEnabled = false;
         if (this.env.isParamTrue("saveas")
      			&& this.env.isParamTrue("exportpdf"))
         {
        	 if (docCsf) {
        		 if(right1 && right2 && right4 && right8 && right16 && right128 && right4096 && right8192 && !right2048 && !right1024) {
        		 pdfEnabled=true;
        	 }
        	 }else {
        		 pdfEnabled=true;
        	 }
    	 }
         ExportPdfAction.getInstance(this.env).setEnabled(pdfEnabled);
         boolean snapshotEnabled = this.env.isParamTrue("saveas")
      			&& this.env.isParamTrue("snapshot")
      			&& (!docCsf || right8192);
         SaveSnapshotAction.getInstance(this.env).setEnabled(snapshotEnabled);
      }

   }

 // Undoes the XOR obfuscation of string constants with a repeating five-char key.
 private static String decodeText(String encoded) {
      char[] chars = encoded.toCharArray();
      char[] keys = { '0', '\u0003', '\u0015', 'u', '\u001f' };
      byte idx = 0;
      for (int i = 0; i < chars.length; i++) {
         chars[i] ^= keys[idx++];
         if (idx >= keys.length)
            idx = 0;
      }
      return new String(chars);
   }
   public ToolsMenu(ViewerEnvironment env) {
      this.env = env;
      this.csfItem = new JMenuItem(ExportCsfAction.getInstance(env));
      this.pdfItem = new JMenuItem(ExportPdfAction.getInstance(env));
      this.lineItem = new JMenuItem(SaveSnapshotAction.getInstance(env));
      AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.DOC_EVENT_CATEGORY, this);
      this.csfItem.setAccelerator(KeyStroke.getKeyStroke(75, 3));
      this.pdfItem.setAccelerator(KeyStroke.getKeyStroke(68, 3));
      this.lineItem.setAccelerator(KeyStroke.getKeyStroke(74, 3));
   }

   public void populatePopupMenu(JPopupMenu menu) {
      menu.removeAll();
      boolean csfEnabled = this.env.isParamTrue("saveas")
  			&& this.env.isParamTrue("exportcsf");
      boolean pdfEnabled = this.env.isParamTrue("saveas")
 			&& this.env.isParamTrue("exportpdf");
      boolean snapshotEnabled = this.env.isParamTrue("saveas")
  			&& this.env.isParamTrue("snapshot");
      ExportCsfAction.getInstance(this.env).setEnabled(csfEnabled && ExportCsfAction.getInstance(this.env).isEnabled());
      ExportPdfAction.getInstance(this.env).setEnabled(pdfEnabled && ExportPdfAction.getInstance(this.env).isEnabled());
      SaveSnapshotAction.getInstance(this.env).setEnabled(snapshotEnabled && SaveSnapshotAction.getInstance(this.env).isEnabled());
      if (csfEnabled) {
         menu.add(this.csfItem);
      }

      if (pdfEnabled) {
         menu.add(this.pdfItem);
      }

      if (snapshotEnabled) {
         menu.add(this.lineItem);
      }
   }

   public void populateMenu(JMenu menu) {
      menu.removeAll();
      boolean csfEnabled = this.env.isParamTrue("saveas")
   			&& this.env.isParamTrue("exportcsf");
      boolean pdfEnabled = this.env.isParamTrue("saveas")
  			&& this.env.isParamTrue("exportpdf");
      boolean snapshotEnabled = this.env.isParamTrue("saveas")
   			&& this.env.isParamTrue("snapshot");
      ExportCsfAction.getInstance(this.env).setEnabled(csfEnabled && ExportCsfAction.getInstance(this.env).isEnabled());
      ExportPdfAction.getInstance(this.env).setEnabled(pdfEnabled && ExportPdfAction.getInstance(this.env).isEnabled());
      SaveSnapshotAction.getInstance(this.env).setEnabled(snapshotEnabled && SaveSnapshotAction.getInstance(this.env).isEnabled());
      if (csfEnabled) {
         menu.add(this.csfItem);
      }

      if (pdfEnabled) {
         menu.add(this.pdfItem);
      }

      if (snapshotEnabled) {
         menu.add(this.lineItem);
      }
   }
}
