/*
 * Popup menu that ignores setVisible(false), so only forceHide can close it.
 */
package com.beldaren.jdlviewer.ui.impl;

import javax.swing.JPopupMenu;

public class CloseablePopupMenu extends JPopupMenu {

	
	public void setVisible(boolean forAll){
		if(forAll) super.setVisible(forAll);
	}
	
	public void forceHide(){
		super.setVisible(false);
	}
}
