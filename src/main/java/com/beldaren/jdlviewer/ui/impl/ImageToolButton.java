package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;
import javax.swing.JFileChooser;

import unnamed.StringDecoder;

/**
 * The image button of the markup palette: it asks for an image file and
 * gives it to the selected image markup (enabled only while an image
 * markup is selected).
 */
public class ImageToolButton extends ImageButtonAction {

	public ImageToolButton(ViewerEnvironment env) {
		super(env,
				Resource.getIGCResourceBundle().getString("Choose the image file of the selected image markup"),
				IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
				IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
				IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
				IGCImages.getInstance().getImageIcon(StringDecoder.decode("")));
	}

	public void actionPerformed(ActionEvent event) {
		BravaBean iboBean = BravaBeanFactory.getInterface(env);

		JFileChooser fc = new JFileChooser();
		if (fc.showOpenDialog(iboBean.getBeanContainer()) == JFileChooser.APPROVE_OPTION) {
			iboBean.setNewRasterFilename(fc.getSelectedFile().getPath());
		}
	}
}
