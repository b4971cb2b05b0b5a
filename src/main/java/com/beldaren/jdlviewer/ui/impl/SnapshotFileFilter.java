package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.Resource;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import unnamed.StringPool;

/**
 * File chooser filter of the snapshot save dialog: shows the folders and the
 * JPEG files the snapshot is written as.
 */
class SnapshotFileFilter extends FileFilter {
	private final SaveSnapshotAction owner;

	SnapshotFileFilter(SaveSnapshotAction owner) {
		this.owner = owner;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg");
	}

	public String getDescription() {
		return Resource.getIGCResourceBundle().getString("JPEG images (*.jpg, *.jpeg)");
	}
}
