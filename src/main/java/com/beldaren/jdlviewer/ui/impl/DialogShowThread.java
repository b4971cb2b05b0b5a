/*
 * Shows a dialog from a new thread. This object acts only as a Runnable: the constructor wraps it
 * in a separate worker thread and starts that thread at once. run then prints the worker's
 * identity and priority to standard output and makes the dialog visible.
 */
package com.beldaren.jdlviewer.ui.impl;

import javax.swing.JDialog;

class DialogShowThread extends Thread {
	JDialog dialog;
	private final RasterControl owner;
	protected Thread worker;

	public DialogShowThread(RasterControl rastercontrol, JDialog jdialog) {
		owner = rastercontrol;
		dialog = jdialog;
		worker = new Thread(this, decodeString(unnamed.a.a("")));
		// Priority 5 equals Thread.NORM_PRIORITY.
		worker.setPriority(5);
		worker.start();
	}

	// XOR-decodes an obfuscated string with a five-key cycle.
	private static String decodeString(String s) {
		char ac[] = s.toCharArray();
		int i = 0;
		while (i != ac.length) {
			int k;
			switch (i % 5) {
			case 0:
				k = 99;
				break;
			case 1:
				k = 94;
				break;
			case 2:
				k = 33;
				break;
			case 3:
				k = 83;
				break;
			default:
				k = 119;
				break;
			}
			ac[i] = (char) (k ^ ac[i]);
			i++;
		}
		return new String(ac);
	}

	public void run() {
		System.out.println(decodeString(unnamed.a.a("")) + Thread.currentThread()
				+ decodeString(unnamed.a.a("")) + Thread.currentThread().getPriority());
		dialog.setVisible(true);
	}
}
