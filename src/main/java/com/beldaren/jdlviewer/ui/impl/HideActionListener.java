/*
 * Hides the name-value dialog passed in on each action event; setVisible(false) keeps the dialog
 * alive for reuse rather than disposing it.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideActionListener implements ActionListener {

	  private NameValueDialog  dlg;
	   private final ThumbnailButton parent;

	   public HideActionListener(ThumbnailButton host, NameValueDialog dialog) {
		   parent   = host;
	      dlg      = dialog;
	   }

	   public void actionPerformed(ActionEvent event) {
	      dlg.setVisible(false);
	   }
}
