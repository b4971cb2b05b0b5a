/*
 * A toolbar action that controls the thumbnail panel, with one instance per viewer environment
 * through getInstance. It starts disabled and listens to document events. When a document loads
 * and the "thumbnails" parameter is true, it enables itself and at once broadcasts either a show
 * or a close event, chosen by the "thumbnailsmode" setting. Later clicks on any of its buttons
 * broadcast a toggle event. Every button handed out by getImageButton is remembered, so setEnabled
 * keeps them all in the action's state.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import unnamed.StringPool;

public class AppEventButtonAction extends ImageButtonAction implements AppEventListener {
	/**
	 * Buttons created by getImageButton; stays null until the first one is requested.
	 */
	private List buttons;

	
	//perform the action when it is enabled - this should fire an app event
	public void actionPerformed(ActionEvent e) {
		AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.TOGGLE_THUMBNAIL_PANEL, null);
	}
	

	public AppEventButtonAction(ViewerEnvironment env) {
		super(env, Resource.getIGCResourceBundle().getString("Show or hide thumbnails")
							, IGCImages.getInstance().getImageIcon(decrypt(StringPool.get("")))
							, IGCImages.getInstance().getImageIcon(decrypt(StringPool.get("")))
							, IGCImages.getInstance().getImageIcon(decrypt(StringPool.get("")))
							, IGCImages.getInstance().getImageIcon(decrypt(StringPool.get("")))
		);
		// Stays disabled until appEventOccurred sees a loaded document with thumbnails allowed.
		this.setEnabled(false);
		AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.DOC_EVENT_CATEGORY, this);
	}	

	/**
	 * Class object used as the key for this class's per-environment instance map, loaded once on
	 * first use.
	 */
	static Class cachedClass;
	static Class loadClass(String className) {

		try {

			return Class.forName(className);

		} catch (ClassNotFoundException ex) {

			// Turns the checked lookup failure into an unchecked error, so callers need no catch.
			throw new NoClassDefFoundError(ex.getMessage());

		}

	}

	public void broadcastDisplayEvent(){
		AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.SHOW_THUMBNAIL_PANEL , null);
	}
	

	public void appEventOccurred(AppEvent evt) {
		int id=evt.getEventType(this.env);
		// Every other event type delivered from the document category is ignored.
		if(id!= AppEvent.DOC_LOADED){
			return;
		}
		if (!env.isParamTrue("thumbnails")){
			return;
		}
		this.setEnabled(true);
		String whichMode;
		boolean showDisplay;
			   whichMode = this.env.getConfigurationParameter("thumbnailsmode");
		// In "auto" mode a true bean property switches the mode to "show"; otherwise it stays
		// "auto", which is not "show", so the panel is closed. For example, "AUTO" with the
		// property false closes it, "Show" opens it, and a missing or any other value closes it.
		if ("auto".equalsIgnoreCase(whichMode)){
			boolean visibleVoi = BravaBeanFactory.getInterface(this.env).getPropertyBoolean(1 , 55);
			if (visibleVoi){
				whichMode="show";
			}
			showDisplay="show".equalsIgnoreCase(whichMode);
		}
		else{
			showDisplay="show".equalsIgnoreCase(whichMode);
			}
		if (showDisplay){
			broadcastDisplayEvent();
		}
		else{
			broadcastToolEvent();																		
		}
	}
	
			
	public static AppEventButtonAction getInstance(ViewerEnvironment env){
		// The first request for an environment builds the instance, and later requests return that
		// same one.
		if (NullableSingletonMap.getMap(cachedClass == null ? (cachedClass = loadClass("com.beldaren.jdlviewer.ui.impl.AppEventButtonAction")) : cachedClass).get(env)==null){
			NullableSingletonMap.getMap(cachedClass == null ? (cachedClass = loadClass("com.beldaren.jdlviewer.ui.impl.AppEventButtonAction")) : cachedClass).put(env, new AppEventButtonAction(env));
		}
		return (AppEventButtonAction)NullableSingletonMap.getMap(cachedClass == null ? (cachedClass = loadClass("com.beldaren.jdlviewer.ui.impl.AppEventButtonAction")) : cachedClass).get(env);
	}


	public JButton getImageButton() {
		if (buttons==null){
			buttons=new ArrayList();
		}
		// Each call yields a new button, matched to the action's current enabled state before it
		// is returned.
		JButton button = super.getImageButton(this);
		buttons.add(button);
		button.setEnabled(this.isEnabled());
		return button;
	}

		private static String decrypt(String s){
		char[] chars=s.toCharArray();
		int k=0;
		while (k<chars.length) {
			switch(k%5){
				case 0:
					chars[k]^=0x7f;
					break;
				case 1:
					chars[k]^=0x4b;
					break;
				case 2:
					chars[k]^=0x33;
					break;
				case 3:
					chars[k]^=0x4a;
					break;
				case 4:
					chars[k]^=0x52;
					break;
			}
			k++;
		}
		return new String(chars);
	}

	public void broadcastToolEvent(){
		AppEventDispatcher.getInstance(env).broadcastAppEvent(AppEvent.CLOSE_THUMBNAIL_PANEL , null);
	}
		
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Null when setEnabled runs from the constructor, before any button exists.
		if (buttons!=null){
			for (int i=0; i<buttons.size();i++){
				((JButton)buttons.get(i)).setEnabled(enabled);
			}
		}		
	}

}
