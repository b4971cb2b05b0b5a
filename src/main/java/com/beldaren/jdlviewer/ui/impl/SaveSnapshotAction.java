/*
 * Saves the current viewer display as a JPEG file, with one action instance per viewer
 * environment. On activation it opens a save dialog preset to the document's base name, or
 * snapshot.jpg, with a .jpg extension, in the last directory used if that still exists. The chosen
 * path gets .jpg appended unless it already ends in .jpg or .jpeg, and an existing file needs a
 * yes before it is replaced. The bean then writes the snapshot at the quality given by the
 * "snapshotquality" parameter. The action starts disabled.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.Util;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import unnamed.StringPool;

public class SaveSnapshotAction extends ImageButtonAction {
	private static final String label;
	private static final String hint = StringPool.get("");
	/**
	 * Directory of the last approved save, kept between invocations because the instance lasts as
	 * long as its environment entry.
	 */
	private File lastDirectory;

	
	//perform the action if it's enabled - will save the current snapshot
	//of the Brava view to a file.
	public void actionPerformed(ActionEvent event) {
		// save snapshot
		BravaBean iboBean = BravaBeanFactory.getInterface(env);
		String filename=null;
		
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new SnapshotFileFilter(this));

		String docName = Util.getBaseFileName(iboBean.getDocDisplayName());
		File currentDir = fc.getCurrentDirectory();
		// If the remembered directory has since been removed, the chooser's default directory is
		// used.
		if (lastDirectory!=null && lastDirectory.exists()) {
			currentDir=lastDirectory;
		}
		File selectFile=null;
		if (docName!=null && docName.length() > 0) {
			selectFile=new File(currentDir, docName+".jpg");
		} else {
			selectFile=new File(currentDir, "snapshot.jpg");
		}
		fc.setSelectedFile(selectFile);
		int ret = fc.showSaveDialog(iboBean.getBeanContainer());
		if (ret == JFileChooser.APPROVE_OPTION) {
			lastDirectory = fc.getCurrentDirectory();
			File file = fc.getSelectedFile();
			// Compared in lower case, so "Scan.JPEG" is kept as it is while "scan" becomes
			// "scan.jpg".
			if (!file.getPath().toLowerCase().endsWith(".jpg")
					&& !file.getPath().toLowerCase().endsWith(".jpeg")) {
				file = new File(file.getPath() + ".jpg");
			}
			filename = file.getPath();
			// Check if file exists
			if (file.exists()) {
				ret = JOptionPane.showConfirmDialog(iboBean.getBeanContainer(), Resource.getIGCResourceBundle().getString("The file exists. Replace it?"), Resource.getIGCResourceBundle().getString("Save snapshot"),
						JOptionPane.YES_NO_OPTION);
				// Any answer but yes, including closing the dialog, clears filename so nothing is
				// written.
				if (ret != JOptionPane.YES_OPTION) {
					filename=null;
				}
			}
		}
		if (filename!=null) {
			String value = env.getConfigurationParameter("snapshotquality");
			// Worked values: "90" gives 90, "150" is capped at 100, and "-5" or an unparsable or
			// missing value falls back to 75.
			int quality=75;
			try {
				quality=Integer.parseInt(value);
				if (quality<0){
					quality=75;
				}
				if (quality>100){
					quality=100;
				}
			} catch (Exception ignored){
			}
			iboBean.getViewSnapShot(filename, quality);
		}
	}
	
	
	/**
	 *  Constructor for the Action object.
	 */
	private SaveSnapshotAction(ViewerEnvironment env) {
		super(env, Resource.getIGCResourceBundle().getString("JPEG Snapshot..."));
		setEnabled(false);
	}
	
	
	public static SaveSnapshotAction getInstance(ViewerEnvironment env){
		// The instance is created on the first request for an environment and reused afterwards.
		if (NullableSingletonMap.getMap(cachedClass == null ? (cachedClass = loadClass("com.beldaren.jdlviewer.ui.impl.SaveSnapshotAction")) : cachedClass).get(env)==null){
			NullableSingletonMap.getMap(cachedClass == null ? (cachedClass = loadClass("com.beldaren.jdlviewer.ui.impl.SaveSnapshotAction")) : cachedClass).put(env, new SaveSnapshotAction(env));
		}
		return (SaveSnapshotAction)NullableSingletonMap.getMap(cachedClass == null ? (cachedClass = loadClass("com.beldaren.jdlviewer.ui.impl.SaveSnapshotAction")) : cachedClass).get(env);
	}

	private static String decrypt(String s){
		char[] chars=s.toCharArray();
		int k=0;
		while (k<chars.length) {
			switch(k%5){
				case 0:
					chars[k]^=0x30;
					break;
				case 1:
					chars[k]^=0x75;
					break;
				case 2:
					chars[k]^=0xe;
					break;
				case 3:
					chars[k]^=0x2f;
					break;
				case 4:
					chars[k]^=0x48;
					break;
			}
			k++;
		}
		return new String(chars);
	}

	static Class cachedClass;
	static Class loadClass(String className) {

		try {

			return Class.forName(className);

		} catch (ClassNotFoundException ex) {

			throw new NoClassDefFoundError(ex.getMessage());

		}

	}

	static{
		label=StringPool.get("");

	}
}
