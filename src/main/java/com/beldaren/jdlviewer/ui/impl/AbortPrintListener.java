/*
 * Shows a cancelling message in the print progress dialog's page label, using text resolved
 * through the dialog. It then asks the bean interface for the dialog's environment to abort the
 * running print.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.StringDecoder;

class AbortPrintListener implements ActionListener {
    /**
     * Progress dialog whose label, environment and text lookup this listener uses.
     */
    private final PrintProgressDialog dlg;


    public void actionPerformed(final ActionEvent e) {
        // The label is set before abortPrint is called, so the cancelling message is already in
        // place when the abort request starts.
        PrintProgressDialog.getPageLabel(dlg).setText(PrintProgressDialog.resolveText(dlg, "Cancelling the print job"));

        BravaBeanFactory.getInterface(PrintProgressDialog.getEnvironment(dlg)).abortPrint();
    }


    AbortPrintListener(final PrintProgressDialog dlg) {
        this.dlg = dlg;
    }





    private static String decrypt(String s) {
      char stringCharArray[] = s.toCharArray() ;
      for(int i = 0; i < stringCharArray.length; i++) {
        switch(i % 0x5) {
        case 0x0 : stringCharArray[i] ^= 0x58; break ;      
        case 0x1 : stringCharArray[i] ^= 0x5E; break ;      
        case 0x2 : stringCharArray[i] ^= 0x4A; break ;      
        case 0x3 : stringCharArray[i] ^= 0x60; break ;      
        case 0x4 : stringCharArray[i] ^= 0xD; break ;      
        }
      }
      return new String(stringCharArray);
    }


}
