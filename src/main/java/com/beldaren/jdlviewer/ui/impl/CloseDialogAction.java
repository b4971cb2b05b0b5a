/*
 * Each time it fires, hides the license information dialog and then disposes it, which releases
 * its native window resources.
 */
package com.beldaren.jdlviewer.ui.impl;

class CloseDialogAction implements java.awt.event.ActionListener {
	CloseDialogAction(LicenseInfoDialog licenseinfodialog) {
		dialog = licenseinfodialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		dialog.setVisible(false);
		dialog.dispose();
	}

	private final LicenseInfoDialog dialog;
}
