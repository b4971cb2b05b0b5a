/*
 * Opens a license information dialog on a mouse press, but only when the interface obtained from
 * BravaBeanFactory for the owner viewer's environment reports isDocCSF.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DocInfoClickListener extends MouseAdapter
{
	private final PageViewer owner;

	DocInfoClickListener( PageViewer owner )
	{
		this.owner = owner;
	}
 	public void mousePressed( MouseEvent e ) {
		 
		if( BravaBeanFactory.getInterface( owner.environment ).isDocCSF() ) 
		{
			// Each qualifying press builds and shows a new dialog; earlier ones are not reused.
			LicenseInfoDialog licenseDialog = new LicenseInfoDialog( owner.environment );
			licenseDialog.setVisible( true );
		}
		
	
	}
  }
