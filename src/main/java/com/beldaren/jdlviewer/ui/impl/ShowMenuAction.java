/*
 * Lets the user pick a background color for markup text boxes from a popup color menu, with one
 * instance per viewer environment. Activation shows the menu over the owner component. When the
 * menu is about to hide, the color it reports as selected is stored in the environment's color
 * settings. That color is also passed to the bean as its red, green and blue components.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import unnamed.StringPool;

public class ShowMenuAction extends ImageButtonAction implements PopupMenuListener{

	private ColorPopupMenu colorMenu;
	
	
	protected boolean enabledFlag=false;	

	/**
	 * Component the menu is shown relative to; it is fixed by the first getInstance call for the
	 * environment.
	 */
	private Component owner;
	
	protected boolean visibleFlag=false;

	public void applyColor(Color color){
		ColorSettings.getInstance(env).setMarkupColor(color);
		BravaBean iboBean = BravaBeanFactory.getInterface(env);
		iboBean.setMarkupTextBoxColorBackground(color.getRed(),color.getGreen(),color.getBlue());
	}
	
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}
	
	
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
	
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// Runs each time the menu hides, so the current selection is applied whenever it closes.
		applyColor(colorMenu.getSelectedColor());
	}

	
	
	/**
	 *  Constructor for the action object
	 */
	private ShowMenuAction(ViewerEnvironment env, Component owner) {
		super (env, Resource.getIGCResourceBundle().getString("Choose Background Color..."));
		this.owner=owner;
		// The menu is built once here and reused on every activation.
		colorMenu=new ColorPopupMenu(env, this);
	}
	
	private static String decrypt(String s){
		char[] chars=s.toCharArray();
		int k=0;
		while (k<chars.length) {
			switch(k%5){
				case 0:
					chars[k]^=0x72;
					break;
				case 1:
					chars[k]^=0x34;
					break;
				case 2:
					chars[k]^=0x68;
					break;
				case 3:
					chars[k]^=0x57;
					break;
				case 4:
					chars[k]^=0x63;
					break;
			}
			k++;
		}
		return new String(chars);
	}
		
	public static ShowMenuAction getInstance(ViewerEnvironment env, Component owner){
		// Later calls return the existing instance and ignore the owner they pass.
		if (NullableSingletonMap.getMap(cachedClass == null ? (cachedClass = loadClass("com.beldaren.jdlviewer.ui.impl.ShowMenuAction")) : cachedClass).get(env)==null){
			NullableSingletonMap.getMap(cachedClass == null ? (cachedClass = loadClass("com.beldaren.jdlviewer.ui.impl.ShowMenuAction")) : cachedClass).put(env, new ShowMenuAction(env, owner));
		}
		return (ShowMenuAction)NullableSingletonMap.getMap(cachedClass == null ? (cachedClass = loadClass("com.beldaren.jdlviewer.ui.impl.ShowMenuAction")) : cachedClass).get(env);
	}

	
	//Popup the color menu				
	public void actionPerformed(ActionEvent e) {
		// The 50,50 offset is in the owner component's coordinate space.
		colorMenu.show(owner,50,50);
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

}
