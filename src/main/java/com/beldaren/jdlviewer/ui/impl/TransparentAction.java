/*
 * Makes the current markup text box transparent through the bean when activated. Instances come
 * from getInstance, one per viewer environment, and are built by the private constructor, which
 * leaves the action disabled. The protected constructor lets subclasses supply their own label and
 * keeps whatever enabled state the superclass sets.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import unnamed.StringPool;

public class TransparentAction extends ImageButtonAction {
	protected boolean enabledFlag=false;
	protected boolean flag=false;
	
	
	
	public static TransparentAction getInstance(ViewerEnvironment env){
		// The instance is built on the first request for an environment, and every later call gets
		// that same one.
		if (NullableSingletonMap.getMap(cachedClass == null ? (cachedClass = loadClass("com.beldaren.jdlviewer.ui.impl.TransparentAction")) : cachedClass).get(env)==null){
			NullableSingletonMap.getMap(cachedClass == null ? (cachedClass = loadClass("com.beldaren.jdlviewer.ui.impl.TransparentAction")) : cachedClass).put(env, new TransparentAction(env));
		}
		return (TransparentAction)NullableSingletonMap.getMap(cachedClass == null ? (cachedClass = loadClass("com.beldaren.jdlviewer.ui.impl.TransparentAction")) : cachedClass).get(env);
	}
	
	
	//constructor
	private TransparentAction(ViewerEnvironment env) {
		super(env, Resource.getIGCResourceBundle().getString("Transparent"));
		flag=false;
		// Starts disabled, so it acts only after something enables it.
		this.setEnabled(false);
	}
	
	static Class cachedClass;
	/**
	 * Converts a failed class lookup into an unchecked NoClassDefFoundError.
	 */
	static Class loadClass(String className) {

		try {

			return Class.forName(className);

		} catch (ClassNotFoundException ex) {

			throw new NoClassDefFoundError(ex.getMessage());

		}

	}
	
	
	//perform the action when it is enabled - make the markup text box transparent
	public void actionPerformed(ActionEvent e) {
		BravaBean iboBean = BravaBeanFactory.getInterface(env);
		// Acts on the bean for the environment this action was created with.
		iboBean.setMarkupTextBoxTransparent();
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
					chars[k]^=0x56;
					break;
				case 2:
					chars[k]^=0x7c;
					break;
				case 3:
					chars[k]^=0x61;
					break;
				case 4:
					chars[k]^=0x68;
					break;
			}
			k++;
		}
		return new String(chars);
	}
	
	
	/**
	 *  Constructor for the Action object.
	 */
	protected TransparentAction(ViewerEnvironment env, String text) {
		// Unlike the private constructor, this one does not call setEnabled, so the superclass's
		// initial state is kept.
		super(env, text);
		flag=false;
	}
	
}
